package privatix.development.com.appersonaltrainer.treino.activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.historico.model.HistoricoTreino;
import privatix.development.com.appersonaltrainer.treino.adapter.AdapterExercicios;
import privatix.development.com.appersonaltrainer.treino.model.Exercicios;
import privatix.development.com.appersonaltrainer.utils.Constants;
import privatix.development.com.appersonaltrainer.utils.Utils;

import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Runs one workout, given by the int extra idTreino: its exercises are ticked off as they are
 * done, and finishing stores the session in historico and under users/<id>/historicos/treinos.
 */
public class TreinoXActivity extends AppCompatActivity {

    private final List<Exercicios> exercicios = new ArrayList<>();
    /**
     * idExercicio of each row, in the same order as exercicios.
     */
    private final List<Integer> idsExercicios = new ArrayList<>();
    private AdapterExercicios adapterExercicios;
    private int idTreino;
    private String nomeTreino = "";
    /**
     * When the screen opened; stored as the session's dataInicio.
     */
    private long dataInicio;
    private Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treino_x);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        dataInicio = System.currentTimeMillis();
        idTreino = getIntent().getIntExtra("idTreino", 0);

        utils = new Utils(this);
        utils.loadAds(getWindow().getDecorView().findViewById(android.R.id.content), Constants.ID_AD_INTERSTITIAL_FIM_TREINO);

        Cursor cursor = App.bancoDados.rawQuery("SELECT treino FROM treinos WHERE idTreino = ?",
                new String[]{String.valueOf(idTreino)});
        if (cursor.moveToFirst()) {
            nomeTreino = cursor.getString(0);
        }
        cursor.close();

        TextView txtNomeTreino = findViewById(R.id.txtNomeTreino);
        txtNomeTreino.setText(nomeTreino);

        ListView lstExercicios = findViewById(R.id.lstExercicios);
        adapterExercicios = new AdapterExercicios(exercicios, this);
        lstExercicios.setAdapter(adapterExercicios);
        lstExercicios.setOnItemClickListener((parent, view, position, id) -> marcarExercicio(position));

        Button btnFinalizar = findViewById(R.id.btnFinalizar);
        btnFinalizar.setOnClickListener(v -> finalizarTreino());

        carregarExercicios();
    }

    private void carregarExercicios() {
        exercicios.clear();
        idsExercicios.clear();

        Cursor cursor = App.bancoDados.rawQuery("SELECT idExercicio, exercicio, completo FROM exercicios WHERE idTreino = ? ORDER BY pos ASC",
                new String[]{String.valueOf(idTreino)});
        while (cursor.moveToNext()) {
            Exercicios exercicio = new Exercicios();
            exercicio.setNome(cursor.getString(cursor.getColumnIndex("exercicio")));
            // AdapterExercicios shows the done mark only for the text "sim".
            exercicio.setCompleto(cursor.getInt(cursor.getColumnIndex("completo")) == 1 ? "sim" : "");
            exercicios.add(exercicio);
            idsExercicios.add(cursor.getInt(cursor.getColumnIndex("idExercicio")));
        }
        cursor.close();

        adapterExercicios.notifyDataSetChanged();
    }

    /**
     * Flips the exercise between done (completo 1) and not done (completo 0).
     */
    private void marcarExercicio(int position) {
        int completo = exercicios.get(position).getCompleto().equals("sim") ? 0 : 1;
        ContentValues values = new ContentValues();
        values.put("completo", completo);
        App.bancoDados.update("exercicios", values, "idExercicio = ?",
                new String[]{String.valueOf(idsExercicios.get(position))});
        carregarExercicios();
    }

    private void finalizarTreino() {
        long data = System.currentTimeMillis();
        String[] args = new String[]{String.valueOf(idTreino)};

        ContentValues historico = new ContentValues();
        historico.put("idTreino", idTreino);
        historico.put("treinoH", nomeTreino);
        historico.put("data", data);
        historico.put("dataInicio", dataInicio);
        long idHistorico = App.bancoDados.insert("historico", null, historico);

        ContentValues treino = new ContentValues();
        treino.put("data", data);
        App.bancoDados.update("treinos", treino, "idTreino = ?", args);

        // The done marks only last for one session.
        ContentValues exercicio = new ContentValues();
        exercicio.put("completo", 0);
        App.bancoDados.update("exercicios", exercicio, "idTreino = ?", args);

        // Keeps the workout reminder quiet for the rest of today.
        utils.atualizarData();

        HistoricoTreino historicoTreino = new HistoricoTreino();
        historicoTreino.setNome(nomeTreino);
        historicoTreino.setIdTreino(String.valueOf(idTreino));
        historicoTreino.setData(String.valueOf(data));
        historicoTreino.setDataInicio(String.valueOf(dataInicio));

        String userId = getSharedPreferences("USERID", MODE_PRIVATE).getString("USERID", "");
        DatabaseReference databaseUsuario = App.databaseRef.child("users").child(userId);
        databaseUsuario.child("historicos")
                .child("treinos")
                .child(String.valueOf(idHistorico))
                .setValue(historicoTreino);

        // Shown only when an ad is loaded and the user is not premium.
        if (App.interstitialAd != null && !App.premium) {
            App.interstitialAd.show(this);
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
