/*
 * Lets the user pick a food from the local food tables, set an amount and see its calories. The
 * food is then either written to a meal history or added to (or replaced in) the list
 * EditarRefeicaoActivity holds. Typing in the name field re-runs the search and drops any choice,
 * while choosing a food fills the fields, hides the list and computes the calories. Views and
 * selection state are static so the static selecionarAlimento can reach them without an instance,
 * which means onCreate must have run first. When opened for an existing food, onCreate loads it by
 * name and shows the update and delete controls.
 */
package privatix.development.com.appersonaltrainer.refeicao.activity;

import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.refeicao.adapter.AdapterAlimentos;
import privatix.development.com.appersonaltrainer.refeicao.fragment.MinhasRefeicoesFragment;
import privatix.development.com.appersonaltrainer.refeicao.model.Alimento;
import privatix.development.com.appersonaltrainer.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class AlimentosActivity extends AppCompatActivity {

    private static Button btnAdd, btnDelete;
    private static EditText edtAlimento, edtQtde;
    private static TextView txtCaloria;
    private static RecyclerView rcvAlimentos;
    private List<Alimento> alimentos;
    private AdapterAlimentos adapter;
    /**
     * The food whose amount is being edited; it is never cleared here, and add stores this same
     * object rather than a copy.
     */
    public static Alimento alimentoSelecionado;
    /**
     * desselecionar is false only for the one name-field change made by selecionarAlimento, so
     * that change keeps the choice; alimentoNovo comes from the intent and decides whether the
     * amount starts at the base quantity or at qtdeAlimento.
     */
    private static boolean desselecionar = true, alimentoNovo;
    /**
     * Base quantity and calories of the chosen food, held as ints for most units and as doubles
     * for the "uni" unit; kcal is the last computed total, which add saves.
     */
    private static int qtdeBase, kcal, kcalBase;
    private static double qtdeBaseD, kcalBaseD;
    private int posAlimento, idAlimento, idHistoricoRefeicao;
    private String nomeAlimento;
    private static int qtdeAlimento;
    private ProgressBar pgbList;
    private boolean historicoRefeicao;
    /**
     * Placeholder row put first in every search result.
     */
    public static Alimento adicionarAlimento;

    /**
     * Setting the name text fires the name watcher, which re-runs the search and shows the list.
     * desselecionar is cleared first so that watcher keeps the choice and resets the flag, and the
     * list is hidden only afterwards so it stays hidden.
     */
    public static void selecionarAlimento() {
        desselecionar = false;
        edtAlimento.setText(alimentoSelecionado.getDescription());
        setBtnAdd(true);
        edtQtde.setEnabled(true);
        String texto;
        // Foods counted in "uni" accept decimals such as 1.5; other units take whole numbers only.
        if (alimentoSelecionado.getBase_unit().equals("uni")) {
            edtQtde.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            qtdeBaseD = alimentoSelecionado.getBase_qty();
            kcalBaseD = alimentoSelecionado.getKcal();
            texto = String.valueOf(qtdeBaseD);
        } else {
            edtQtde.setInputType(InputType.TYPE_CLASS_NUMBER);
            qtdeBase = (int) alimentoSelecionado.getBase_qty();
            kcalBase = alimentoSelecionado.getKcal();
            texto = String.valueOf(qtdeBase);
        }

        // Setting the amount also fires the quantity watcher, so calories are computed there as
        // well as by the explicit call below.
        if (alimentoNovo) {
            edtQtde.setText(texto);
        } else {
            edtQtde.setText(String.valueOf(qtdeAlimento));
        }
        rcvAlimentos.setVisibility(View.GONE);
        calcularCalorias();
    }

    /*----------------------------------------    Métodos   ------------------------------------*/

    private static void calcularCalorias() {
        // Scales the base calories linearly by the typed amount and truncates. A base of 100 with
        // 250 kcal and 150 typed gives 150/100*250 = 375, while 33 typed gives 82.5, shown as 82.
        // A comma is read as a decimal point, and an empty field counts as 0 and disables add.
        String teste = edtQtde.getText().toString().replace(",", ".");
        if (teste.isEmpty()) {
            setBtnAdd(false);
            teste = "0";
        } else
            setBtnAdd(true);

        // A trailing point, or a point alone, reads as ".0".
        if (teste.endsWith("."))
            teste += 0;
        if (alimentoSelecionado.getBase_unit().equals("uni")) {
            // With a base of 1 uni at 80 kcal, typing 2,5 becomes 2.5 and gives 200.
            kcal = (int) ((Double.parseDouble(teste) / qtdeBaseD) * kcalBaseD);
            String txt = alimentoSelecionado.getBase_unit() + " = " + kcal + App.getAppContext().getString(R.string.txt_calorias);
            txtCaloria.setText(txt);
        } else {
            kcal = (int) (((double) Integer.parseInt(teste) / qtdeBase) * kcalBase);
            String txt = alimentoSelecionado.getBase_unit() + " = " + kcal + App.getAppContext().getString(R.string.txt_calorias);
            txtCaloria.setText(txt);
        }
    }

    private static void setBtnAdd(boolean b) {
        btnAdd.setEnabled(b);
    }

    /*-------------------------------------    onCreate   --------------------------------------*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alimentos);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Pega dados da Intent
        Bundle dados = getIntent().getExtras();
        if (dados != null) {
            posAlimento = dados.getInt("posAlimento");
            idAlimento = dados.getInt("idAlimento");
            nomeAlimento = dados.getString("nomeAlimento");
            qtdeAlimento = dados.getInt("qtdeAlimento");
            alimentoNovo = dados.getBoolean("alimentoNovo");
            historicoRefeicao = dados.getBoolean("historicoRefeicao");
            idHistoricoRefeicao = dados.getInt("idHistoricoRefeicao");
        }

        adicionarAlimento = new Alimento(0, 0, 0, getString(R.string.text_adicionar_alimento), "", 0, 0);

        edtAlimento = findViewById(R.id.edtAlimento);
        edtQtde = findViewById(R.id.edtQtde);
        rcvAlimentos = findViewById(R.id.rcvAlimentos);
        txtCaloria = findViewById(R.id.txtCaloria);
        btnAdd = findViewById(R.id.btnAdd);
        btnDelete = findViewById(R.id.btnDelete);
        ImageView btnFechar = findViewById(R.id.btnFechar);
        pgbList = findViewById(R.id.pgbList);

        alimentos = new ArrayList<>();

        rcvAlimentos.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new AdapterAlimentos(AlimentosActivity.this, alimentos, true, false);
        rcvAlimentos.setAdapter(adapter);

        // Add stays disabled until a food is chosen and the amount field is not empty.
        setBtnAdd(false);

        edtAlimento.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke re-queries the database. An edit by the user then drops the
                // current choice, while the one edit made by selecionarAlimento only resets the
                // flag.
                pesquisarAlimentos();
                if (desselecionar) desselecionarAlimento();
                else desselecionar = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edtQtde.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Amounts typed before any food is chosen are ignored.
                if (alimentoSelecionado != null) {
                    calcularCalorias();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnAdd.setOnClickListener(v -> add());

        btnDelete.setOnClickListener(v -> delete());

        btnFechar.setOnClickListener(v -> finish());

        // Preenche dados para editar um alimento existente
        if (!alimentoNovo) carregarAlimento();
    }

    /*----------------------------------------    onResume   -----------------------------------*/

    @Override
    protected void onResume() {
        // Reloads the list every time the screen comes back, before the superclass call. A list
        // hidden by a chosen food stays hidden.
        int visibilidade = rcvAlimentos.getVisibility();
        pesquisarAlimentos();
        rcvAlimentos.setVisibility(visibilidade);
        super.onResume();
    }

    /*-----------------------------------   Métodos Privados   --------------------------------*/

    private void pesquisarAlimentos() {
        // Rebuilds the list from basealimentos and the phone's own basealimentosinterno, whose
        // foods already in basealimentos are left out. It matches the typed text anywhere in descricao
        // through a bound LIKE parameter, and empty text lists every row.
        pgbList.setVisibility(View.VISIBLE);
        rcvAlimentos.setVisibility(View.VISIBLE);
        // The placeholder always sits at index 0, ahead of the sorted rows.
        alimentos.clear();
        alimentos.add(adicionarAlimento);
        Cursor cursor;
        if (edtAlimento.getText().toString().isEmpty())
            cursor = App.bancoDados.rawQuery("SELECT * FROM basealimentos UNION SELECT * FROM basealimentosinterno WHERE descricao NOT IN (SELECT descricao FROM basealimentos) ORDER BY descricao ASC", null);
        else
            cursor = App.bancoDados.rawQuery("SELECT * FROM basealimentos WHERE descricao LIKE ?1 UNION SELECT * FROM basealimentosinterno WHERE descricao LIKE ?1 AND descricao NOT IN (SELECT descricao FROM basealimentos) ORDER BY descricao ASC",
                    new String[]{"%" + edtAlimento.getText().toString() + "%"});

        // Column positions are looked up once per query rather than once per row.
        int idAlimentoIndex = cursor.getColumnIndex("idAlimento");
        int idCategoriaIndex = cursor.getColumnIndex("idCategoria");
        int descricaoIndex = cursor.getColumnIndex("descricao");
        int qtdeIndex = cursor.getColumnIndex("qtde");
        int unidadeIndex = cursor.getColumnIndex("unidade");
        int kcalIndex = cursor.getColumnIndex("kcal");


        try {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(idAlimentoIndex);
                int idCategoria = cursor.getInt(idCategoriaIndex);
                String descricao = cursor.getString(descricaoIndex);
                String unidade = cursor.getString(unidadeIndex);
                double qtde = cursor.getDouble(qtdeIndex);
                int kcal = cursor.getInt(kcalIndex);

                Log.i(Constants.TAG(this), descricao + "id: " + id);
                // The row's idAlimento goes in the first constructor slot with 0 in the second,
                // the reverse of carregarAlimento.
                Alimento alimento = new Alimento(id, 0, idCategoria, descricao, unidade, qtde, kcal);
                alimentos.add(alimento);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even when reading a row throws: rows read so far stay listed, the cursor is
            // released and the spinner is hidden.
            cursor.close();
            adapter.notifyDataSetChanged();
            pgbList.setVisibility(View.GONE);
        }
    }

    /**
     * Setting the amount to "0" fires the quantity watcher, which may recompute calories and
     * re-enable add while alimentoSelecionado is still set. The two lines after it then force the
     * zero-calorie text and a disabled button.
     */
    private void desselecionarAlimento() {
        edtQtde.setEnabled(false);
        edtQtde.setText("0");
        txtCaloria.setText(getString(R.string.text_caloria_zero));
        setBtnAdd(false);
        rcvAlimentos.setVisibility(View.VISIBLE);
    }

    private void add() {
        Alimento alimento = alimentoSelecionado;
        alimento.setKcal(kcal);
        // The "0" prefix keeps an amount that starts with a comma or point parseable: ",5" becomes
        // "0.5" and "1,5" becomes "01.5", both read normally.
        alimento.setBase_qty(Double.parseDouble("0" + edtQtde.getText().toString().replace(",", ".")));
        // In history mode the food is written straight to the database as consumed and the meal
        // history reloads. Otherwise only the list held by EditarRefeicaoActivity changes, with
        // the entry at posAlimento replaced when editing.
        if (historicoRefeicao) {
            App.bancoDados.execSQL("INSERT INTO historicoalimentos (idHistoricoRefeicao, descricao, qtde, unidade, kcal, consumido) VALUES (?, ?, ?, ?, ?, 1)",
                    new Object[]{idHistoricoRefeicao, alimento.getDescription(), alimento.getBase_qty(), alimento.getBase_unit(),
                            alimento.getKcal()});
            MinhasRefeicoesFragment.carregarHistoricoRefeicoes();
        } else {
            if (alimentoNovo) EditarRefeicaoActivity.alimentos.add(alimento);
            else EditarRefeicaoActivity.alimentos.set(posAlimento, alimento);
        }
        finish();
    }

    private void delete() {
        // Asks for confirmation; only the yes button deletes, and both no and cancel just close
        // the dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.excluir_alimento);
        dialog.setMessage(getString(R.string.deseja_excluir) + nomeAlimento + getString(R.string.text_excluir_alimento));
        dialog.setPositiveButton(R.string.text_sim, (dialogInterface, i) -> {
            // Removes the row matching the idAlimento from the intent and drops entry posAlimento
            // from the editing list. It then reloads the meals screen's list before closing.
            String sql = "DELETE FROM alimentos WHERE idAlimento =" + idAlimento;
            App.bancoDados.execSQL(sql);
            EditarRefeicaoActivity.alimentos.remove(posAlimento);
            Toast.makeText(this, R.string.refeicao_excluida, Toast.LENGTH_SHORT).show();
            RefeicoesActivity.carregarRefeicoes(true, true);
            finish();
        });
        dialog.setNegativeButton(R.string.text_nao, (dialogInterface, i) -> dialogInterface.cancel());
        dialog.setOnCancelListener(DialogInterface::cancel);
        dialog.create().show();
    }

    private void carregarAlimento() {
        // LIKE without wildcards matches the stored name as a whole, ignoring ASCII case under
        // SQLite's defaults; UNION lists rows that are identical in both tables once.
        Cursor cursor = App.bancoDados.rawQuery("SELECT * FROM basealimentos WHERE descricao like ?1 UNION SELECT * FROM basealimentosinterno WHERE descricao like ?1",
                new String[]{String.valueOf(nomeAlimento)});
        int idCategoriaIndex = cursor.getColumnIndex("idCategoria");
        int descricaoIndex = cursor.getColumnIndex("descricao");
        int qtdeIndex = cursor.getColumnIndex("qtde");
        int unidadeIndex = cursor.getColumnIndex("unidade");
        int kcalIndex = cursor.getColumnIndex("kcal");
        // Each matching row replaces the choice and refills the form, so with several matches the
        // last one wins. Because alimentoNovo is false, the amount shown is qtdeAlimento.
        while (cursor.moveToNext()) {
            int idCategoria = cursor.getInt(idCategoriaIndex);
            String descricao = cursor.getString(descricaoIndex);
            String unidade = cursor.getString(unidadeIndex);
            double qtde = cursor.getDouble(qtdeIndex);
            int kcal = cursor.getInt(kcalIndex);
            // The intent's idAlimento is kept in the second slot while the first is 0.
            alimentoSelecionado = new Alimento(0, idAlimento, idCategoria, descricao, unidade, qtde, kcal);
            selecionarAlimento();
        }
        cursor.close();
        // The button relabelling and the delete button appear even when no row matched.
        btnAdd.setText(getString(R.string.btn_atualizar));
        btnDelete.setVisibility(View.VISIBLE);

    }

}
