package privatix.development.com.appersonaltrainer.premium.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;

import java.util.Objects;

/**
 * Lists what the premium plan brings and starts its purchase. App.premium is not touched here:
 * App sets it only from a purchase the billing client reports as owned.
 */
public class PremiumActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
        actionBar.setDisplayHomeAsUpEnabled(true);

        Button btnAssinar = findViewById(R.id.btnAssinar);
        // When the store cannot be reached, App shows the billing_indisponivel toast instead.
        btnAssinar.setOnClickListener(v -> App.comprarPremium(this));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
