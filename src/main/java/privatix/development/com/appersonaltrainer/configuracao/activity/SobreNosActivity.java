package privatix.development.com.appersonaltrainer.configuracao.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import privatix.development.com.appersonaltrainer.R;

import java.util.Objects;

/**
 * About screen: the app's name and maker come from the layout's strings, and the version is the
 * one the package manager reports for this package.
 */
public class SobreNosActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sobre_nos);
        ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
        actionBar.setDisplayHomeAsUpEnabled(true);

        TextView txtVersao = findViewById(R.id.txtVersao);
        try {
            // versionName is whatever the manifest declares, and null when it declares none.
            String versao = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            txtVersao.setText(getString(R.string.txt_sobre_versao, versao));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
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
