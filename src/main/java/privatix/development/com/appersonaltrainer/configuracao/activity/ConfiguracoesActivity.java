package privatix.development.com.appersonaltrainer.configuracao.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.utils.Constants;

import java.util.Objects;

/**
 * Settings screen: shows the CONFIG preferences the app reads and writes each one as soon as it
 * changes. The defaults match the readers: every switch on and the male voice.
 */
public class ConfiguracoesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracoes);
        ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
        actionBar.setDisplayHomeAsUpEnabled(true);

        SharedPreferences config = getSharedPreferences(Constants.CONFIG, MODE_PRIVATE);

        SwitchCompat swtDicasFlutuantes = findViewById(R.id.swtDicasFlutuantes);
        SwitchCompat swtSomTreino = findViewById(R.id.swtSomTreino);
        SwitchCompat swtFocoAudio = findViewById(R.id.swtFocoAudio);
        RadioGroup rdgVoz = findViewById(R.id.rdgVoz);

        // The saved values are set before the listeners are attached, so showing them writes
        // nothing back.
        swtDicasFlutuantes.setChecked(config.getBoolean(Constants.DICAS_FLUTUANTES, true));
        swtSomTreino.setChecked(config.getBoolean(Constants.SOM_TREINO, true));
        swtFocoAudio.setChecked(config.getBoolean(Constants.FOCO_AUDIO, true));
        // Utils reads 0 as the male voice and any other value as the female one.
        rdgVoz.check(config.getInt(Constants.VOZ, 0) == 0 ? R.id.rdbVozMasculina : R.id.rdbVozFeminina);

        swtDicasFlutuantes.setOnCheckedChangeListener((buttonView, isChecked) ->
                config.edit().putBoolean(Constants.DICAS_FLUTUANTES, isChecked).apply());
        swtSomTreino.setOnCheckedChangeListener((buttonView, isChecked) ->
                config.edit().putBoolean(Constants.SOM_TREINO, isChecked).apply());
        swtFocoAudio.setOnCheckedChangeListener((buttonView, isChecked) ->
                config.edit().putBoolean(Constants.FOCO_AUDIO, isChecked).apply());
        rdgVoz.setOnCheckedChangeListener((group, checkedId) ->
                config.edit().putInt(Constants.VOZ, checkedId == R.id.rdbVozMasculina ? 0 : 1).apply());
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
