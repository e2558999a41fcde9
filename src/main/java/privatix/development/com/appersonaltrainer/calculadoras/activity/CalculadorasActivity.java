/*
 * Runs a screen with three collapsible calculators, for body mass index, body fat percentage and
 * basal metabolic rate, whose results come from a Calculadoras instance. onCreate binds the views
 * and installs text watchers that keep each measurement field in a masked "value kg" or "value cm"
 * form, which the three calculate methods later strip back to numbers. On each resume setPerfil
 * loads height, sex, birth date, the stored activity level and the last weight history row, then
 * setItems either fills and locks the shared fields with those values or resets them, following
 * the checkbox. The metabolic rate inputs are shown only when App.premium is set, and onResume
 * restarts the screen if that flag changes shortly after returning. A metabolic rate result can be
 * saved into the PERFIL preferences through a dialog.
 */
package privatix.development.com.appersonaltrainer.calculadoras.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.calculadoras.utils.Calculadoras;
import privatix.development.com.appersonaltrainer.configuracao.activity.ConfiguracoesActivity;
import privatix.development.com.appersonaltrainer.lembretes.activity.AguaActivity;
import privatix.development.com.appersonaltrainer.perfil.activity.PerfilActivity;
import privatix.development.com.appersonaltrainer.perfil.model.User;
import privatix.development.com.appersonaltrainer.premium.activity.PremiumActivity;
import privatix.development.com.appersonaltrainer.utils.Constants;
import privatix.development.com.appersonaltrainer.utils.Utils;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * Profile values are cached in fields between setPerfil and setItems, while each text watcher
 * decides the display format of its own EditText.
 */
public class CalculadorasActivity extends AppCompatActivity {

    private Calculadoras calculadoras;
    /**
     * PERFIL preferences, read for the stored activity level and written by the save dialog in
     * setBtnCalcularTMB.
     */
    private SharedPreferences perfil;
    private Button btnCalcularIMC, btnCalcularGordura, btnCalcularTMB, btnVerPerfil;
    private EditText edtPesoIMC, edtAlturaIMC, edtAlturaGordura, edtCinturaGordura, edtPescocoGordura, edtQuadrilGordura,
            edtPesoTMB, edtAlturaTMB, edtIdadeTMB;
    private Spinner spnSexoGordura, spnSexoTMB, spnAtividadeFisicaTMB;
    private TextView txtResultadoIMC, txtResultadoGordura, txtResultadoTMB;
    private ConstraintLayout cltIMC, cltGordura, cltTMB;
    private LinearLayout lytIMC, lytGordura, lytTMB;
    private LinearLayout lltDadosGordura4;
    private CardView cdvPremiumTMB;
    private ImageView imgArrowIMC, imgArrowGordura, imgArrowTMB;
    private ConstraintLayout cltDadosTMB;
    private CheckBox chbUsarDados;
    /**
     * Set from the fromMeals extra; when true the metabolic rate section starts expanded.
     */
    private boolean fromMeals;
    /**
     * Zero texts written when the checkbox is cleared; the watchers then reformat them, so "0.0
     * kg" shows as "00.0 kg" and "0 cm" as "000 cm" in the height fields.
     */
    private final String PESO_ZERO = "0.0 kg";
    private final String TAMANHO_ZERO = "0 cm";
    /**
     * Profile values filled by setPerfil. They persist across resumes, so peso and idade keep an
     * earlier value when a later resume finds no weight row or no birth date.
     */
    private double peso = 0;
    private int idade = 0, altura = 0, atividadeFisica;
    private String sexo = "";
    /**
     * Premium flag captured in onCreate; the poll in onResume compares App.premium against it to
     * detect a change.
     */
    private boolean premiumInicial;
    /**
     * Number of premium checks made by the current onResume poll.
     */
    private int count;

