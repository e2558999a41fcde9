/*
 * Manages workouts and their items in the local tables reached through App.bancoDados. Each change
 * is written to the table first and then to the same key under the user's Firebase node. The
 * workout list is filled by TreinarActivity.lerTreinos. A tap opens a picker built from lerItens,
 * which merges exercises and aerobic entries into one list sorted by pos, and that picker leads to
 * editarExercicio or editarAerobico. The exercise dialog shares its views and the tipos and lados
 * index lists with mostrarFicha, opcoes and mostrarRepeticoes through fields, so those methods act
 * only on the dialog opened last. New items get their pos from proximaPos, so both kinds share one
 * position sequence per workout.
 */
package privatix.development.com.appersonaltrainer.treino.activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.treino.adapter.AdapterTreinos;
import privatix.development.com.appersonaltrainer.treino.model.Aerobico;
import privatix.development.com.appersonaltrainer.treino.model.Exercicio;
import privatix.development.com.appersonaltrainer.treino.model.ExercicioFicha;
import privatix.development.com.appersonaltrainer.treino.model.TipoRep;
import privatix.development.com.appersonaltrainer.treino.model.Treinos;
import privatix.development.com.appersonaltrainer.treino.model.Unilateral;
import privatix.development.com.appersonaltrainer.treino.utils.OrdenarExercicios;
import privatix.development.com.appersonaltrainer.utils.Utils;

import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Creates and deletes workouts and adds, changes and removes their catalogue exercises and
 * aerobic entries. Every change is stored in the local tables and mirrored under
 * users/<id>/treinos as LoginActivity uploads it.
 */
public class MeusTreinosActivity extends AppCompatActivity {

