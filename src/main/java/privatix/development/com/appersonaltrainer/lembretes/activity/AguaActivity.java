/*
 * Screen that tracks today's water intake in 100 ml glasses and shows a daily target based on
 * weight and age. onCreate computes today's midnight as the day key, resumes today's glass count
 * from the local historicoAgua table, then fills in the target. A glass can be logged by the
 * button or by a "Status" extra of "Tomei" at launch. Each logged glass raises the count and saves
 * it to SQLite, inserting on the first glass of the day and updating afterwards. It then mirrors
 * the record to Firebase under users/<id>/historicos/agua/<row id>.
 */
package privatix.development.com.appersonaltrainer.lembretes.activity;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.lembretes.model.Agua;
import privatix.development.com.appersonaltrainer.utils.Constants;
import privatix.development.com.appersonaltrainer.utils.Utils;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Calendar;
import java.util.Objects;

public class AguaActivity extends AppCompatActivity {
    private final FirebaseDatabase database = FirebaseDatabase.getInstance();
    private final DatabaseReference databaseRef = database.getReference();
    private DatabaseReference databaseUsuario;
    private SharedPreferences perfil;
    private TextView txtAgua, txtQtdeAgua;
    private LinearLayout lltInfoAgua;
    private double peso;
    private long data;
    private Utils utils;

    /**
     * Glasses logged today; each counts as 100 ml, so 3 shows "300ml".
     */
    int vezes = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agua);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SharedPreferences user = getSharedPreferences("USERID", MODE_PRIVATE);
        String user_id = user.getString("USERID", "");

        utils = new Utils(this);
        databaseUsuario = databaseRef.child("users").child(user_id);
        perfil = getSharedPreferences("PERFIL", MODE_PRIVATE);

        Button btnOk = findViewById(R.id.btnOk);
        Button btnTomei = findViewById(R.id.btnTomei);
        Button btnMenos = findViewById(R.id.btnMenos);
        txtAgua = findViewById(R.id.txtAgua);
        txtQtdeAgua = findViewById(R.id.txtQtdeAgua);
        lltInfoAgua = findViewById(R.id.lltInfoAgua);

        Calendar calendar = Calendar.getInstance();
        // Resets the time to local midnight, and with milliseconds cleared the value equals the
        // data column of rows saved today. This exact match is what the equality check in onCreate
        // and the UPDATE's WHERE clause depend on.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        data = calendar.getTimeInMillis();

        // A failed read, such as a missing table, only prints the stack trace and leaves the count
        // at 0.
        try {
            Cursor query = App.bancoDados.rawQuery("SELECT * FROM historicoAgua ORDER BY data DESC", null);
            int copos = query.getColumnIndex("coposAgua");
            int data_agua = query.getColumnIndex("data");

            // Only the newest row is read, and the count resumes only if that row is today's. On an
            // empty table the count stays 0.
            if (query.moveToFirst() && query.getLong(data_agua) == data) {
                vezes = query.getInt(copos);
            }

            query.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The target is computed before any "Tomei" extra is handled, so it shows whether or not a
        // glass is logged on open.
        calcularAgua();
        String agua = (vezes * 100) + "ml";
        txtAgua.setText(agua);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            if (Objects.equals(bundle.getString("Status"), "Tomei")) {
                salvarHistorico();
            }
        }

        // Closes the screen and also removes its task from the recent-apps list.
        btnOk.setOnClickListener(view -> finishAndRemoveTask());
        btnTomei.setOnClickListener(view -> salvarHistorico());
        btnMenos.setOnClickListener(view -> {
            Toast.makeText(this, R.string.text_msg_menos_agua, Toast.LENGTH_LONG).show();
        });

    }

    private void salvarHistorico() {
        // Incremented before saving, so the stored count includes this glass.
        vezes += 1;
        String agua = (vezes * 100) + "ml";
        txtAgua.setText(agua);
        Agua historicoAgua = new Agua();
        String key;
        historicoAgua.setCopos(vezes);
        historicoAgua.setData(data);


        // A count of 1 means no row exists for today yet, so one is inserted. Because onCreate
        // resumes the count from today's row, reopening the screen later updates that row instead
        // of inserting a duplicate.
        if (vezes == 1) {
            App.bancoDados.execSQL("INSERT INTO historicoAgua (coposAgua, data) VALUES (" + vezes + ", " + data + ")");
            Log.i(Constants.TAG(getApplicationContext()), "inseriu na data: " + data);
        } else {
            App.bancoDados.execSQL("UPDATE historicoAgua SET coposAgua = " + vezes + " WHERE data = " + data);
            Log.i(Constants.TAG(getApplicationContext()), "update na data: " + data);
        }

        // Newest-first order makes the first row the one just written for today, and its
        // idHistoricoAgua becomes the Firebase key. Later glasses therefore overwrite the same
        // Firebase entry with the new count.
        Cursor query = App.bancoDados.rawQuery("SELECT * FROM historicoAgua ORDER BY data DESC", null);
        int idHistoricoAgua = query.getColumnIndex("idHistoricoAgua");

        query.moveToFirst();

        key = query.getString(idHistoricoAgua);
        databaseUsuario.child("historicos").child("agua").child(key).setValue(historicoAgua);

        query.close();
    }

    /**
     * Target = latest weight × ml per kg by age band: 17 or less → 40, up to 55 → 35, up to 65 →
     * 30, older → 25. For example, 70 kg at age 30 gives 70 × 35 = 2450 ml.
     */
    private void calcularAgua() {
        try {
            Cursor inicio = App.bancoDados.rawQuery("SELECT * FROM historicopeso ORDER BY data ASC", null);
            int peso = inicio.getColumnIndex("peso");

            // Ascending order plus moveToLast gives the most recent weight; with no rows the
            // weight stays 0.
            if (inicio.moveToLast()) {
                this.peso = inicio.getDouble(peso);
            }

            inicio.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String nascimentoPerfil = perfil.getString("DATANASCIMENTO", "");
            Objects.requireNonNull(nascimentoPerfil);

            // Expects the birth date as day/month/year separated by "/". A missing or malformed
            // date throws, and the catch leaves the target text unset.
            String[] split = nascimentoPerfil.split("/");
            String dia = split[0];
            String mes = split[1];
            String ano = split[2];

            Calendar c = Calendar.getInstance();

            // Calendar months are zero-based, so a stored month of 3 becomes 2.
            c.set(Integer.parseInt(ano), Integer.parseInt(mes) - 1, Integer.parseInt(dia), 0, 0, 0);

            double totalAgua;

            int age = utils.getAge(c.getTime());

            if (age <= 17) {
                totalAgua = this.peso * 40;
            } else if (age <= 55) {
                totalAgua = this.peso * 35;
            } else if (age <= 65) {
                totalAgua = this.peso * 30;
            } else {
                totalAgua = this.peso * 25;
            }

            // The cast truncates, so 70.5 kg × 35 = 2467.5 becomes 2467.
            int meta = (int) totalAgua;

            // Refers to the field, since the local int peso lived only in the earlier try block;
            // with no weight recorded the target panel is hidden.
            if (peso == 0) {
                lltInfoAgua.setVisibility(View.GONE);
            } else {
                String textoMeta = getString(R.string.text_meta_diaria) + meta + " ML*";
                txtQtdeAgua.setText(textoMeta);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
