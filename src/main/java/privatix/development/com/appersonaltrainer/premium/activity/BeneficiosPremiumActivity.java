/*
 * Fills a ListView from the shared App.infoList through an anonymous ArrayAdapter that puts each
 * entry's drawable and text into one lista_beneficios row. The action bar's up arrow closes the
 * screen.
 */
package privatix.development.com.appersonaltrainer.premium.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.premium.model.InfoBeneficiosPremium;

import java.util.Objects;

/**
 * Shows the entries the opening screen put in App.infoList, one row each with its image and text.
 * The list is read as it is when the screen is created.
 */
public class BeneficiosPremiumActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beneficios_premium);
        ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
        actionBar.setDisplayHomeAsUpEnabled(true);

        ListView lstBeneficios = findViewById(R.id.lstBeneficios);
        // ArrayAdapter's default row binding expects a single TextView, so getView is overridden
        // to bind both the image and the text.
        lstBeneficios.setAdapter(new ArrayAdapter<InfoBeneficiosPremium>(this, R.layout.lista_beneficios, App.infoList) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // A recycled row is reused as it is. Both of its views are overwritten below, so
                // nothing from the entry it showed before stays on screen.
                View view = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.lista_beneficios, parent, false);
                // getImage must be a drawable resource id. If getText is null, TextView shows an
                // empty text.
                InfoBeneficiosPremium info = getItem(position);
                ((ImageView) view.findViewById(R.id.imgBeneficio)).setImageResource(info.getImage());
                ((TextView) view.findViewById(R.id.txtBeneficio)).setText(info.getText());
                return view;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            // Returning true marks the item as handled, so the superclass does not act on it too.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