    /**
     * Given to AdapterTreinos at creation, then cleared and refilled in place by lerTreinos and
     * followed by notifyDataSetChanged, rather than replaced.
     */
    private final List<Treinos> treinos = new ArrayList<>();
    /**
     * idTreino of each row, in the same order as treinos.
     */
    private final List<Integer> idsTreinos = new ArrayList<>();
    private AdapterTreinos adapterTreinos;
    private EditText edtNome;
    /**
     * Node users/<id> for the id kept in the USERID preferences; every Firebase write in this
     * activity goes below its treinos child.
     */
    private DatabaseReference databaseUsuario;
    /**
     * Used for loadAds, for the exercise catalogue of each muscle group and for
     * calcularTempoMedio.
     */
    private Utils utils;
    /**
     * Views of the open exercise dialog; only one is open at a time.
     */
    private ImageView imgExercicio;
    private Spinner spnTipoRep;
    private Spinner spnUnilateral;
    private EditText edtSeries;
    /**
     * Slots 0 to 7 edit rep1 to rep8; usaRep decides which of them are shown and which are saved.
     */
    private final EditText[] edtReps = new EditText[8];
    /**
     * The TipoRep (0 tradicional .. 4 isometria) and Unilateral (0 simultaneo, 1 alternado,
     * 2 unilateral) indices the chosen exercise offers, in the order of their spinners.
     */
    private final List<Integer> tipos = new ArrayList<>();
    private final List<Integer> lados = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meus_treinos);
        // The up arrow shown here is handled in onOptionsItemSelected as a back press.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        utils = new Utils(this);
        utils.loadAds(getWindow().getDecorView().findViewById(android.R.id.content), null);

        String userId = getSharedPreferences("USERID", MODE_PRIVATE).getString("USERID", "");
        // Built once; adicionarTreino, salvarExercicio, salvarAerobico, excluirItem and
        // excluirTreino all write below this reference.
        databaseUsuario = App.databaseRef.child("users").child(userId);

        edtNome = findViewById(R.id.edtNome);
        Button btnAdd = findViewById(R.id.btnAdd);
        ListView lstTreinos = findViewById(R.id.lstTreinos);
        adapterTreinos = new AdapterTreinos(treinos, this);
        lstTreinos.setAdapter(adapterTreinos);

        btnAdd.setOnClickListener(v -> adicionarTreino());
        // A tap shows the workout's exercises and aerobics; a long press offers to delete it.
        lstTreinos.setOnItemClickListener((parent, view, position, id) -> mostrarItens(position));
        // Returning true consumes the long press, so the tap listener does not also open the item
        // list.
        lstTreinos.setOnItemLongClickListener((parent, view, position, id) -> {
            excluirTreino(position);
            return true;
        });

        carregarTreinos();
    }

    private void carregarTreinos() {
        // Rereads both parallel lists, so a row position always indexes idsTreinos at the same
        // place.
        TreinarActivity.lerTreinos(treinos, idsTreinos);

        adapterTreinos.notifyDataSetChanged();
    }

    /**
     * A new workout starts with data 0, which the list shows as never trained.
     */
    private void adicionarTreino() {
        String nome = edtNome.getText().toString().trim();
        // The name is trimmed first, so a name of only spaces is refused as well.
        if (nome.isEmpty()) {
            edtNome.setError(getString(R.string.necessario_preencher));
            return;
        }

        ContentValues values = new ContentValues();
        values.put("treino", nome);
        values.put("data", 0L);
        // The returned row id becomes the Firebase key below, so local rows and remote nodes share
        // the key that later edits and deletes use.
        long idTreino = App.bancoDados.insert("treinos", null, values);

        Treinos treino = new Treinos();
        treino.setNome(nome);
        treino.setData(0);
        // Only the name and data are set on the model; the workout's id exists only as this key.
        databaseUsuario.child("treinos").child(String.valueOf(idTreino)).setValue(treino);

        edtNome.setText("");
        Toast.makeText(this, R.string.treino_salvo, Toast.LENGTH_SHORT).show();
        carregarTreinos();
    }

    /**
     * Lists the workout's exercises and aerobic entries in pos order: a tap opens one to change or
     * remove it, the buttons add a new one.
     */
    private void mostrarItens(int position) {
        // The position indexes both parallel lists, which lerTreinos filled in the same order.
        int idTreino = idsTreinos.get(position);
        String nomeTreino = treinos.get(position).getNome();
        List<Object> itens = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        lerItens(idTreino, itens, ids);
        String[] nomes = new String[itens.size()];
        for (int i = 0; i < nomes.length; i++) {
            // A positive id marks an Exercicio and a negative one an Aerobico, as lerItens stores
            // them, so each cast follows the sign.
            nomes[i] = ids.get(i) > 0 ? ((Exercicio) itens.get(i)).getNome() : ((Aerobico) itens.get(i)).getNome();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(nomeTreino);
        // which is the index into nomes, which shares its index with itens and ids.
        builder.setItems(nomes, (dialog, which) -> {
            if (ids.get(which) > 0) {
                editarExercicio(idTreino, nomeTreino, (Exercicio) itens.get(which));
            } else {
                // Negating turns the stored -idAerobico back into the row id; for example, -3
                // becomes 3.
                editarAerobico(idTreino, nomeTreino, -ids.get(which), (Aerobico) itens.get(which));
            }
        });
        builder.setPositiveButton(R.string.treino_exercicio, (dialog, which) -> editarExercicio(idTreino, nomeTreino, null));
        // A null salvo and an idAerobico of 0 mean the save will insert a new row.
        builder.setNeutralButton(R.string.treino_aerobico, (dialog, which) -> editarAerobico(idTreino, nomeTreino, 0, null));
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * Reads the workout's exercises (as Exercicio, with their idExercicio) and aerobic entries (as
     * Aerobico, with minus their idAerobico in ids) in pos order; TreinoXActivity runs them in it.
     */
    static void lerItens(int idTreino, List<Object> itens, List<Integer> ids) {
        itens.clear();
        ids.clear();
        String id = String.valueOf(idTreino);
        // The union gives both tables one id column, with aerobic ids negated so their sign tells
        // them apart, and ORDER BY pos sorts the combined rows. Example: exercise 5 at pos 0 and
        // aerobic entry 3 at pos 1 give ids [5, -3].
        Cursor cursor = App.bancoDados.rawQuery("SELECT idExercicio AS id, pos FROM exercicios WHERE idTreino = ? "
                + "UNION ALL SELECT -idAerobico, pos FROM aerobicos WHERE idTreino = ? ORDER BY pos", new String[]{id, id});
        while (cursor.moveToNext()) {
            int idItem = cursor.getInt(0);
            ids.add(idItem);
            // Each item is then read again in full by its own query on its id.
            itens.add(idItem > 0 ? lerExercicio(idItem) : lerAerobico(-idItem));
        }
        cursor.close();
    }

    private static Exercicio lerExercicio(int idExercicio) {
        Exercicio ex = new Exercicio();
        Cursor c = App.bancoDados.rawQuery("SELECT * FROM exercicios WHERE idExercicio = ?", new String[]{String.valueOf(idExercicio)});
        // With no matching row, the result stays a fresh Exercicio whose id was never set.
        if (c.moveToFirst()) {
            ex.setIdExercicio(idExercicio);
            // Columns are looked up by name, so the field order of SELECT * does not matter.
            ex.setNome(c.getString(c.getColumnIndex("exercicio")));
            ex.setIdTreino(c.getInt(c.getColumnIndex("idTreino")));
            ex.setSeries(c.getInt(c.getColumnIndex("series")));
            ex.setSerieAtual(c.getInt(c.getColumnIndex("serieAtual")));
            ex.setTipoRep(c.getInt(c.getColumnIndex("tipoRep")));
            ex.setRep1(c.getInt(c.getColumnIndex("rep1")));
            ex.setRep2(c.getInt(c.getColumnIndex("rep2")));
            ex.setRep3(c.getInt(c.getColumnIndex("rep3")));
            ex.setRep4(c.getInt(c.getColumnIndex("rep4")));
            ex.setRep5(c.getInt(c.getColumnIndex("rep5")));
            ex.setRep6(c.getInt(c.getColumnIndex("rep6")));
            ex.setRep7(c.getInt(c.getColumnIndex("rep7")));
            ex.setRep8(c.getInt(c.getColumnIndex("rep8")));
            ex.setTempoExecucao(c.getInt(c.getColumnIndex("tempoExecucao")));
            ex.setDescansoM(c.getInt(c.getColumnIndex("descansoM")));
            ex.setDescansoS(c.getInt(c.getColumnIndex("descansoS")));
            ex.setUnilateral(c.getInt(c.getColumnIndex("unilateral")));
            ex.setObs(c.getString(c.getColumnIndex("obs")));
            ex.setCarga(c.getString(c.getColumnIndex("carga")));
            ex.setPos(c.getLong(c.getColumnIndex("pos")));
            ex.setMusculoSpinner(c.getInt(c.getColumnIndex("musculoSpinner")));
            ex.setExercicioSpinner(c.getInt(c.getColumnIndex("exercicioSpinner")));
            ex.setCompleto(c.getInt(c.getColumnIndex("completo")));
            ex.setTempoMedio(c.getInt(c.getColumnIndex("tempoMedio")));
        }
        c.close();
        return ex;
    }

    private static Aerobico lerAerobico(int idAerobico) {
        Aerobico a = new Aerobico();
        Cursor c = App.bancoDados.rawQuery("SELECT * FROM aerobicos WHERE idAerobico = ?", new String[]{String.valueOf(idAerobico)});
        // Every column is read as text, idTreino included. The row id is not copied into the
        // Aerobico, so callers carry it separately, as lerItens does in ids.
        if (c.moveToFirst()) {
            a.setNome(c.getString(c.getColumnIndex("aerobico")));
            a.setDuracaoH(c.getString(c.getColumnIndex("duracaoH")));
            a.setDuracaoM(c.getString(c.getColumnIndex("duracaoM")));
            a.setDuracaoS(c.getString(c.getColumnIndex("duracaoS")));
            a.setSeries(c.getString(c.getColumnIndex("series")));
            a.setDescansoM(c.getString(c.getColumnIndex("descansoM")));
            a.setDescansoS(c.getString(c.getColumnIndex("descansoS")));
            a.setDistancia(c.getString(c.getColumnIndex("distancia")));
            a.setKm(c.getString(c.getColumnIndex("km")));
            a.setObs(c.getString(c.getColumnIndex("obs")));
            a.setPos(c.getLong(c.getColumnIndex("pos")));
            a.setIdTreino(c.getString(c.getColumnIndex("idTreino")));
            a.setTempoMedio(c.getString(c.getColumnIndex("tempoMedio")));
        }
        c.close();
        return a;
    }

    /**
     * Asks for a catalogue exercise with its type, side mode, series, repetitions, execution time,
     * load, notes and rest; a new one (salvo null) is appended to the workout, a saved one is
     * changed in place or removed.
     */
    private void editarExercicio(int idTreino, String nomeTreino, Exercicio salvo) {
        // A saved exercise is filled in place; its id, pos, serieAtual and completo are kept,
        // because the save path sets those only for a new one.
        Exercicio exercicio = salvo != null ? salvo : new Exercicio();
        View view = getLayoutInflater().inflate(R.layout.dialog_treino_exercicio, null);
        Spinner spnMusculo = view.findViewById(R.id.spnMusculo);
        Spinner spnExercicio = view.findViewById(R.id.spnExercicio);
        // These views are stored in fields because mostrarFicha and mostrarRepeticoes, called from
        // listeners, read them; opening another dialog replaces them.
        imgExercicio = view.findViewById(R.id.imgExercicio);
        spnTipoRep = view.findViewById(R.id.spnTipoRep);
        spnUnilateral = view.findViewById(R.id.spnUnilateral);
        edtSeries = view.findViewById(R.id.edtSeries);
        EditText edtTempoExecucao = view.findViewById(R.id.edtTempoExecucao);
        EditText edtCarga = view.findViewById(R.id.edtCarga);
        EditText edtObs = view.findViewById(R.id.edtObs);
        EditText edtDescansoM = view.findViewById(R.id.edtDescansoM);
        EditText edtDescansoS = view.findViewById(R.id.edtDescansoS);
        int[] idsReps = {R.id.edtRepeticoes, R.id.edtRep2, R.id.edtRep3, R.id.edtRep4, R.id.edtRep5, R.id.edtRep6, R.id.edtRep7, R.id.edtRep8};
        // Read from the exercise before the fields are filled; the same array later collects the
        // values to save.
        int[] reps = {exercicio.getRep1(), exercicio.getRep2(), exercicio.getRep3(), exercicio.getRep4(),
                exercicio.getRep5(), exercicio.getRep6(), exercicio.getRep7(), exercicio.getRep8()};
        for (int i = 0; i < 8; i++) {
            edtReps[i] = view.findViewById(idsReps[i]);
            edtReps[i].setText(texto(reps[i]));
        }
        // Filled before its TextWatcher is attached, so this text does not yet trigger
        // mostrarRepeticoes.
        edtSeries.setText(texto(exercicio.getSeries()));
        edtTempoExecucao.setText(texto(exercicio.getTempoExecucao()));
        edtCarga.setText(exercicio.getCarga());
        edtObs.setText(exercicio.getObs());
        edtDescansoM.setText(texto(exercicio.getDescansoM()));
        edtDescansoS.setText(texto(exercicio.getDescansoS()));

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
        // A saved exercise reopens at its musculoSpinner and exercicioSpinner.
        int[] grupo = {exercicio.getMusculoSpinner()};
        // The list is filled before the selections are made, so the saved positions exist. A new
        // exercise has both spinner values at 0 and opens on the first group's first exercise in
        // sorted order.
        preencherExercicios(exercicios, adapterExercicio, grupo[0]);
        spnMusculo.setSelection(grupo[0]);
        spnExercicio.setSelection(exercicio.getExercicioSpinner());
        // Called directly so the image and the type and side spinners are ready before the dialog
        // shows.
        mostrarFicha(exercicios.get(exercicio.getExercicioSpinner()), exercicio);

        spnMusculo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
                // The listener also reports the group selected just above. Skipping an unchanged
                // group keeps the saved exercise selected instead of resetting it to the first.
                if (pos != grupo[0]) {
                    grupo[0] = pos;
                    preencherExercicios(exercicios, adapterExercicio, pos);
                    spnExercicio.setSelection(0);
                    // A newly chosen group starts at its first exercise in sorted order.
                    mostrarFicha(exercicios.get(0), exercicio);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spnExercicio.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
                // Each exercise choice rebuilds the type and side spinners, keeping the exercise's
                // saved values where the new choice offers them.
                mostrarFicha(exercicios.get(pos), exercicio);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spnTipoRep.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
                mostrarRepeticoes();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        edtSeries.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For piramide, the series count decides how many rep fields are shown.
                mostrarRepeticoes();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(salvo != null ? salvo.getNome() : getString(R.string.treino_adicionar_exercicio_em, nomeTreino));
        builder.setView(view);
        builder.setPositiveButton(salvo != null ? R.string.botao_salvar : R.string.treino_adicionar, (dialog, which) -> {
            // Spinner positions are mapped back through tipos and lados to the fixed indices that
            // are stored. Example: with tipos [1, 2], position 1 stores 2 (dropset).
            int tipoRep = tipos.get(spnTipoRep.getSelectedItemPosition());
            exercicio.setNome(exercicios.get(spnExercicio.getSelectedItemPosition()).getNome());
            exercicio.setIdTreino(idTreino);
            exercicio.setMusculoSpinner(spnMusculo.getSelectedItemPosition());
            exercicio.setExercicioSpinner(spnExercicio.getSelectedItemPosition());
            exercicio.setSeries(numero(edtSeries));
            exercicio.setTipoRep(tipoRep);
            exercicio.setUnilateral(lados.get(spnUnilateral.getSelectedItemPosition()));
            // Slots the type does not read are stored as 0, as calcularTempoMedio adds them all.
            for (int i = 0; i < 8; i++) {
                // Example: dropset with 4 series keeps only reps[0] and reps[4]; piramide with 3
                // series keeps reps[0] to reps[2].
                reps[i] = usaRep(tipoRep, i, exercicio.getSeries()) ? numero(edtReps[i]) : 0;
            }
            exercicio.setRep1(reps[0]);
            exercicio.setRep2(reps[1]);
            exercicio.setRep3(reps[2]);
            exercicio.setRep4(reps[3]);
            exercicio.setRep5(reps[4]);
            exercicio.setRep6(reps[5]);
            exercicio.setRep7(reps[6]);
            exercicio.setRep8(reps[7]);
            exercicio.setTempoExecucao(numero(edtTempoExecucao));
            exercicio.setCarga(edtCarga.getText().toString().trim());
            exercicio.setObs(edtObs.getText().toString().trim());
            exercicio.setDescansoM(numero(edtDescansoM));
            exercicio.setDescansoS(numero(edtDescansoS));
            // Only a new exercise starts at the first series, not completed, and placed after
            // every existing item.
            if (salvo == null) {
                exercicio.setSerieAtual(1);
                exercicio.setCompleto(0);
                exercicio.setPos(proximaPos(idTreino));
            }
            // Computed last, from this object, once every other field has been set.
            exercicio.setTempoMedio(utils.calcularTempoMedio(exercicio));
            // salvarExercicio inserts or updates depending on whether idExercicio is still 0.
            salvarExercicio(exercicio);
            Toast.makeText(this, salvo != null ? R.string.treino_item_salvo : R.string.treino_exercicio_adicionado, Toast.LENGTH_SHORT).show();
        });
        if (salvo != null) {
            builder.setNeutralButton(R.string.botao_excluir, (dialog, which) ->
                    excluirItem("exercicios", "idExercicio", idTreino, salvo.getIdExercicio()));
        }
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * Shows the exercise's image and offers only the repetition types and side modes it allows,
     * by their labels, with the exercise's saved ones selected when offered.
     */
    private void mostrarFicha(ExercicioFicha ficha, Exercicio exercicio) {
        imgExercicio.setImageResource(ficha.getImage());
        TipoRep t = ficha.getTipoRep();
        Unilateral u = ficha.getUnilateral();
        // The flags are passed in the order tradicional, piramide, dropset, falha, isometria, so
        // each flag's position is the stored TipoRep index; the side flags follow the same rule
        // with simultaneo, alternado, unilateral.
        opcoes(spnTipoRep, tipos, t.getTipoRepList(), exercicio.getTipoRep(),
                t.isTradicional(), t.isPiramide(), t.isDropset(), t.isFalha(), t.isIsometria());
        opcoes(spnUnilateral, lados, u.getUnilateralList(), exercicio.getUnilateral(),
                u.isSimultaneo(), u.isAlternado(), u.isUnilateral());
        // The rep fields then follow the type just selected.
        mostrarRepeticoes();
    }

    /**
     * The labels come in the flags' fixed order, so the index of each set flag is kept beside its
     * label.
     */
    private void opcoes(Spinner spinner, List<Integer> indices, List<String> rotulos, int salvo, boolean... flags) {
        // indices is the shared tipos or lados list, refilled here so its positions line up with
        // the spinner's rows.
        indices.clear();
        for (int i = 0; i < flags.length; i++) {
            if (flags[i]) {
                indices.add(i);
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, rotulos);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Example: with only piramide and dropset set, indices is [1, 2]; a saved tipoRep of 2
        // selects position 1, while a saved 0 is absent, so indexOf gives -1 and Math.max falls
        // back to position 0.
        spinner.setSelection(Math.max(0, indices.indexOf(salvo)));
    }

    /**
     * Shows the rep fields the chosen type reads: rep1 for tradicional, one per set for piramide,
     * rep1 and the drops in rep5 for dropset, none for falha and isometria.
     */
    private void mostrarRepeticoes() {
        // With no type offered, the spinner has no selection, so type 0 is assumed instead of
        // reading tipos at position -1.
        int tipoRep = tipos.isEmpty() ? 0 : tipos.get(spnTipoRep.getSelectedItemPosition());
        for (int i = 0; i < 8; i++) {
            // The series count is read again on each call, so piramide shows as many fields as
            // series are typed, with at most the 8 slots.
            edtReps[i].setVisibility(usaRep(tipoRep, i, numero(edtSeries)) ? View.VISIBLE : View.GONE);
            // Piramide numbers each field by its series; otherwise slot 4 is labelled as the drops
            // field.
            edtReps[i].setHint(tipoRep == 1 ? getString(R.string.treino_rep_serie, i + 1)
                    : getString(i == 4 ? R.string.treino_drops : R.string.treino_repeticoes));
        }
    }

    private static boolean usaRep(int tipoRep, int i, int series) {
        // Example: piramide with 3 series uses slots 0 to 2, and with 10 series all 8; dropset
        // uses slots 0 and 4, that is rep1 and rep5; falha and isometria use none.
        return tipoRep == 0 && i == 0 || tipoRep == 1 && i < series || tipoRep == 2 && (i == 0 || i == 4);
    }

    /**
     * Asks for an aerobic entry's name, duration, series, rest, distance in km or m and notes; a
     * new one (salvo null) is appended to the workout, a saved one is changed in place or removed.
     */
    private void editarAerobico(int idTreino, String nomeTreino, int idAerobico, Aerobico salvo) {
        // As with exercises, a saved entry is changed in place and keeps its pos.
        Aerobico aerobico = salvo != null ? salvo : new Aerobico();
        View view = getLayoutInflater().inflate(R.layout.dialog_treino_aerobico, null);
        int[] idsCampos = {R.id.edtAerobico, R.id.edtDuracaoH, R.id.edtDuracaoM, R.id.edtDuracaoS, R.id.edtSeries,
                R.id.edtDescansoM, R.id.edtDescansoS, R.id.edtDistancia, R.id.edtObs};
        // Values follow the order of idsCampos; the same array later holds the trimmed input.
        String[] valores = {aerobico.getNome(), aerobico.getDuracaoH(), aerobico.getDuracaoM(), aerobico.getDuracaoS(),
                aerobico.getSeries(), aerobico.getDescansoM(), aerobico.getDescansoS(), aerobico.getDistancia(), aerobico.getObs()};
        EditText[] campos = new EditText[idsCampos.length];
        for (int i = 0; i < campos.length; i++) {
            campos[i] = view.findViewById(idsCampos[i]);
            campos[i].setText(valores[i]);
        }
        Spinner spnKm = view.findViewById(R.id.spnKm);
        ArrayAdapter<CharSequence> adapterKm = ArrayAdapter.createFromResource(this, R.array.treino_unidades_distancia, R.layout.spinner_item);
        adapterKm.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnKm.setAdapter(adapterKm);
        // km is stored as the label text itself, so it is looked up in the same array. A stored
        // text not found there selects the first unit.
        spnKm.setSelection(Math.max(0, Arrays.asList(getResources().getStringArray(R.array.treino_unidades_distancia)).indexOf(aerobico.getKm())));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(salvo != null ? salvo.getNome() : getString(R.string.treino_adicionar_aerobico_em, nomeTreino));
        builder.setView(view);
        builder.setPositiveButton(salvo != null ? R.string.botao_salvar : R.string.treino_adicionar, (dialog, which) -> {
            for (int i = 0; i < campos.length; i++) {
                valores[i] = campos[i].getText().toString().trim();
            }
            aerobico.setNome(valores[0]);
            aerobico.setDuracaoH(valores[1]);
            aerobico.setDuracaoM(valores[2]);
            aerobico.setDuracaoS(valores[3]);
            aerobico.setSeries(valores[4]);
            aerobico.setDescansoM(valores[5]);
            aerobico.setDescansoS(valores[6]);
            aerobico.setDistancia(valores[7]);
            aerobico.setObs(valores[8]);
            aerobico.setKm(spnKm.getSelectedItem().toString());
            aerobico.setIdTreino(String.valueOf(idTreino));
            if (salvo == null) {
                aerobico.setPos(proximaPos(idTreino));
            }
            // Duration and rest of every series, in seconds.
            int duracao = numero(campos[1]) * 3600 + numero(campos[2]) * 60 + numero(campos[3]);
            // Example: 0 h 20 min 0 s with 1 min 30 s rest and 3 series gives (1200 + 60 + 30) * 3
            // = 3870. Empty fields count as 0, so with no series typed the result is 0.
            aerobico.setTempoMedio(String.valueOf((duracao + numero(campos[5]) * 60 + numero(campos[6])) * numero(campos[4])));
            // idAerobico is 0 for a new entry, which makes salvarAerobico insert.
            salvarAerobico(idAerobico, aerobico);
            Toast.makeText(this, R.string.treino_item_salvo, Toast.LENGTH_SHORT).show();
        });
        if (salvo != null) {
            builder.setNeutralButton(R.string.botao_excluir, (dialog, which) ->
                    excluirItem("aerobicos", "idAerobico", idTreino, idAerobico));
        }
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    private void preencherExercicios(List<ExercicioFicha> exercicios, ArrayAdapter<ExercicioFicha> adapter, int grupo) {
        exercicios.clear();
        exercicios.addAll(utils.getExercicioFichaList(grupo));
        // The stored exercicioSpinner is a position in this sorted order, so the order must stay
        // the same for saved exercises to reopen on the right entry.
        exercicios.sort(new OrdenarExercicios());
        // The adapter was built on this list, so refilling it in place and notifying is enough.
        adapter.notifyDataSetChanged();
    }

    /**
     * An empty field counts as 0.
     */
    private int numero(EditText edt) {
        return inteiro(edt.getText().toString());
    }

    /**
     * Text of a stored number; an empty or null text counts as 0.
     */
    static int inteiro(String texto) {
        // Surrounding spaces are trimmed before parsing.
        return texto == null || texto.trim().isEmpty() ? 0 : Integer.parseInt(texto.trim());
    }

    /**
     * 0 shows as an empty field.
     */
    private static String texto(int valor) {
        return valor == 0 ? "" : String.valueOf(valor);
    }

    /**
     * One past the highest pos of the workout's exercises and aerobics, or 0 for the first one.
     */
    private long proximaPos(int idTreino) {
        String id = String.valueOf(idTreino);
        // Both tables share one pos sequence per workout, so the maximum is taken over their
        // union. Example: pos values 0, 1 and 4 give 5.
        Cursor cursor = App.bancoDados.rawQuery("SELECT MAX(pos) FROM (SELECT pos FROM exercicios WHERE idTreino = ? "
                + "UNION ALL SELECT pos FROM aerobicos WHERE idTreino = ?)", new String[]{id, id});
        long pos = 0;
        // MAX over no rows yields one row holding NULL, so an empty workout keeps pos 0.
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
        values.put("rep2", exercicio.getRep2());
        values.put("rep3", exercicio.getRep3());
        values.put("rep4", exercicio.getRep4());
        values.put("rep5", exercicio.getRep5());
        values.put("rep6", exercicio.getRep6());
        values.put("rep7", exercicio.getRep7());
        values.put("rep8", exercicio.getRep8());
        values.put("tempoExecucao", exercicio.getTempoExecucao());
        values.put("unilateral", exercicio.getUnilateral());
        values.put("carga", exercicio.getCarga());
        values.put("obs", exercicio.getObs());
        values.put("descansoM", exercicio.getDescansoM());
        values.put("descansoS", exercicio.getDescansoS());
        values.put("idTreino", exercicio.getIdTreino());
        values.put("musculoSpinner", exercicio.getMusculoSpinner());
        values.put("exercicioSpinner", exercicio.getExercicioSpinner());
        values.put("completo", exercicio.getCompleto());
        values.put("pos", exercicio.getPos());
        values.put("serieAtual", exercicio.getSerieAtual());
        values.put("tempoMedio", exercicio.getTempoMedio());
        long idExercicio = exercicio.getIdExercicio();
        // An id of 0 is taken to mean the exercise is not stored yet.
        if (idExercicio == 0) {
            idExercicio = App.bancoDados.insert("exercicios", null, values);
            // The new id is set on the object, so the Firebase copy carries it and a later save
            // updates this row.
            exercicio.setIdExercicio((int) idExercicio);
        } else {
            App.bancoDados.update("exercicios", values, "idExercicio = ?", new String[]{String.valueOf(idExercicio)});
        }

        // Same place LoginActivity uploads it to: under the workout, keyed by idExercicio.
        databaseUsuario.child("treinos")
                .child(String.valueOf(exercicio.getIdTreino()))
                .child("exercicios")
                .child(String.valueOf(idExercicio))
                .setValue(exercicio);
    }

    private void salvarAerobico(long idAerobico, Aerobico aerobico) {
        ContentValues values = new ContentValues();
        values.put("aerobico", aerobico.getNome());
        values.put("duracaoH", aerobico.getDuracaoH());
        values.put("duracaoM", aerobico.getDuracaoM());
        values.put("duracaoS", aerobico.getDuracaoS());
        values.put("series", aerobico.getSeries());
        values.put("descansoM", aerobico.getDescansoM());
        values.put("descansoS", aerobico.getDescansoS());
        values.put("distancia", aerobico.getDistancia());
        values.put("km", aerobico.getKm());
        values.put("obs", aerobico.getObs());
        values.put("pos", aerobico.getPos());
        values.put("idTreino", aerobico.getIdTreino());
        values.put("tempoMedio", aerobico.getTempoMedio());
        if (idAerobico == 0) {
            // Reassigned, so the Firebase key below is the new row id.
            idAerobico = App.bancoDados.insert("aerobicos", null, values);
        } else {
            App.bancoDados.update("aerobicos", values, "idAerobico = ?", new String[]{String.valueOf(idAerobico)});
        }

        // The aerobic entry's idTreino is already a String, so it is used as the key directly.
        databaseUsuario.child("treinos")
                .child(aerobico.getIdTreino())
                .child("aerobicos")
                .child(String.valueOf(idAerobico))
                .setValue(aerobico);
    }

    /**
     * Removes one exercise or aerobic entry; the node under the workout has the table's name.
     */
    private void excluirItem(String tabela, String coluna, int idTreino, int id) {
        // Only the Firebase path needs idTreino; the local row is found by its own id.
        App.bancoDados.delete(tabela, coluna + " = ?", new String[]{String.valueOf(id)});
        databaseUsuario.child("treinos")
                .child(String.valueOf(idTreino))
                .child(tabela)
                .child(String.valueOf(id))
                .removeValue();
        Toast.makeText(this, R.string.treino_item_excluido, Toast.LENGTH_SHORT).show();
    }

    /**
     * After confirmation removes the workout with its exercises and aerobics, locally and in
     * Firebase.
     */
    private void excluirTreino(int position) {
        // Read when the long press happens, as a String that serves both as the where argument and
        // as the Firebase key.
        String idTreino = String.valueOf(idsTreinos.get(position));
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setTitle(R.string.treino_excluir);
        alerta.setMessage(getString(R.string.treino_deseja_excluir, treinos.get(position).getNome()));
        alerta.setPositiveButton(R.string.text_sim, (dialogInterface, i) -> {
            String[] args = new String[]{idTreino};
            // Items are deleted by idTreino before the workout row, so no exercise or aerobic
            // entry is left pointing at a removed workout.
            App.bancoDados.delete("exercicios", "idTreino = ?", args);
            App.bancoDados.delete("aerobicos", "idTreino = ?", args);
            App.bancoDados.delete("treinos", "idTreino = ?", args);
            // One removeValue also drops the nested exercicios and aerobicos nodes, since the save
            // methods write them below this key.
            databaseUsuario.child("treinos").child(idTreino).removeValue();

            Toast.makeText(this, R.string.treino_excluido, Toast.LENGTH_SHORT).show();
            // The list is reloaded, so the parallel lists and row positions match the table again.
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
