/*
 * Shows the workouts stored in the local treinos table and starts a session for the one tapped,
 * passing its idTreino as the "idTreino" extra. lerTreinos fills two parallel lists, the models
 * for the adapter and the row ids, and MeusTreinosActivity uses it too. onResume runs it again, so
 * the list and the empty-state text stay current.
 */
package privatix.development.com.appersonaltrainer.treino.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.treino.adapter.AdapterTreinos;
import privatix.development.com.appersonaltrainer.treino.model.Treinos;
import privatix.development.com.appersonaltrainer.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Lists the saved workouts; a tap opens TreinoXActivity for that workout. With no workout saved,
 * a text leads to MeusTreinosActivity instead.
 */
public class TreinarActivity extends AppCompatActivity {

    /**
     * Given to AdapterTreinos, then cleared and refilled in place by lerTreinos rather than
     * replaced.
     */
    private final List<Treinos> treinos = new ArrayList<>();
    /**
     * idTreino of each row, in the same order as treinos.
     */
    private final List<Integer> idsTreinos = new ArrayList<>();
    private AdapterTreinos adapterTreinos;
    private TextView txtSemTreinos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treinar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        new Utils(this).loadAds(getWindow().getDecorView().findViewById(android.R.id.content), null);

        txtSemTreinos = findViewById(R.id.txtSemTreinos);
        ListView lstTreinos = findViewById(R.id.lstTreinos);
        adapterTreinos = new AdapterTreinos(treinos, this);
        lstTreinos.setAdapter(adapterTreinos);

        // The position indexes idsTreinos, which lerTreinos keeps aligned with the adapter rows.
        lstTreinos.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(this, TreinoXActivity.class).putExtra("idTreino", idsTreinos.get(position))));
        // The text is visible only when no workout exists, so this tap leads to creating one.
        txtSemTreinos.setOnClickListener(v -> startActivity(new Intent(this, MeusTreinosActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so a workout just finished in TreinoXActivity shows its new
        // date.
        carregarTreinos();
    }

    private void carregarTreinos() {
        lerTreinos(treinos, idsTreinos);

        // Toggled on every reload, so the text disappears once a workout has been added.
        txtSemTreinos.setVisibility(treinos.isEmpty() ? View.VISIBLE : View.GONE);
        adapterTreinos.notifyDataSetChanged();
    }

    /**
     * Reads the saved workouts in id order into the two lists; MeusTreinosActivity lists them too.
     */
    static void lerTreinos(List<Treinos> treinos, List<Integer> idsTreinos) {
        treinos.clear();
        idsTreinos.clear();

        // Ordered by id, so both activities list the workouts in the same order.
        Cursor cursor = App.bancoDados.rawQuery("SELECT idTreino, treino, data FROM treinos ORDER BY idTreino ASC", null);
        while (cursor.moveToNext()) {
            Treinos treino = new Treinos();
            treino.setNome(cursor.getString(cursor.getColumnIndex("treino")));
            treino.setData(cursor.getLong(cursor.getColumnIndex("data")));
            treinos.add(treino);
            // The id is kept in the parallel list because the Treinos model is not given one here.
            idsTreinos.add(cursor.getInt(cursor.getColumnIndex("idTreino")));
        }
        cursor.close();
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
