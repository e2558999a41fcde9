package privatix.development.com.appersonaltrainer.treino.activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.treino.adapter.AdapterTreinos;
import privatix.development.com.appersonaltrainer.treino.model.Exercicio;
import privatix.development.com.appersonaltrainer.treino.model.ExercicioFicha;
import privatix.development.com.appersonaltrainer.treino.model.Treinos;
import privatix.development.com.appersonaltrainer.treino.utils.OrdenarExercicios;
import privatix.development.com.appersonaltrainer.utils.Utils;

import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Creates and deletes workouts and adds catalogue exercises to them. Every change is stored in
 * the local tables and mirrored under users/<id>/treinos as LoginActivity uploads it.
 */
public class MeusTreinosActivity extends AppCompatActivity {

    private final List<Treinos> treinos = new ArrayList<>();
    /**
     * idTreino of each row, in the same order as treinos.
     */
    private final List<Integer> idsTreinos = new ArrayList<>();
    private AdapterTreinos adapterTreinos;
    private EditText edtNome;
    private DatabaseReference databaseUsuario;
    private Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meus_treinos);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        utils = new Utils(this);
        utils.loadAds(getWindow().getDecorView().findViewById(android.R.id.content), null);

        String userId = getSharedPreferences("USERID", MODE_PRIVATE).getString("USERID", "");
        databaseUsuario = App.databaseRef.child("users").child(userId);

        edtNome = findViewById(R.id.edtNome);
        Button btnAdd = findViewById(R.id.btnAdd);
        ListView lstTreinos = findViewById(R.id.lstTreinos);
        adapterTreinos = new AdapterTreinos(treinos, this);
        lstTreinos.setAdapter(adapterTreinos);

        btnAdd.setOnClickListener(v -> adicionarTreino());
        // A tap adds an exercise to the workout; a long press offers to delete it.
        lstTreinos.setOnItemClickListener((parent, view, position, id) -> adicionarExercicio(position));
        lstTreinos.setOnItemLongClickListener((parent, view, position, id) -> {
            excluirTreino(position);
            return true;
        });

        carregarTreinos();
    }

    private void carregarTreinos() {
        TreinarActivity.lerTreinos(treinos, idsTreinos);

        adapterTreinos.notifyDataSetChanged();
    }

    /**
     * A new workout starts with data 0, which the list shows as never trained.
     */
    private void adicionarTreino() {
        String nome = edtNome.getText().toString().trim();
        if (nome.isEmpty()) {
            edtNome.setError(getString(R.string.necessario_preencher));
            return;
        }

        ContentValues values = new ContentValues();
        values.put("treino", nome);
        values.put("data", 0L);
        long idTreino = App.bancoDados.insert("treinos", null, values);

        Treinos treino = new Treinos();
        treino.setNome(nome);
        treino.setData(0);
        databaseUsuario.child("treinos").child(String.valueOf(idTreino)).setValue(treino);

        edtNome.setText("");
        Toast.makeText(this, R.string.treino_salvo, Toast.LENGTH_SHORT).show();
        carregarTreinos();
    }

    /**
     * Asks for a catalogue exercise with its series, repetitions and rest, and appends it to the
     * workout at the given list position.
     */
    private void adicionarExercicio(int position) {
        int idTreino = idsTreinos.get(position);
        View view = getLayoutInflater().inflate(R.layout.dialog_treino_exercicio, null);
        Spinner spnMusculo = view.findViewById(R.id.spnMusculo);
        Spinner spnExercicio = view.findViewById(R.id.spnExercicio);
        EditText edtSeries = view.findViewById(R.id.edtSeries);
        EditText edtRepeticoes = view.findViewById(R.id.edtRepeticoes);
        EditText edtDescansoM = view.findViewById(R.id.edtDescansoM);
        EditText edtDescansoS = view.findViewById(R.id.edtDescansoS);

        // Positions 0 to 6 are the groups getExercicioFichaList knows, in the same order.
        ArrayAdapter<CharSequence> adapterMusculo = ArrayAdapter.createFromResource(this, R.array.treino_grupos_musculares, R.layout.spinner_item);
        adapterMusculo.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnMusculo.setAdapter(adapterMusculo);

        // The exercise list follows the chosen group, sorted by name, so exercicioSpinner is a
        // position in that sorted list.
        List<ExercicioFicha> exercicios = new ArrayList<>();
        ArrayAdapter<ExercicioFicha> adapterExercicio = new ArrayAdapter<>(this, R.layout.spinner_item, exercicios);
        adapterExercicio.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnExercicio.setAdapter(adapterExercicio);
        preencherExercicios(exercicios, adapterExercicio, 0);

        spnMusculo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
                preencherExercicios(exercicios, adapterExercicio, pos);
                spnExercicio.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.treino_adicionar_exercicio_em, treinos.get(position).getNome()));
        builder.setView(view);
        builder.setPositiveButton(R.string.treino_adicionar, (dialog, which) -> {
            Exercicio exercicio = new Exercicio();
            exercicio.setNome(exercicios.get(spnExercicio.getSelectedItemPosition()).getNome());
            exercicio.setIdTreino(idTreino);
            exercicio.setMusculoSpinner(spnMusculo.getSelectedItemPosition());
            exercicio.setExercicioSpinner(spnExercicio.getSelectedItemPosition());
            exercicio.setSeries(numero(edtSeries));
            exercicio.setRep1(numero(edtRepeticoes));
            exercicio.setDescansoM(numero(edtDescansoM));
            exercicio.setDescansoS(numero(edtDescansoS));
            exercicio.setTipoRep(0);
            exercicio.setSerieAtual(1);
            exercicio.setCompleto(0);
            exercicio.setPos(proximaPos(idTreino));
            exercicio.setTempoMedio(utils.calcularTempoMedio(exercicio));
            salvarExercicio(exercicio);
            Toast.makeText(this, R.string.treino_exercicio_adicionado, Toast.LENGTH_SHORT).show();
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    private void preencherExercicios(List<ExercicioFicha> exercicios, ArrayAdapter<ExercicioFicha> adapter, int grupo) {
        exercicios.clear();
        exercicios.addAll(utils.getExercicioFichaList(grupo));
        exercicios.sort(new OrdenarExercicios());
        adapter.notifyDataSetChanged();
    }

    /**
     * An empty field counts as 0.
     */
    private int numero(EditText edt) {
        String texto = edt.getText().toString().trim();
        return texto.isEmpty() ? 0 : Integer.parseInt(texto);
    }

    /**
     * One past the highest pos of the workout's exercises, or 0 for the first one.
     */
    private long proximaPos(int idTreino) {
        Cursor cursor = App.bancoDados.rawQuery("SELECT MAX(pos) FROM exercicios WHERE idTreino = ?",
                new String[]{String.valueOf(idTreino)});
        long pos = 0;
        if (cursor.moveToFirst() && !cursor.isNull(0)) {
            pos = cursor.getLong(0) + 1;
        }
        cursor.close();
        return pos;
    }

    private void salvarExercicio(Exercicio exercicio) {
        ContentValues values = new ContentValues();
        values.put("exercicio", exercicio.getNome());
        values.put("series", exercicio.getSeries());
        values.put("tipoRep", exercicio.getTipoRep());
        values.put("rep1", exercicio.getRep1());
        values.put("descansoM", exercicio.getDescansoM());
        values.put("descansoS", exercicio.getDescansoS());
        values.put("idTreino", exercicio.getIdTreino());
        values.put("musculoSpinner", exercicio.getMusculoSpinner());
        values.put("exercicioSpinner", exercicio.getExercicioSpinner());
        values.put("completo", exercicio.getCompleto());
        values.put("pos", exercicio.getPos());
        values.put("serieAtual", exercicio.getSerieAtual());
        values.put("tempoMedio", exercicio.getTempoMedio());
        long idExercicio = App.bancoDados.insert("exercicios", null, values);
        exercicio.setIdExercicio((int) idExercicio);

        // Same place LoginActivity uploads it to: under the workout, keyed by idExercicio.
        databaseUsuario.child("treinos")
                .child(String.valueOf(exercicio.getIdTreino()))
                .child("exercicios")
                .child(String.valueOf(idExercicio))
                .setValue(exercicio);
    }

    /**
     * After confirmation removes the workout with its exercises and aerobics, locally and in
     * Firebase.
     */
    private void excluirTreino(int position) {
        String idTreino = String.valueOf(idsTreinos.get(position));
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setTitle(R.string.treino_excluir);
        alerta.setMessage(getString(R.string.treino_deseja_excluir, treinos.get(position).getNome()));
        alerta.setPositiveButton(R.string.text_sim, (dialogInterface, i) -> {
            String[] args = new String[]{idTreino};
            App.bancoDados.delete("exercicios", "idTreino = ?", args);
            App.bancoDados.delete("aerobicos", "idTreino = ?", args);
            App.bancoDados.delete("treinos", "idTreino = ?", args);
            databaseUsuario.child("treinos").child(idTreino).removeValue();

            Toast.makeText(this, R.string.treino_excluido, Toast.LENGTH_SHORT).show();
            carregarTreinos();
        });
        alerta.setNegativeButton(R.string.text_nao, (dialogInterface, i) -> dialogInterface.dismiss());
        alerta.create().show();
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