    /**
     * Builds the screen once: binds views, installs adapters, sets section visibility and click
     * handlers, and attaches the input masks. Profile data is loaded in onResume, which runs after
     * this.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculadoras);

        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The extras may be absent, so fromMeals stays false unless the caller passed it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fromMeals = bundle.getBoolean("fromMeals");
        }

        calculadoras = new Calculadoras();
        perfil = getSharedPreferences("PERFIL", MODE_PRIVATE);

        chbUsarDados = findViewById(R.id.chbUsarDados);
        cltIMC = findViewById(R.id.cltIMC);
        cltGordura = findViewById(R.id.cltGordura);
        cltTMB = findViewById(R.id.cltTMB);
        cltDadosTMB = findViewById(R.id.cltDadosTMB);
        lytIMC = findViewById(R.id.lytIMC);
        lytGordura = findViewById(R.id.lytGordura);
        lytTMB = findViewById(R.id.lytTMB);
        lltDadosGordura4 = findViewById(R.id.lltDadosGordura4);
        imgArrowIMC = findViewById(R.id.imgArrowIMC);
        imgArrowGordura = findViewById(R.id.imgArrowGordura);
        imgArrowTMB = findViewById(R.id.imgArrowTMB);
        edtPesoIMC = findViewById(R.id.edtPesoIMC);
        edtAlturaIMC = findViewById(R.id.edtAlturaIMC);
        edtAlturaGordura = findViewById(R.id.edtAlturaGordura);
        edtCinturaGordura = findViewById(R.id.edtCinturaGordura);
        edtPescocoGordura = findViewById(R.id.edtPescocoGordura);
        edtQuadrilGordura = findViewById(R.id.edtQuadrilGordura);
        edtPesoTMB = findViewById(R.id.edtPesoTMB);
        edtAlturaTMB = findViewById(R.id.edtAlturaTMB);
        edtIdadeTMB = findViewById(R.id.edtIdadeTMB);
        spnSexoGordura = findViewById(R.id.spnSexoGordura);
        spnSexoTMB = findViewById(R.id.spnSexoTMB);
        spnAtividadeFisicaTMB = findViewById(R.id.spnAtividadeFisicaTMB);
        btnCalcularIMC = findViewById(R.id.btnCalcularIMC);
        btnCalcularGordura = findViewById(R.id.btnCalcularGordura);
        btnCalcularTMB = findViewById(R.id.btnCalcularTMB);
        txtResultadoIMC = findViewById(R.id.txtResultadoIMC);
        txtResultadoGordura = findViewById(R.id.txtResultadoGordura);
        txtResultadoTMB = findViewById(R.id.txtResultadoTMB);
        cdvPremiumTMB = findViewById(R.id.cdvPremiumTMB);
        btnVerPerfil = findViewById(R.id.btnVerPerfil);

        // Both sex spinners share one adapter; position 0 is the entry setItems selects for a
        // profile sex of Masculino or Male, and the body fat code treats it as the case without a
        // hip measurement.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, Constants.arraySexo);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnSexoGordura.setAdapter(arrayAdapter);
        spnSexoTMB.setAdapter(arrayAdapter);

        premiumInicial = App.premium;

        // Right after the adapter is set the selection is position 0, so lltDadosGordura4 starts
        // hidden; the listener below keeps it in sync on later changes.
        if(spnSexoGordura.getSelectedItemPosition() == 0) {
            lltDadosGordura4.setVisibility(View.GONE);
        }
        else {
            lltDadosGordura4.setVisibility(View.VISIBLE);
        }

        // Without premium the metabolic rate inputs are hidden and a card leading to
        // PremiumActivity takes their place.
        if (App.premium) {
            cltDadosTMB.setVisibility(View.VISIBLE);
            cdvPremiumTMB.setVisibility(View.GONE);
        } else {
            cltDadosTMB.setVisibility(View.GONE);
            cdvPremiumTMB.setVisibility(View.VISIBLE);
        }

        spnSexoGordura.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int selectedItemIndex, long id) {
                // Position 0 hides the row and any other position shows it, matching
                // setBtnCalcularGordura, which reads the hip field only when the position is not
                // 0.
                if(selectedItemIndex == 0) {
                    lltDadosGordura4.setVisibility(View.GONE);
                }
                else {
                    lltDadosGordura4.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });

        // The item id of this spinner, which for an ArrayAdapter equals the position, is used as
        // the activity level and stored under TMB_ATIVIDADE_FISICA.
        ArrayAdapter<String> arrayAdapterAtividadeFisica = new ArrayAdapter<>(this, R.layout.spinner_item, Constants.arrayAtividadeFisica);
        arrayAdapterAtividadeFisica.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnAtividadeFisicaTMB.setAdapter(arrayAdapterAtividadeFisica);

        // Arrow icons follow the visibility each section has in the layout: down for collapsed, up
        // for expanded.
        if (cltIMC.getVisibility() == View.GONE) {
            imgArrowIMC.setImageResource(R.drawable.ic_arrow_down_white);
        } else {
            imgArrowIMC.setImageResource(R.drawable.ic_arrow_up_white);
        }

        if (cltGordura.getVisibility() == View.GONE) {
            imgArrowGordura.setImageResource(R.drawable.ic_arrow_down_white);
        } else {
            imgArrowGordura.setImageResource(R.drawable.ic_arrow_up_white);
        }

        // The metabolic rate section is expanded before its arrow is chosen below, so in that case
        // the arrow starts pointing up.
        if (fromMeals) {
            cltTMB.setVisibility(View.VISIBLE);
        }

        if (cltTMB.getVisibility() == View.GONE) {
            imgArrowTMB.setImageResource(R.drawable.ic_arrow_down_white);
        } else {
            imgArrowTMB.setImageResource(R.drawable.ic_arrow_up_white);
        }

        // Each header toggles its section between GONE and VISIBLE and flips the arrow to match;
        // the three handlers are independent, so several sections can be open at once.
        lytIMC.setOnClickListener(view -> {
            if (cltIMC.getVisibility() == View.GONE) {
                imgArrowIMC.setImageResource(R.drawable.ic_arrow_up_white);
                cltIMC.setVisibility(View.VISIBLE);
            } else {
                imgArrowIMC.setImageResource(R.drawable.ic_arrow_down_white);
                cltIMC.setVisibility(View.GONE);
            }
        });

        lytGordura.setOnClickListener(view -> {
            if (cltGordura.getVisibility() == View.GONE) {
                imgArrowGordura.setImageResource(R.drawable.ic_arrow_up_white);
                cltGordura.setVisibility(View.VISIBLE);
            } else {
                imgArrowGordura.setImageResource(R.drawable.ic_arrow_down_white);
                cltGordura.setVisibility(View.GONE);
            }
        });

        lytTMB.setOnClickListener(view -> {
            if (cltTMB.getVisibility() == View.GONE) {
                imgArrowTMB.setImageResource(R.drawable.ic_arrow_up_white);
                cltTMB.setVisibility(View.VISIBLE);
            } else {
                imgArrowTMB.setImageResource(R.drawable.ic_arrow_down_white);
                cltTMB.setVisibility(View.GONE);
            }
        });

        btnCalcularIMC.setOnClickListener(view -> setBtnCalcularIMC());

        btnCalcularGordura.setOnClickListener(view -> setBtnCalcularGordura());

        btnCalcularTMB.setOnClickListener(view -> setBtnCalcularTMB());

        // If App.premium changes while the premium screen is open, the poll in onResume restarts
        // this screen on return.
        cdvPremiumTMB.setOnClickListener(view -> startActivity(new Intent(CalculadorasActivity.this, PremiumActivity.class)));

        btnVerPerfil.setOnClickListener(view -> startActivity(new Intent(CalculadorasActivity.this, PerfilActivity.class)));

        // Weight mask: every edit is reduced to its digits, read as tenths of a kilogram and
        // rewritten with one decimal and a " kg" suffix. Typing 5, 7, 2 into "00.0 kg" gives "00.5
        // kg", then "05.7 kg", then "57.2 kg".
        edtPesoIMC.addTextChangedListener(new TextWatcher() {
            // Last text this watcher wrote; a change equal to it is the watcher's own output and
            // is ignored.
            private String current = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals(current)) {
                    // The watcher is detached while it rewrites the text, since setText would
                    // otherwise call onTextChanged again from inside itself.
                    edtPesoIMC.removeTextChangedListener(this);

                    // Removes spaces, the letters k and g, and both decimal separators;
                    // DecimalFormat uses the default locale, so the formatted text may carry
                    // either a comma or a point.
                    String cleanString = s.toString().replaceAll("[ kg,.]", "");

                    // Prefixing "0" keeps the parse valid when no digits are left, so an emptied
                    // field becomes 0.
                    double parsed = Double.parseDouble("0" + cleanString);
                    DecimalFormat decimalFormat = new DecimalFormat("00.0");
                    // At most three integer digits are printed, so high-order digits are dropped:
                    // 1234.5 is shown as "234.5 kg". The pattern's minimum of two integer digits
                    // turns 5.7 into "05.7".
                    decimalFormat.setMaximumIntegerDigits(3);
                    current = decimalFormat.format((parsed / 10)) + " kg";

                    edtPesoIMC.setText(current);
                    // Puts the cursor just before the three characters " kg", so newly typed
                    // digits land in the number.
                    edtPesoIMC.setSelection(current.length() - 3);

                    edtPesoIMC.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Height mask: digits are read as whole centimetres and padded to three places, so typing
        // 1, 7, 5 into "000 cm" yields "001 cm", "017 cm", "175 cm"; a fourth digit keeps only the
        // last three, "1756" giving "756 cm".
        edtAlturaIMC.addTextChangedListener(new TextWatcher() {
            private String current = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals(current)) {
                    edtAlturaIMC.removeTextChangedListener(this);

                    // Strips spaces and the letters c and m, the suffix characters, before
                    // parsing.
                    String cleanString = s.toString().replaceAll("[ cm]", "");

                    int parsed = Integer.parseInt("0" + cleanString);
                    DecimalFormat decimalFormat = new DecimalFormat("000");
                    decimalFormat.setMaximumIntegerDigits(3);
                    current = decimalFormat.format(parsed) + " cm";

                    edtAlturaIMC.setText(current);
                    edtAlturaIMC.setSelection(current.length() - 3);

                    edtAlturaIMC.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Same mask as the body mass index height field.
        edtAlturaGordura.addTextChangedListener(new TextWatcher() {
            private String current = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals(current)) {
                    edtAlturaGordura.removeTextChangedListener(this);

                    String cleanString = s.toString().replaceAll("[ cm]", "");

                    int parsed = Integer.parseInt("0" + cleanString);
                    DecimalFormat decimalFormat = new DecimalFormat("000");
                    decimalFormat.setMaximumIntegerDigits(3);
                    current = decimalFormat.format(parsed) + " cm";

                    edtAlturaGordura.setText(current);
                    edtAlturaGordura.setSelection(current.length() - 3);

                    edtAlturaGordura.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Waist mask pads to two digits and allows three, so 5 shows as "05 cm" and 105 as "105
        // cm".
        edtCinturaGordura.addTextChangedListener(new TextWatcher() {
            private String current = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals(current)) {
                    edtCinturaGordura.removeTextChangedListener(this);

                    String cleanString = s.toString().replaceAll("[ cm]", "");

                    int parsed = Integer.parseInt("0" + cleanString);
                    DecimalFormat decimalFormat = new DecimalFormat("00");
                    decimalFormat.setMaximumIntegerDigits(3);
                    current = decimalFormat.format(parsed) + " cm";

                    edtCinturaGordura.setText(current);
                    edtCinturaGordura.setSelection(current.length() - 3);

                    edtCinturaGordura.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Neck mask allows only two integer digits, so a third typed digit drops the first: "38
        // cm" followed by 4 becomes "84 cm".
        edtPescocoGordura.addTextChangedListener(new TextWatcher() {
            private String current = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals(current)) {
                    edtPescocoGordura.removeTextChangedListener(this);

                    String cleanString = s.toString().replaceAll("[ cm]", "");

                    int parsed = Integer.parseInt("0" + cleanString);
                    DecimalFormat decimalFormat = new DecimalFormat("00");
                    decimalFormat.setMaximumIntegerDigits(2);
                    current = decimalFormat.format(parsed) + " cm";

                    edtPescocoGordura.setText(current);
                    edtPescocoGordura.setSelection(current.length() - 3);

                    edtPescocoGordura.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Hip mask works like the height masks: up to three digits, padded with zeros.
        edtQuadrilGordura.addTextChangedListener(new TextWatcher() {
            private String current = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals(current)) {
                    edtQuadrilGordura.removeTextChangedListener(this);

                    String cleanString = s.toString().replaceAll("[ cm]", "");

                    int parsed = Integer.parseInt("0" + cleanString);
                    DecimalFormat decimalFormat = new DecimalFormat("000");
                    decimalFormat.setMaximumIntegerDigits(3);
                    current = decimalFormat.format(parsed) + " cm";

                    edtQuadrilGordura.setText(current);
                    edtQuadrilGordura.setSelection(current.length() - 3);

                    edtQuadrilGordura.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Same tenths-of-a-kilogram mask as the body mass index weight field.
        edtPesoTMB.addTextChangedListener(new TextWatcher() {
            private String current = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals(current)) {
                    edtPesoTMB.removeTextChangedListener(this);

                    String cleanString = s.toString().replaceAll("[ kg,.]", "");

                    double parsed = Double.parseDouble("0" + cleanString);
                    DecimalFormat decimalFormat = new DecimalFormat("00.0");
                    decimalFormat.setMaximumIntegerDigits(3);
                    current = decimalFormat.format((parsed / 10)) + " kg";

                    edtPesoTMB.setText(current);
                    edtPesoTMB.setSelection(current.length() - 3);

                    edtPesoTMB.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Same mask as the other height fields. The age field gets no watcher and holds a plain
        // number.
        edtAlturaTMB.addTextChangedListener(new TextWatcher() {
            private String current = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals(current)) {
                    edtAlturaTMB.removeTextChangedListener(this);

                    String cleanString = s.toString().replaceAll("[ cm]", "");

                    int parsed = Integer.parseInt("0" + cleanString);
                    DecimalFormat decimalFormat = new DecimalFormat("000");
                    decimalFormat.setMaximumIntegerDigits(3);
                    current = decimalFormat.format(parsed) + " cm";

                    edtAlturaTMB.setText(current);
                    edtAlturaTMB.setSelection(current.length() - 3);

                    edtAlturaTMB.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * Reloads the profile each time the screen comes back, so profile edits made in PerfilActivity
     * appear here, then starts the premium poll.
     */
    @Override
    protected void onResume() {
        setPerfil();

        // Polls a few times for a change in premium status and restarts the screen when it changes
        count = 0;
        // The first check runs on the next pass of the message loop, then up to nine more follow
        // at 500 ms intervals while nothing changes, about 4.5 seconds in all; once count reaches
        // 10 no further run is posted.
        final Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Restarting with the same intent keeps the fromMeals extra and rebuilds
                // visibility and menu for the new status; the thanks message appears only when
                // premium was gained.
                if(premiumInicial != App.premium) {
                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);
                    if(App.premium) {
                        Toast.makeText(getApplicationContext(), R.string.text_agradecimento_premium, Toast.LENGTH_LONG).show();
                    }
                } else {
                    count++;
                    if(count < 10) {
                        mHandler.postDelayed(this, 500);
                    }
                }
            }
        });

        super.onResume();
    }

    /**
     * The menu variant is chosen from App.premium when the menu is built; a later status change
     * shows because onResume restarts the activity.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if (App.premium) {
            getMenuInflater().inflate(R.menu.menu_calc_premium, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_calc, menu);
        }

        return true;
    }

    /**
     * The up arrow acts as back, and settings, premium and water open their screens. Every item,
     * unknown ones included, is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.settings) {
            startActivity(new Intent(CalculadorasActivity.this, ConfiguracoesActivity.class));
        } else if (id == R.id.premium) {
            startActivity(new Intent(CalculadorasActivity.this, PremiumActivity.class));
        } else if(id == R.id.water) {
            startActivity(new Intent(CalculadorasActivity.this, AguaActivity.class));
        }

        return true;
    }

    /**
     * Gathers the profile into altura, sexo, atividadeFisica, peso and idade, then sets the
     * checkbox and the fields from them.
     */
    private void setPerfil() {
        Utils utils = new Utils(this);
        User user = utils.getSavedUser(true);

        // Scales the profile height by 100 into the whole centimetres the fields use, so 1.75
        // becomes 175. It is rounded, as 100 * 1.15 gives 114.99999999999999.
        altura = (int) Math.round(100 * user.getAltura());
        sexo = user.getSexo();
        // Activity level comes from PERFIL, where the save dialog in setBtnCalcularTMB writes it;
        // 0 when nothing was saved.
        atividadeFisica = perfil.getInt("TMB_ATIVIDADE_FISICA", 0);

        try {
            // Rows come in ascending data order and each one overwrites peso, so after the loop it
            // holds the last row's weight; with no rows peso keeps its earlier value. Query
            // failures are printed and ignored.
            Cursor cursor = App.bancoDados.rawQuery("SELECT * FROM historicopeso ORDER BY data ASC", null);
            int indexPeso = cursor.getColumnIndex("peso");
            while (cursor.moveToNext()) {
                peso = cursor.getDouble(indexPeso);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The birth date is split on "/" into day, month and year; Calendar months start at 0,
            // so a month part of 3 becomes index 2. A non-numeric part raises
            // NumberFormatException, which is caught and leaves idade unchanged.
            if (!user.getDataNascimento().isEmpty()) {
                String nasc = user.getDataNascimento();
                assert nasc != null;
                String[] date = nasc.split("/");
                String day = date[0];
                String month = date[1];
                String year = date[2];

                Calendar calendar = Calendar.getInstance();
                calendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day), 0, 0, 0);

                idade = utils.getAge(calendar.getTime());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Any single known value is enough to tick the checkbox; only a profile with all four
        // empty starts unticked.
        Boolean isUserData = altura > 0 || idade > 0 || peso > 0 || !sexo.isEmpty();
        chbUsarDados.setChecked(isUserData);

        setItems(isUserData);

        // Attached after the explicit setItems call, so on the first resume the programmatic
        // setChecked above does not run setItems a second time; each later call replaces the
        // previous listener.
        chbUsarDados.setOnCheckedChangeListener((buttonView, isChecked) -> setItems(isChecked));
    }

    /**
     * Switches the shared fields between profile mode and manual mode. The texts set here pass
     * through the watchers, so plain numbers such as "175" or "72.5" come out as "175 cm" and
     * "72.5 kg".
     */
    private void setItems(boolean isChecked) {
        if (isChecked) {
            btnVerPerfil.setVisibility(View.VISIBLE);
            edtAlturaGordura.setText(String.valueOf(altura));
            edtAlturaIMC.setText(String.valueOf(altura));
            edtPesoIMC.setText(String.valueOf(peso));
            edtAlturaTMB.setText(String.valueOf(altura));
            edtPesoTMB.setText(String.valueOf(peso));
            edtIdadeTMB.setText(String.valueOf(idade));
            // Only Masculino or Male selects position 0; any other value, an empty sex included,
            // selects 1 and so shows lltDadosGordura4 through the spinner listener.
            if(sexo.equals("Masculino") || sexo.equals("Male")) {
                spnSexoGordura.setSelection(0);
                spnSexoTMB.setSelection(0);
            }
            else {
                spnSexoGordura.setSelection(1);
                spnSexoTMB.setSelection(1);
            }
            // The activity spinner is preset from the profile but is left enabled in both modes.
            spnAtividadeFisicaTMB.setSelection(atividadeFisica);
        } else {
            // Manual mode zeroes every measurement and blanks the age; waist, neck and hip are
            // reset only here, as setItems has no profile values for them.
            btnVerPerfil.setVisibility(View.INVISIBLE);
            edtAlturaGordura.setText(TAMANHO_ZERO);
            edtCinturaGordura.setText(TAMANHO_ZERO);
            edtPescocoGordura.setText(TAMANHO_ZERO);
            edtQuadrilGordura.setText(TAMANHO_ZERO);
            edtAlturaIMC.setText(TAMANHO_ZERO);
            edtPesoIMC.setText(PESO_ZERO);
            edtAlturaTMB.setText(TAMANHO_ZERO);
            edtPesoTMB.setText(PESO_ZERO);
            edtIdadeTMB.setText("");
        }

        // Fields filled from the profile are locked while the box is ticked, so the calculations
        // use the profile values.
        edtAlturaGordura.setEnabled(!isChecked);
        edtAlturaIMC.setEnabled(!isChecked);
        edtPesoIMC.setEnabled(!isChecked);
        edtAlturaTMB.setEnabled(!isChecked);
        edtPesoTMB.setEnabled(!isChecked);
        edtIdadeTMB.setEnabled(!isChecked);
        spnSexoGordura.setEnabled(!isChecked);
        spnSexoTMB.setEnabled(!isChecked);
    }

    /**
     * Validates the masked fields, converts them back to numbers and shows the body mass index.
     * Any validation error leaves the result text empty, clearing an earlier result.
     */
    private void setBtnCalcularIMC() {
        String resultado = "";

        if (edtPesoIMC.getText().toString().isEmpty()) {
            edtPesoIMC.setError(getString(R.string.msg_erro_peso));
        } else if (edtAlturaIMC.getText().toString().isEmpty()) {
            edtAlturaIMC.setError(getString(R.string.msg_erro_altura));
        } else {
            // The mask may use a comma as decimal separator, so it is turned into a point before
            // the " kg" suffix is removed: "05,7 kg" parses as 5.7, and "017 cm" parses as 17.
            double peso = Double.parseDouble(edtPesoIMC.getText().toString().replace(",", ".").replace(" kg", ""));
            int altura = Integer.parseInt(edtAlturaIMC.getText().toString().replace(" cm", ""));
            // The masks turn an emptied field into zero, so these zero checks are what catch
            // missing input in the masked fields.
            if (peso == 0) {
                edtPesoIMC.setError(getString(R.string.msg_erro_peso));
            } else if (altura == 0) {
                edtAlturaIMC.setError(getString(R.string.msg_erro_altura));
            } else {
                double resultIMC = calculadoras.imc(peso, altura);
                // A zero or negative index is shown as a calculation error instead of being
                // converted.
                if (resultIMC <= 0) {
                    resultado = getString(R.string.txt_erro_calculo);
                }
                else {
                    resultado = String.valueOf(calculadoras.imcConvert(resultIMC));
                }
            }
        }
        txtResultadoIMC.setText(resultado);
    }

    /**
     * Body fat takes one of two paths chosen by the sex spinner: position 0 needs height, waist
     * and neck, while any other position also needs the hip field.
     */
    private void setBtnCalcularGordura() {
        String resultado = "";

        if (edtAlturaGordura.getText().toString().isEmpty()) {
            edtAlturaGordura.setError(getString(R.string.msg_erro_altura));
        } else if (edtCinturaGordura.getText().toString().isEmpty()) {
            edtCinturaGordura.setError(getString(R.string.msg_erro_cintura));
        } else if (edtPescocoGordura.getText().toString().isEmpty()) {
            edtPescocoGordura.setError(getString(R.string.msg_erro_pescoco));
        } else if (spnSexoGordura.getSelectedItemPosition() == 0) {
            int altura = Integer.parseInt(edtAlturaGordura.getText().toString().replace(" cm", ""));
            int cintura = Integer.parseInt(edtCinturaGordura.getText().toString().replace(" cm", ""));
            int pescoco = Integer.parseInt(edtPescocoGordura.getText().toString().replace(" cm", ""));
            if (altura == 0) {
                edtAlturaGordura.setError(getString(R.string.msg_erro_altura));
            } else if (cintura == 0) {
                edtCinturaGordura.setError(getString(R.string.msg_erro_cintura));
            } else if (pescoco == 0) {
                edtPescocoGordura.setError(getString(R.string.msg_erro_pescoco));
            } else {
                int resultGordura = calculadoras.percentualGordura(spnSexoGordura.getSelectedItem().toString().substring(0, 1), altura, cintura, pescoco, 0);
                // Zero or negative percentages are shown as a calculation error.
                if(resultGordura <= 0) {
                    resultado = getString(R.string.txt_erro_calculo);
                }
                else {
                    resultado = getString(R.string.text_resultado_percentual_gordura) + resultGordura + "%";
                }
            }
        } else if (edtQuadrilGordura.getText().toString().isEmpty()) {
            edtQuadrilGordura.setError(getString(R.string.msg_erro_quadril));
        } else {
            int altura = Integer.parseInt(edtAlturaGordura.getText().toString().replace(" cm", ""));
            int cintura = Integer.parseInt(edtCinturaGordura.getText().toString().replace(" cm", ""));
            int pescoco = Integer.parseInt(edtPescocoGordura.getText().toString().replace(" cm", ""));
            int quadril = Integer.parseInt(edtQuadrilGordura.getText().toString().replace(" cm", ""));
            if (altura == 0) {
                edtAlturaGordura.setError(getString(R.string.msg_erro_altura));
            } else if (cintura == 0) {
                edtCinturaGordura.setError(getString(R.string.msg_erro_cintura));
            } else if (pescoco == 0) {
                edtPescocoGordura.setError(getString(R.string.msg_erro_pescoco));
            } else if (quadril == 0) {
                edtQuadrilGordura.setError(getString(R.string.msg_erro_quadril));
            } else {

                int resultGordura = calculadoras.percentualGordura(spnSexoGordura.getSelectedItem().toString().substring(0, 1), altura, cintura, pescoco, quadril);
                if(resultGordura <= 0) {
                    resultado = getString(R.string.txt_erro_calculo);
                }
                else {
                    resultado = getString(R.string.text_resultado_percentual_gordura) + resultGordura + "%";
                }
            }
        }
        txtResultadoGordura.setText(resultado);
    }

    /**
     * Computes the basal metabolic rate from the metabolic rate fields and, when the profile
     * checkbox is ticked, offers to save it to PERFIL.
     */
    private void setBtnCalcularTMB() {
        String resultado = "";

        if (edtAlturaTMB.getText().toString().isEmpty()) {
            edtAlturaTMB.setError(getString(R.string.msg_erro_altura));
        } else if (edtPesoTMB.getText().toString().isEmpty()) {
            edtPesoTMB.setError(getString(R.string.msg_erro_peso));
        } else if (edtIdadeTMB.getText().toString().isEmpty()) {
            edtIdadeTMB.setError(getString(R.string.msg_erro_idade));
        } else {
            // The sex is sent as the first character of the spinner text; the age field has no
            // suffix and is parsed as it stands.
            String sexo = spnSexoTMB.getSelectedItem().toString().substring(0,1);
            int altura = Integer.parseInt(edtAlturaTMB.getText().toString().replace(" cm", ""));
            int idade = Integer.parseInt(edtIdadeTMB.getText().toString());
            double peso = Double.parseDouble(edtPesoTMB.getText().toString().replace(",", ".").replace(" kg", ""));
            // For an ArrayAdapter the item id equals the spinner position, so this is the activity
            // level index.
            int atividadeFisica = (int) spnAtividadeFisicaTMB.getSelectedItemId();
            int resultTMB = calculadoras.TaxaMetabolicaBasal(sexo, altura, idade, peso, atividadeFisica, false);

            // Only a negative value counts as an error here, so a result of 0 is displayed as "0
            // kcal".
            if(resultTMB < 0) {
                resultado = getString(R.string.txt_erro_calculo);
            } else {
                resultado = getString(R.string.text_resultado_tmb) + resultTMB + " kcal";
                if(chbUsarDados.isChecked()) {
                    // The dialog cannot be dismissed by back or outside taps, so one of three
                    // buttons must be chosen. Both save buttons store the same values and differ
                    // only in TMB_ATUALIZAR, true for the positive button and false for the
                    // negative one; the neutral button saves nothing.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme2);
                    builder.setTitle(R.string.title_msg_salvar_tmb);
                    builder.setMessage(R.string.text_msg_salvar_tmb);
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.text_salvar_atualizar_tmb, (dialog, which) -> {
                        // The activity level is read again at click time, so it reflects the
                        // spinner at that moment, while resultTMB is the value computed before the
                        // dialog opened.
                        perfil.edit().putInt("TMB", resultTMB).apply();
                        perfil.edit().putInt("TMB_ATIVIDADE_FISICA", (int) spnAtividadeFisicaTMB.getSelectedItemId()).apply();
                        perfil.edit().putBoolean("TMB_EUTROFICO_OBESO", false).apply();
                        perfil.edit().putBoolean("TMB_ATUALIZAR", true).apply();
                    });
                    builder.setNegativeButton(R.string.text_salvar_tmb, (dialog, which) -> {
                        perfil.edit().putInt("TMB", resultTMB).apply();
                        perfil.edit().putInt("TMB_ATIVIDADE_FISICA", (int) spnAtividadeFisicaTMB.getSelectedItemId()).apply();
                        perfil.edit().putBoolean("TMB_EUTROFICO_OBESO", false).apply();
                        perfil.edit().putBoolean("TMB_ATUALIZAR", false).apply();
                    });
                    builder.setNeutralButton(R.string.text_nao, (dialog, which) -> dialog.dismiss());
                    builder.create().show();
                }
            }
        }
        // The result text is set right after the dialog is shown, without waiting for a choice.
        txtResultadoTMB.setText(resultado);
    }
}
