/*
 * Shows a form for creating or editing one meal: a name, a time picked from a dialog and a list of
 * foods shown in a RecyclerView. onCreate reads the meal id and the new-or-existing flag from the
 * intent extras and wires the buttons. For an existing meal it fills the form from the local
 * SQLite tables. Saving writes the meal and its foods to SQLite first, so that a new meal has its
 * generated id, then mirrors the meal to the user's Firebase node and closes. The foods live in a
 * public static list, and onResume refreshes the list view and polls App.premium so the add-food
 * button's look follows the premium status.
 */
package privatix.development.com.appersonaltrainer.refeicao.activity;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.premium.activity.BeneficiosPremiumActivity;
import privatix.development.com.appersonaltrainer.premium.activity.PremiumActivity;
import privatix.development.com.appersonaltrainer.premium.model.InfoBeneficiosPremium;
import privatix.development.com.appersonaltrainer.refeicao.adapter.AdapterAlimentos;
import privatix.development.com.appersonaltrainer.refeicao.model.Alimento;
import privatix.development.com.appersonaltrainer.refeicao.model.Refeicoes;
import privatix.development.com.appersonaltrainer.utils.Utils;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EditarRefeicaoActivity extends AppCompatActivity {
    /**
     * Public and static, so code outside this instance can read and change the foods. onCreate
     * replaces it with a fresh empty list each time the activity is created, and save sends its
     * current contents to both SQLite and Firebase.
     */
    public static List<Alimento> alimentos;
    private final DatabaseReference databaseRef = FirebaseDatabase.getInstance().getReference();
    private EditText edtRefeicao, edtHora;
    private RecyclerView rcvAlimentos;
    private AdapterAlimentos adapter;
    private Button btnAddOpcaoAlimentos;
    private Handler handler;
    /**
     * count numbers the premium checks done since the last onResume. idRefeicao is the meal's row
     * id, taken from the extras and, for a new meal, replaced in save by the id SQLite generated.
     */
    private int count, idRefeicao;
    /**
     * premiumInicial holds the premium status last applied to the add-food button, so the polling
     * in onResume only restyles it when App.premium differs.
     */
    private boolean premiumInicial, refeicaoNova;
    private DatabaseReference databaseUsuario;
    private Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar_refeicao);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Bundle bundle = getIntent().getExtras();
        // Without extras idRefeicao stays 0 and refeicaoNova stays false, so the activity treats
        // the meal as an existing one with id 0.
        if (bundle != null) {
            idRefeicao = bundle.getInt("idRefeicao");
            refeicaoNova = bundle.getBoolean("refeicaoNova");
        }

        utils = new Utils(this);

        SharedPreferences sharedPreferences = getSharedPreferences("USERID", Context.MODE_PRIVATE);
        String id = sharedPreferences.getString("USERID", "");
        // The user's Firebase reference is built once here from the id saved in shared
        // preferences; save writes the meal beneath it.
        databaseUsuario = databaseRef.child("users").child(id);

        premiumInicial = App.premium;

        btnAddOpcaoAlimentos = findViewById(R.id.btnAddOpcaoAlimentos);
        Button btnOkRefeicao = findViewById(R.id.btnOkRefeicao);
        ImageView btnFechar = findViewById(R.id.btnFechar);
        ImageView imgInfo = findViewById(R.id.imgInfo);
        edtRefeicao = findViewById(R.id.edtRefeicao);
        edtHora = findViewById(R.id.edtHora);
        rcvAlimentos = findViewById(R.id.rcvAlimentos);

        alimentos = new ArrayList<>();

        rcvAlimentos.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new AdapterAlimentos(this, alimentos, false, true);
        rcvAlimentos.setAdapter(adapter);

        // The picker opens at the current time in 24-hour mode, and the chosen hour and minute are
        // formatted by montaHora. save later splits that text at ':'.
        edtHora.setOnClickListener(v -> {
            Calendar mcurrentTime = Calendar.getInstance();
            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            int minute = mcurrentTime.get(Calendar.MINUTE);
            TimePickerDialog mTimePicker;
            mTimePicker = new TimePickerDialog(this, R.style.TimePickerDialogTheme, (timePicker, selectedHour, selectedMinute) -> {
                String strHora = utils.montaHora(selectedHour, selectedMinute);
                edtHora.setText(strHora);
            }, hour, minute, true);
            mTimePicker.show();
        });

        // The list was just created empty, so the recycler starts hidden; carregarRefeicao and
        // onResume call checkList again once foods may be present.
        if (alimentos.isEmpty()) {
            rcvAlimentos.setVisibility(View.GONE);
        } else {
            rcvAlimentos.setVisibility(View.VISIBLE);
        }

        btnAddOpcaoAlimentos.setOnClickListener(v -> {
            // App.premium is read at click time, so the button acts on the current status whatever
            // its styling. Non-premium users get a message and are sent to PremiumActivity.
            if (App.premium) {
                startActivity(new Intent(this, AlimentosActivity.class).putExtra("alimentoNovo", true));
            } else {
                Toast.makeText(getApplicationContext(), R.string.text_seja_premium, Toast.LENGTH_LONG).show();
                startActivity(new Intent(this, PremiumActivity.class));
            }
        });

        imgInfo.setOnClickListener(v -> {
            // App.infoList is shared with the benefits screen; clearing it first keeps repeated
            // taps from stacking duplicate entries.
            App.infoList.clear();
            App.infoList.add(new InfoBeneficiosPremium(R.drawable.watermark, "Watermark"));
            App.infoList.add(new InfoBeneficiosPremium(R.drawable.agua, "Agua"));
            App.infoList.add(new InfoBeneficiosPremium(R.drawable.dev, "Dev"));
            startActivity(new Intent(this, BeneficiosPremiumActivity.class));
        });

        btnOkRefeicao.setOnClickListener(v -> {
            // checkText stops at the first empty field, so save only runs with both a name and a
            // time present.
            if (checkText()) {
                save();
            }
        });

        btnFechar.setOnClickListener(v -> finish());

        // For a new meal nothing is loaded and the form starts blank.
        if (!refeicaoNova) {
            carregarRefeicao();
        }

        checkButton();

    }

    @Override
    protected void onResume() {
        // Refreshing here shows any change made to the static list while this screen was paused.
        checkList();
        adapter.notifyDataSetChanged();
        // Each resume restarts the polling. The runnable runs at once, then every 500 ms while the
        // status is unchanged, so it gives up after about 4.5 seconds with count at 10, or stops
        // as soon as a change is applied.
        count = 0;
        handler = new Handler();
        // Checks for a change in premium status every 500 ms, up to 10 times
        Runnable r = new Runnable() {
            public void run() {
                if (premiumInicial != App.premium) {
                    premiumInicial = App.premium;
                    checkButton();
                    // The thank-you message appears only when premium is gained, not when it is
                    // lost.
                    if (App.premium) Toast.makeText(getApplicationContext(), R.string.text_agradecimento_premium, Toast.LENGTH_LONG).show();
                } else {
                    count++;
                    if (count < 10) handler.postDelayed(this, 500);
                }
            }
        };
        handler.post(r);
        super.onResume();
    }

    private void carregarRefeicao() {
        // The meal id is concatenated into the SQL. Each meal row read loads its foods with a
        // second query on the same id.
        Cursor cursor = App.bancoDados.rawQuery("SELECT * FROM refeicoes WHERE idRefeicao = " + idRefeicao, null);

        int nomeRefeicao = cursor.getColumnIndex("nomeRefeicao");
        int hora = cursor.getColumnIndex("hora");
        int minuto = cursor.getColumnIndex("minuto");

        while (cursor.moveToNext()) {
            edtRefeicao.setText(cursor.getString(nomeRefeicao));
            // Hour and minute are stored as separate columns and joined with ':', the separator
            // save splits on.
            String strHora = cursor.getString(hora) + ":" + cursor.getString(minuto);
            edtHora.setText(strHora);

            Cursor cursorAlimentos = App.bancoDados.rawQuery("SELECT * FROM alimentos WHERE idRefeicao = " + idRefeicao, null);

            int id = cursorAlimentos.getColumnIndex("idAlimento");
            int descricao = cursorAlimentos.getColumnIndex("descricao");
            int qtde = cursorAlimentos.getColumnIndex("qtde");
            int unidade = cursorAlimentos.getColumnIndex("unidade");
            int kcal = cursorAlimentos.getColumnIndex("kcal");

            while(cursorAlimentos.moveToNext()) {
                int novoId = cursorAlimentos.getInt(id);
                String novaDescricao = cursorAlimentos.getString(descricao);
                String novaUnidade = cursorAlimentos.getString(unidade);
                double novaQtde = cursorAlimentos.getDouble(qtde);
                int novaKcal = cursorAlimentos.getInt(kcal);
                // The first argument is 0 and the row id goes into idAlimento, which save uses to
                // tell stored foods from new ones.
                Alimento alimento = new Alimento(0, novoId, idRefeicao, novaDescricao, novaUnidade, novaQtde, novaKcal);
                alimentos.add(alimento);
            }

            cursorAlimentos.close();
        }

        cursor.close();
        checkList();
        adapter.notifyDataSetChanged();
    }

    private boolean checkText() {
        if (edtRefeicao.getText().toString().isEmpty()) {
            // The name is checked before the time, so only one field is marked per tap.
            edtRefeicao.setError(getString(R.string.txt_erro_refeicao));
            return false;
        }

        if (edtHora.getText().toString().isEmpty()) {
            edtHora.setError(getString(R.string.txt_erro_hora));
            return false;
        }

        return true;
    }

    private void checkButton() {
        // Only the appearance changes here; the click handler does its own premium check.
        if (App.premium) {
            btnAddOpcaoAlimentos.setBackgroundResource(R.drawable.buttonshape);
            btnAddOpcaoAlimentos.setTextColor(getResources().getColor(R.color.texto_branco, getTheme()));
        } else {
            btnAddOpcaoAlimentos.setBackgroundResource(R.drawable.buttonshapelocked);
            btnAddOpcaoAlimentos.setTextColor(getResources().getColor(R.color.black, getTheme()));
        }
    }

    private void checkList() {

        if (alimentos.isEmpty()) {
            rcvAlimentos.setVisibility(View.GONE);
        } else {
            rcvAlimentos.setVisibility(View.VISIBLE);
        }
    }

    private void save() {
        // The time text is split at ':' into hour and minute strings, e.g. "07:30" gives "07" and
        // "30".
        String[] strHoraMinuto = edtHora.getText().toString().split(":");

        Refeicoes refeicao = new Refeicoes(idRefeicao, edtRefeicao.getText().toString(), strHoraMinuto[0], strHoraMinuto[1], alimentos);

        if (refeicaoNova) {
            App.bancoDados.execSQL("INSERT INTO refeicoes (nomeRefeicao, hora, minuto) VALUES (?, ?, ?)", new Object[]{refeicao.getRefeicao(), refeicao.getHora(), refeicao.getMinuto()});

            // The new row's id is taken as the highest idRefeicao in the table after the insert,
            // read from the last row of an ascending sort. The foods are inserted after this so
            // they carry that id.
            Cursor cursor = App.bancoDados.rawQuery("SELECT * FROM refeicoes ORDER BY idRefeicao", null);
            cursor.moveToLast();
            idRefeicao = cursor.getInt(cursor.getColumnIndex("idRefeicao"));
            refeicao.setId(idRefeicao);
            cursor.close();

            for (Alimento alimento : alimentos) {
                App.bancoDados.execSQL("INSERT INTO alimentos (idRefeicao, descricao, qtde, unidade, kcal) VALUES (?, ?, ?, ?, ?)", new Object[]{idRefeicao, alimento.getDescription(), alimento.getBase_qty(), alimento.getBase_unit(), alimento.getKcal()});
            }

        } else {
            // For an existing meal the id comes from the extras and the row is updated in place.
            App.bancoDados.execSQL("UPDATE refeicoes SET nomeRefeicao = ?, hora = ?, minuto = ? WHERE idRefeicao = " + idRefeicao, new Object[]{refeicao.getRefeicao(), refeicao.getHora(), refeicao.getMinuto()});

            // Alimentos loaded from the database carry their row id in idAlimento and are updated;
            // new ones (idAlimento 0) are inserted
            for (Alimento alimento : alimentos) {
                if (alimento.getIdAlimento() == 0) {
                    App.bancoDados.execSQL("INSERT INTO alimentos (idRefeicao, descricao, qtde, unidade, kcal) VALUES (?, ?, ?, ?, ?)", new Object[]{idRefeicao, alimento.getDescription(), alimento.getBase_qty(), alimento.getBase_unit(), alimento.getKcal()});
                } else {
                    // Stored foods only get their quantity and kcal rewritten; description and
                    // unit keep their stored values.
                    App.bancoDados.execSQL("UPDATE alimentos SET qtde = " + alimento.getBase_qty() + ", kcal = " + alimento.getKcal() + " WHERE idAlimento = " + alimento.getIdAlimento());
                }
            }
        }

        // The meal object, foods included, is written to Firebase under the user's refeicoes node
        // keyed by the meal id, replacing any earlier value there. This runs for new and edited
        // meals alike.
        databaseUsuario.child("refeicoes").child(String.valueOf(idRefeicao)).setValue(refeicao);

        finish();
    }

}
