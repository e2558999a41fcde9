/*
 * Runs the profile screen: name, age, height, current weight with its BMI band, a weight and
 * body-fat history shown as a list or a graph, a daily water bar graph and a profile picture.
 * onCreateView turns the stored user id into Firebase database and storage paths, wires the
 * height, weight and water views and draws the water graph once. onResume then calls
 * preencherPerfil, which reloads weights from the local historicopeso table, mirrors the profile
 * and each weight to Firebase, and rebuilds labels, list and graph. Saving a height or weight and
 * deleting a weight each end by calling preencherPerfil again. The fields calendar and idPeso are
 * shared by the weight form, the date picker and salvarPeso.
 */
package privatix.development.com.appersonaltrainer.perfil.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.calculadoras.utils.Calculadoras;
import privatix.development.com.appersonaltrainer.perfil.adapter.AdapterPeso;
import privatix.development.com.appersonaltrainer.perfil.model.Peso;
import privatix.development.com.appersonaltrainer.perfil.model.User;
import privatix.development.com.appersonaltrainer.utils.Utils;
import privatix.development.com.appersonaltrainer.utils.UtilsPicture;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.LegendRenderer;
import com.jjoe64.graphview.helper.DateAsXAxisLabelFormatter;
import com.jjoe64.graphview.series.BarGraphSeries;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Objects;

/**
 * Fragment whose views are all found through the inflated root; handlers set up in onCreateView
 * stay attached while preencherPerfil only refreshes contents.
 */
public class PerfilFragment extends Fragment {

    /**
     * Root layout inflated in onCreateView; every findViewById in the setup methods and in
     * preencherGraficoPeso goes through it, so none of them may run before onCreateView.
     */
    private View view;
    private Button btnTrocar;
    private CardView cvNovoPeso, cvAltura;
    private EditText edtPeso, edtAltura, edtDataPeso, edtGorduraCorporal;
    private CheckBox chbGorduraCorporal;
    private RecyclerView rcvPeso;
    private ArrayList<Peso> pesoList = new ArrayList<>();
    /**
     * Static, so it is shared by every instance of this fragment; onAttach sets it before
     * onCreateView, which lets setAgua read theme colours from it during view creation.
     */
    private static Activity activity;
    private AdapterPeso adapterPeso;
    private ImageView imgPerfil, imgPerfilEdit;
    private UtilsPicture utilsPicture;
    /**
     * Set to true only by getImage, when a picture row exists or the stored blob is too big to
     * read; insertImg uses it to choose between updating and inserting.
     */
    private boolean temImagemPerfil = false;
    private TextView txtPesoAtual, txtNomePerfil, txtIdade,
            txtAltura;
    private Utils utils;
    /**
     * Preferences "PERFIL": height as a string under ALTURA, latest weight as a float under PESO,
     * and the metabolic-rate keys read in preencherPerfil.
     */
    private SharedPreferences perfil;
    /**
     * Date of the weight being entered: the date picker writes into it, salvarPeso overwrites it
     * with the typed date at midnight, and preencherPerfil resets it to now.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * 0 makes salvarPeso insert a new row; any other value is the idPeso of the row to update, set
     * by editarPeso and cleared by the new-weight button.
     */
    private int idPeso;
    private GraphView graphPeso, graphAgua;
    private LinearLayout lltTitulos, lltIMC;
    private ProgressBar pgbImagem;
    private TextView txtIMC;
    private ConstraintLayout cltPeso;
    /**
     * Replaced with the saved user on each preencherPerfil; the empty instance created in
     * onCreateView is only a placeholder until then.
     */
    private User user;

    // Banco de dados - Firebase
    private final FirebaseDatabase database = FirebaseDatabase.getInstance();
    private final DatabaseReference databaseRef = database.getReference();
    /**
     * Node users/<id> in the realtime database; the profile goes under "perfil" and each weight
     * under "historicos/peso/<idPeso>".
     */
    private DatabaseReference databaseUsuario;

    // Armazenamento - Firebase
    private final FirebaseStorage storage = FirebaseStorage.getInstance();
    private final StorageReference storageRef = storage.getReference();
    /**
     * Storage object images/<id>.jpg, written by insertImg and read by getImage.
     */
    private StorageReference imgPerfilRef;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_perfil,
                container, false);

        // The id defaults to an empty string when none is stored, and both Firebase paths below
        // are built from it.
        SharedPreferences sharedPreferences = requireContext().getSharedPreferences("USERID", Context.MODE_PRIVATE);
        String id = sharedPreferences.getString("USERID", "");
        databaseUsuario = databaseRef.child("users").child(id);
        imgPerfilRef = storageRef.child("images/" + id + ".jpg");


        // Classe utils
        utils = new Utils(requireContext());

        // Classe para manipulação de imagem
        utilsPicture = new UtilsPicture(requireContext());

        // Placeholder so user is never null before onResume runs preencherPerfil.
        user = new User();

        perfil = requireContext().getSharedPreferences("PERFIL", Context.MODE_PRIVATE);

        imgPerfil = view.findViewById(R.id.imgPerfil);
        imgPerfilEdit = view.findViewById(R.id.imgPerfilEdit);
        txtNomePerfil = view.findViewById(R.id.txtNomePerfil);
        txtIdade = view.findViewById(R.id.txtIdade);
        // pgbImagem must be found before preencherPerfil (in onResume) because getImage shows it.
        // setAltura and setPeso below look up the views preencherPerfil writes to, and setAgua
        // finds graphAgua before preencherGraficoAgua fills it.
        pgbImagem = view.findViewById(R.id.pgbImagem);

        // Altura do usuário
        setAltura();

        // Peso do usuário
        setPeso();

        // Configura o gráfico da água
        setAgua();

        // Preenche o gráfico com os dados do banco
        preencherGraficoAgua();


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Preenche as informações do perfil do usuário, também na volta do editor de perfil
        preencherPerfil();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept; the field is not cleared on detach.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int pos;
        // The adapter reports the row whose context menu was opened; if it throws, nothing is
        // edited or deleted and the event goes to super.
        try {
            pos = adapterPeso.getPosition();
        } catch (Exception e) {
            return super.onContextItemSelected(item);
        }

        // Menu item id 1 opens the row in the weight form, id 2 asks to delete it.
        switch (item.getItemId()) {
            case 1: //Editar
                editarPeso(pesoList.get(pos));
                break;

            case 2: //Excluir
                excluirPeso(pesoList.get(pos));
                break;
        }
        return super.onContextItemSelected(item);
    }

    // Preenche as informações do perfil do usuário
    private void preencherPerfil() {
        // The list is rebuilt from the table on every call, so it must start empty or rows would
        // be doubled.
        pesoList.clear();
        // Unchecking fires the checkbox listener set in setPeso, which hides the fat field and
        // resets it to "0".
        chbGorduraCorporal.setChecked(false);
        // Fresh instance so the new-weight form defaults to today rather than the date of the last
        // save.
        calendar = Calendar.getInstance();
        user = utils.getSavedUser(true);

        // Salva as informações do usuário na Firebase
        databaseUsuario.child("perfil").setValue(user);

        // Returns the locally stored picture, or null while a download from storage may still set
        // it later.
        Bitmap img = getImage();
        if (img != null) {
            imgPerfil.setImageBitmap(img);
        }

        // Tapping the picture shows the edit icon for three seconds; tapping that icon opens the
        // image picker. Both listeners are set again on each refresh, replacing the previous ones.
        imgPerfil.setOnClickListener(view -> mostrarEditarImagem());
        imgPerfilEdit.setOnClickListener(view -> escolherImagemPerfil());

        txtNomePerfil.setText(user.getNome());
        // getIdade throws when the birth date is missing or not day/month/year, and only the age
        // label is skipped then.
        try {
            txtIdade.setText(getIdade() + getString(R.string.text_idade_2));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Altura do usuário
        txtAltura.setText(
                user.getAltura() == 0 ? getString(R.string.text_sem_altura) :
                        getString(R.string.text_altura_2)
                                + user.getAltura() + " m"
        );

        // Stays 0 when the table has no rows, which hides the weight panel and the BMI line below.
        double pesoAtual = 0;
        // Peso do usuário
        try {
            // Ascending date order means the loop leaves pesoAtual at the most recent weight.
            Cursor cursor = App.bancoDados.rawQuery("SELECT * FROM historicopeso ORDER BY data ASC", null);

            int indicePeso = cursor.getColumnIndex("idPeso");
            int indicePesoUsuario = cursor.getColumnIndex("peso");
            int indiceGordura = cursor.getColumnIndex("gordura");
            int indiceData = cursor.getColumnIndex("data");

            // Every local row is pushed to Firebase under its own id, so the remote history is
            // overwritten with the local one on each refresh.
            while (cursor.moveToNext()) {
                int id = cursor.getInt(indicePeso);
                pesoAtual = cursor.getDouble(indicePesoUsuario);
                double gordura = cursor.getDouble(indiceGordura);
                long data = cursor.getLong(indiceData);

                Peso peso = new Peso(id, pesoAtual, gordura, data);

                // Salva o peso na Firebase
                databaseUsuario.child("historicos")
                        .child("peso")
                        .child(String.valueOf(id))
                        .setValue(peso);

                pesoList.add(peso);
            }

            cursor.close();

            String peso;
            // Zero means no weights, so the weight panel is hidden; otherwise the latest weight is
            // shown and saved as a float under PESO.
            if (pesoAtual == 0) {
                peso = getString(R.string.text_sem_peso);
                cltPeso.setVisibility(View.GONE);
            } else {
                peso = getString(R.string.text_peso_atual)
                        + pesoAtual + " kg";
                cltPeso.setVisibility(View.VISIBLE);
                perfil.edit().putFloat("PESO", (float) pesoAtual).apply();
                // The metabolic rate is recomputed only when TMB_ATUALIZAR is set. Height goes in
                // as whole centimetres, so 1.75 m becomes 175, and sex as its first character.
                // Without a sex or a valid birth date it is left as it was, and the rest still shows.
                if (perfil.getBoolean("TMB_ATUALIZAR", false)) {
                    try {
                        perfil.edit().putInt("TMB", new Calculadoras().TaxaMetabolicaBasal(
                                user.getSexo().substring(0, 1),
                                (int) (user.getAltura() * 100), // altura em cm
                                getIdade(),
                                pesoAtual,
                                perfil.getInt("TMB_ATIVIDADE_FISICA", 0),
                                perfil.getBoolean("TMB_EUTROFICO_OBESO", false)
                        )).apply();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }

            txtPesoAtual.setText(peso);


            // The list becomes newest first for the RecyclerView; preencherGraficoPeso reverses
            // its points back to oldest first.
            Collections.reverse(pesoList);

            // The graph is rebuilt before the adapter is told the list changed, both from the same
            // reversed list.
            preencherGraficoPeso();

            adapterPeso.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Switching between list and graph is offered only with two or more entries.
        if (pesoList.size() <= 1) {
            btnTrocar.setVisibility(View.GONE);
        } else {
            btnTrocar.setVisibility(View.VISIBLE);
        }


        ///////////// IMC  /////////////
        double altura = user.getAltura();
        // BMI needs both values, with height passed in centimetres (1.75 m becomes 175).
        if (pesoAtual > 0 && altura > 0) { // Verifica se tem peso e altura
            double imc = new Calculadoras().imc(pesoAtual, (int) (altura * 100));

            String textoIMC;
            // Bands are chosen by strict less-than, so 22.04 falls in the third band and shows as
            // "22,0", while exactly 24.9 falls in the fourth and exactly 40 in the last.
            if (imc < 16.9) {
                textoIMC = getString(R.string.text_seu_imc)
                        + imcConvert(imc)
                        + getString(R.string.text_imc_1);
            } else if (imc < 18.4) {
                textoIMC = getString(R.string.text_seu_imc)
                        + imcConvert(imc)
                        + getString(R.string.text_imc_2);
            } else if (imc < 24.9) {
                textoIMC = getString(R.string.text_seu_imc)
                        + imcConvert(imc)
                        + getString(R.string.text_imc_3);
            } else if (imc < 29.9) {
                textoIMC = getString(R.string.text_seu_imc)
                        + imcConvert(imc)
                        + getString(R.string.text_imc_4);
            } else if (imc < 34.9) {
                textoIMC = getString(R.string.text_seu_imc)
                        + imcConvert(imc)
                        + getString(R.string.text_imc_5);
            } else if (imc < 40) {
                textoIMC = getString(R.string.text_seu_imc)
                        + imcConvert(imc)
                        + getString(R.string.text_imc_6);
            } else {
                textoIMC = getString(R.string.text_seu_imc)
                        + imcConvert(imc)
                        + getString(R.string.text_imc_7);
            }

            txtIMC.setText(textoIMC);

            lltIMC.setVisibility(View.VISIBLE);
        } else {
            lltIMC.setVisibility(View.GONE);
        }
    }


    /**
     * Expects day/month/year separated by slashes; "15/03/1990" sets year 1990, month index 2 and
     * day 15 at 00:00:00. A null date, fewer than three parts or non-numeric parts throw, which
     * both callers catch.
     */
    private int getIdade() {
        String[] dataNascimento = user.getDataNascimento().split("/");
        String diaNascimento = dataNascimento[0];
        String mesNascimento = dataNascimento[1];
        String anoNascimento = dataNascimento[2];

        // Calendar usa meses a partir de 0
        Calendar nascimento = Calendar.getInstance();
        nascimento.set(Integer.parseInt(anoNascimento), Integer.parseInt(mesNascimento) - 1,
                Integer.parseInt(diaNascimento), 0, 0, 0);

        return utils.getAge(nascimento.getTime());
    }

    /**
     * Fades the edit icon in over 300 ms and posts a fade-out and hide three seconds later; each
     * tap posts another hide.
     */
    private void mostrarEditarImagem() {
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(300);

        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(300);

        imgPerfilEdit.setAnimation(fadeIn);
        imgPerfilEdit.setVisibility(View.VISIBLE);

        // Built on the thread that handles the tap, so the delayed hide runs there too.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            imgPerfilEdit.setAnimation(fadeOut);
            imgPerfilEdit.setVisibility(View.GONE);
        }, 3000);
    }

    /**
     * One decimal with a Brazilian comma, so 22.04 becomes "22,0".
     */
    private String imcConvert(double d) {
        return String.format(new Locale("pt", "BR"), "%.1f", d);
    }

    // Altura do usuário
    private void setAltura() {
        // Wires the height editor: a pencil opens the card with the saved height, the save button
        // validates and stores it, and the close icon hides the card.
        txtAltura = view.findViewById(R.id.txtAltura);
        ImageView btnEditarAltura = view.findViewById(R.id.btnEditarAltura);
        cvAltura = view.findViewById(R.id.cvAltura);
        edtAltura = view.findViewById(R.id.edtAltura);
        Button btnSalvarAltura = view.findViewById(R.id.btnSalvarAltura);
        ImageView imgFecharAltura = view.findViewById(R.id.imgFecharAltura);

        btnEditarAltura.setOnClickListener(v -> {
            if (cvNovoPeso.getVisibility() != View.VISIBLE) {
                // Opens only while the weight form is closed, so just one editor shows at a time.
                // With no saved height it starts from 0.00. Two decimals are written back, so a
                // saved 1.8 shows as 1.80 and not, through the formatter, as 0.18.
                edtAltura.setText(String.format(Locale.US, "%.2f", Double.parseDouble(perfil.getString("ALTURA", "0"))));
                cvAltura.setVisibility(View.VISIBLE);
            }
        });

        btnSalvarAltura.setOnClickListener(v -> salvarAltura());
        imgFecharAltura.setOnClickListener(v -> fecharAltura());
        // Each tap puts the cursor at the end, where the watcher below expects new digits.
        edtAltura.setOnClickListener(v -> edtAltura.setSelection(edtAltura.length()));
        // On finger lift this triggers the click listener above; returning false lets the field
        // handle the touch as usual.
        edtAltura.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                edtAltura.callOnClick();
            }
            return false;
        });

        // Treats the input as a count of centimetres: all separators are removed and the digits
        // divided by 100. Typing 1, 7, 5 after "0.00" gives "0.01", "0.17", "1.75". A fourth digit
        // pushes the integer part past one digit and the formatter keeps only the last one, so
        // "1.755" becomes 17.55 and shows as "7.55".
        edtAltura.addTextChangedListener(new TextWatcher() {
            private String current = "";

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // current holds the text this watcher wrote last; matching it means the change is
                // its own, and removing the listener while setting text keeps setText from
                // re-entering.
                if (!charSequence.toString().equals(current)) {
                    edtAltura.removeTextChangedListener(this);

                    String cleanString = charSequence.toString().replaceAll("[,.]", "");

                    // The leading "0" lets an empty field parse as 0 instead of throwing.
                    double parsed = Double.parseDouble("0" + cleanString);

                    String formatted;
                    // The separator follows the device locale, so the field may hold a comma;
                    // salvarAltura turns it back into a dot.
                    DecimalFormat formatter = new DecimalFormat("0.00");
                    formatter.setMaximumIntegerDigits(1);
                    formatted = formatter.format((parsed / 100));

                    current = formatted;

                    edtAltura.setText(formatted);
                    edtAltura.setSelection(formatted.length());

                    edtAltura.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private void salvarAltura() {
        try {
            // "1,75" becomes 1.75; anything below 1 m, such as 0.95, is rejected with a toast.
            double altura = Double.parseDouble(edtAltura.getText().toString().replace(",", "."));

            if (altura < 1) {
                Toast.makeText(getContext(), R.string.text_valor_invalido, Toast.LENGTH_SHORT).show();
            } else {
                // Stored as a string, which the pencil button parses back with Double.parseDouble.
                perfil.edit()
                        .putString("ALTURA", String.valueOf(altura))
                        .apply();

                fecharAltura();
                Toast.makeText(getContext(), R.string.text_altura_salva, Toast.LENGTH_SHORT).show();

                // Refreshing recomputes the height label, BMI and, when enabled, the metabolic
                // rate.
                preencherPerfil();
            }
        } catch (NumberFormatException | SQLException e) {
            Toast.makeText(getContext(), R.string.text_valor_invalido, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void fecharAltura() {
        cvAltura.setVisibility(View.GONE);
    }

    /**
     * Wires the weight form, the BMI info button, the list/graph switch, the RecyclerView and the
     * date picker; the new-weight and height editors each open only while the other is closed.
     */
    private void setPeso() {
        txtPesoAtual = view.findViewById(R.id.txtPesoAtual);

        Button btnNovoPeso = view.findViewById(R.id.btnNovoPeso);
        lltTitulos = view.findViewById(R.id.lltTitulos);
        rcvPeso = view.findViewById(R.id.rcvPeso);
        cvNovoPeso = view.findViewById(R.id.cvNovoPeso);
        edtPeso = view.findViewById(R.id.edtPeso);

        chbGorduraCorporal = view.findViewById(R.id.chbGorduraCorporal);
        edtGorduraCorporal = view.findViewById(R.id.edtGorduraCorporal);

        edtDataPeso = view.findViewById(R.id.edtDataPeso);
        Button btnSalvarPeso = view.findViewById(R.id.btnSalvarPeso);
        ImageView imgFecharPeso = view.findViewById(R.id.imgFecharPeso);
        btnTrocar = view.findViewById(R.id.btnTrocar);
        cltPeso = view.findViewById(R.id.cltPeso);

        lltIMC = view.findViewById(R.id.lltIMC);
        txtIMC = view.findViewById(R.id.txtIMC);

        ImageView btnIMCInfo = view.findViewById(R.id.btnIMCInfo);

        // Long-pressing a row opens the context menu handled by onContextItemSelected.
        registerForContextMenu(rcvPeso);

        // length minus 3 places the cursor just before the " kg" suffix.
        edtPeso.setOnClickListener(v -> edtPeso.setSelection(edtPeso.length() - 3));
        edtPeso.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                edtPeso.callOnClick();
            }
            return false;
        });

        // Treats the input as tenths of a kilogram: " ", "k", "g", commas and dots are removed and
        // the digits divided by 10. Starting from "00.0 kg" and typing 7, 5, 2 gives "00.7 kg",
        // "07.5 kg", "75.2 kg". At most three integer digits are kept, so a fifth digit drops the
        // leading one.
        edtPeso.addTextChangedListener(new TextWatcher() {
            private String current = "";

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (!charSequence.toString().equals(current)) {
                    edtPeso.removeTextChangedListener(this);

                    String cleanString = charSequence.toString().replaceAll("[ kg,.]", "");

                    double parsed = Double.parseDouble("0" + cleanString);

                    String formatted;
                    DecimalFormat formatter = new DecimalFormat("00.0");
                    formatter.setMaximumIntegerDigits(3);
                    formatted = formatter.format((parsed / 10)) + " kg";

                    current = formatted;

                    edtPeso.setText(formatted);
                    edtPeso.setSelection(formatted.length() - 3);

                    edtPeso.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Either way the field is reset to "0", which the watcher shows as "00.0%"; salvarPeso
        // parses that as 0, meaning no body fat recorded.
        chbGorduraCorporal.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                edtGorduraCorporal.setVisibility(View.VISIBLE);
            } else {
                edtGorduraCorporal.setVisibility(View.GONE);
            }
            edtGorduraCorporal.setText("0");
        });

        // length minus 1 places the cursor just before the "%".
        edtGorduraCorporal.setOnClickListener(v -> edtGorduraCorporal.setSelection(edtGorduraCorporal.length() - 1));
        edtGorduraCorporal.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                edtGorduraCorporal.callOnClick();
            }
            return false;
        });

        // Same digit shifting as the weight field, in tenths of a percent with at most two integer
        // digits: typing 2 then 5 after "00.0%" gives "00.2%" then "02.5%", and 100.0 would show
        // as "00.0%".
        edtGorduraCorporal.addTextChangedListener(new TextWatcher() {
            private String current = "";

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (!charSequence.toString().equals(current)) {
                    edtGorduraCorporal.removeTextChangedListener(this);

                    String cleanString = charSequence.toString().replaceAll("[%,.]", "");

                    double parsed = Double.parseDouble("0" + cleanString);

                    String formatted;
                    DecimalFormat formatter = new DecimalFormat("00.0");
                    formatter.setMaximumIntegerDigits(2);
                    formatted = formatter.format((parsed / 10)) + "%";

                    current = formatted;

                    edtGorduraCorporal.setText(formatted);
                    edtGorduraCorporal.setSelection(formatted.length() - 1);

                    edtGorduraCorporal.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Resets the form for a new entry: zero weight, date from calendar, fat off, and idPeso 0
        // so salvarPeso inserts.
        btnNovoPeso.setOnClickListener(v -> {
            if (cvAltura.getVisibility() != View.VISIBLE) {
                edtPeso.setText("00.0");
                edtDataPeso.setText(utils.formatData(calendar.getTime()));
                edtGorduraCorporal.setText("0");
                chbGorduraCorporal.setChecked(false);
                cvNovoPeso.setVisibility(View.VISIBLE);
                idPeso = 0;
            }
        });

        btnIMCInfo.setOnClickListener(v ->
                Toast.makeText(activity, getString(R.string.text_imc_info), Toast.LENGTH_LONG).show());

        btnSalvarPeso.setOnClickListener(v -> salvarPeso());
        imgFecharPeso.setOnClickListener(v -> fecharNovoPeso());

        btnTrocar.setOnClickListener(v -> trocarVisualizacao());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // The adapter receives pesoList itself, which preencherPerfil refills and then signals
        // with notifyDataSetChanged.
        adapterPeso = new AdapterPeso(getContext(), pesoList);

        rcvPeso.setLayoutManager(layoutManager);
        rcvPeso.setAdapter(adapterPeso);

        // The chosen day is written into the shared calendar, so the picker reopens on it and
        // updatePeso shows it in the date field.
        DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updatePeso();
        };

        edtDataPeso.setOnClickListener(v -> {
            DatePickerDialog datePicker = new DatePickerDialog(activity, date,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // Dates after the current moment cannot be picked.
            datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePicker.show();
        });
    }

    /**
     * INVISIBLE rather than GONE keeps the space of the hidden view so the layout does not jump;
     * the button text names the view the next tap switches to.
     */
    private void trocarVisualizacao() {
        if (graphPeso.getVisibility() == View.VISIBLE) {
            graphPeso.setVisibility(View.INVISIBLE);
            rcvPeso.setVisibility(View.VISIBLE);
            lltTitulos.setVisibility(View.VISIBLE);
            btnTrocar.setText(R.string.btn_trocar_grafico);
        } else {
            graphPeso.setVisibility(View.VISIBLE);
            rcvPeso.setVisibility(View.INVISIBLE);
            lltTitulos.setVisibility(View.INVISIBLE);
            btnTrocar.setText(R.string.btn_trocar_lista);
        }
    }

    /**
     * An empty date field means the form was closed or never filled; the error is then shown on
     * the weight field.
     */
    private void salvarPeso() {
        if (!edtDataPeso.getText().toString().isEmpty()) {
            try {
                // "75,2 kg" becomes 75.2; text that still cannot be parsed goes to the
                // NumberFormatException catch below.
                double peso = Double.parseDouble(
                        edtPeso.getText()
                                .toString()
                                .replace(",", ".")
                                .replace(" kg", "")
                );

                // Any parse failure stores 0, the same value the hidden, reset field gives.
                double gordura;
                try {
                    gordura =
                            Double.parseDouble(
                                    edtGorduraCorporal.getText()
                                            .toString()
                                            .replace(",", ".")
                                            .replace("%", "")
                            );
                } catch (Exception e) {
                    gordura = 0;
                }

                // The date is read back from the field in day/month/year order and set at
                // midnight, so edits keep the same day whatever time they are saved.
                String[] data = edtDataPeso.getText().toString().split("/");
                String dia = data[0];
                String mes = data[1];
                String ano = data[2];
                calendar.set(Integer.parseInt(ano), Integer.parseInt(mes) - 1,
                        Integer.parseInt(dia), 0, 0, 0);

                // Weights below 20 kg, such as 19.9, are rejected and the form stays open.
                if (peso < 20) {
                    Toast.makeText(getContext(), R.string.text_valor_invalido, Toast.LENGTH_SHORT).show();
                } else if (edtDataPeso.getText().toString().isEmpty()) {
                    Toast.makeText(getContext(), R.string.text_data_invalida, Toast.LENGTH_SHORT).show();
                } else {
                    // The numbers are concatenated through Java's own toString, which always uses
                    // a dot, so the SQL does not depend on the device locale.
                    if (idPeso == 0) { //Insert
                        App.bancoDados.execSQL("INSERT INTO historicopeso (peso, gordura, data) "
                                + "VALUES (" + peso + ", " + gordura + ", " + calendar.getTimeInMillis() + ")");
                    } else { //Atualizar
                        App.bancoDados.execSQL(
                                "UPDATE historicopeso"
                                        + " SET peso = " + peso
                                        + ", gordura = " + gordura
                                        + ", data = " + calendar.getTimeInMillis()
                                        + " WHERE idPeso = "
                                        + idPeso
                        );
                    }

                    // Closing clears the date field and hides the keyboard before the refresh
                    // rebuilds the list and graph.
                    fecharNovoPeso();
                    Toast.makeText(getContext(), R.string.text_peso_salvo, Toast.LENGTH_SHORT).show();

                    preencherPerfil();
                }
            } catch (NumberFormatException | SQLException e) {
                Toast.makeText(getContext(), R.string.text_valor_invalido, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else {
            edtPeso.setError(getString(R.string.text_valor_invalido));
        }
    }

    /**
     * Clearing the date is what makes a later salvarPeso without reopening the form show the
     * error.
     */
    private void fecharNovoPeso() {
        edtDataPeso.setText("");
        cvNovoPeso.setVisibility(View.GONE);
        utils.hideKeyboard(requireContext(), requireView());
    }

    // Coloca a data escolhida no edtDataPeso
    private void updatePeso() {
        edtDataPeso.setText(utils.formatData(calendar.getTime()));
    }

    /**
     * The checkbox is set first because its listener resets the fat text to "0"; the real value is
     * written after it. One-decimal values round-trip through the watchers: 75.0 becomes "75.0",
     * then 750 tenths, then "75.0 kg".
     */
    private void editarPeso(Peso peso) {
        chbGorduraCorporal.setChecked(peso.getGordura() > 0);
        edtPeso.setText(String.valueOf(peso.getPeso()));
        edtGorduraCorporal.setText(String.valueOf(peso.getGordura()));
        edtDataPeso.setText(utils.formatData(peso.getData()));
        // A non-zero id makes the next salvarPeso update this row.
        idPeso = peso.getId();

        cvNovoPeso.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for confirmation naming the entry's date; on yes the row is deleted locally and under
     * its id in Firebase, then the screen is refreshed.
     */
    private void excluirPeso(Peso peso) {
        AlertDialog.Builder alerta = new AlertDialog.Builder(activity);
        alerta.setTitle(R.string.text_excluir_peso);
        alerta.setMessage(activity.getResources().getString(R.string.deseja_excluir_peso)
                + utils.formatData(peso.getData()) + "?");

        alerta.setPositiveButton(R.string.text_sim, (dialogInterface, i) -> {
            App.bancoDados.execSQL("DELETE FROM historicopeso WHERE idPeso ="
                    + peso.getId());
            // Remove o peso na Firebase
            databaseUsuario.child("historicos")
                    .child("peso")
                    .child(String.valueOf(peso.getId()))
                    .removeValue();

            Toast.makeText(activity, R.string.text_peso_excluido, Toast.LENGTH_SHORT).show();

            preencherPerfil();
        });
        alerta.setNegativeButton(R.string.text_nao, (dialogInterface, i) -> dialogInterface.dismiss());
        AlertDialog dialogAlerta = alerta.create();
        dialogAlerta.show();
    }

    /**
     * Draws weight and body fat over time from pesoList, which is newest first at this point; an
     * IllegalArgumentException from the graph library is shown as a toast instead of crashing.
     */
    private void preencherGraficoPeso() {
        try {
            graphPeso = view.findViewById(R.id.graphPeso);

            LineGraphSeries<DataPoint> series = new LineGraphSeries<>();
            LineGraphSeries<DataPoint> series2 = new LineGraphSeries<>();

            LinkedList<DataPoint> pontosList = new LinkedList<>();
            LinkedList<DataPoint> pontosList2 = new LinkedList<>();

            // Every entry gives a weight point; only entries with fat above 0 give a fat point.
            for (Peso p : pesoList) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(p.getData());
                DataPoint ponto = new DataPoint(cal.getTime(), p.getPeso());
                pontosList.add(ponto);

                if (p.getGordura() > 0) {
                    DataPoint ponto2 = new DataPoint(cal.getTime(), p.getGordura());
                    pontosList2.add(ponto2);
                }
            }

            // Back to oldest first, the order in which appendData receives points.
            Collections.reverse(pontosList);
            Collections.reverse(pontosList2);

            for (DataPoint p : pontosList) {
                // Without scrolling, keeping at most 50 points per series.
                series.appendData(p, false, 50);
            }
            for (DataPoint p : pontosList2) {
                series2.appendData(p, false, 50);
            }

            series.setColor(Color.GREEN);
            series.setTitle("Peso");
            series.setDrawDataPoints(true);

            series2.setColor(Color.YELLOW);
            series2.setTitle("Gordura Corporal %");
            series2.setDrawDataPoints(true);


            graphPeso.getGridLabelRenderer()
                    .setLabelFormatter(new DateAsXAxisLabelFormatter(getActivity(), utils.formatDiaMes));
            graphPeso.getGridLabelRenderer().setTextSize(22f);
            graphPeso.getGridLabelRenderer()
                    .setHorizontalAxisTitleColor(getResources().getColor(R.color.texto_branco, activity.getTheme()));
            graphPeso.getGridLabelRenderer()
                    .setVerticalLabelsColor(getResources().getColor(R.color.texto_branco, activity.getTheme()));
            graphPeso.getGridLabelRenderer()
                    .setHorizontalLabelsColor(getResources().getColor(R.color.texto_branco, activity.getTheme()));
            graphPeso.getGridLabelRenderer()
                    .setGridColor(getResources().getColor(R.color.texto_branco, activity.getTheme()));

            // Clearing first stops each refresh from stacking another copy of both series.
            if (graphPeso.getSeries().size() > 0) {
                graphPeso.removeAllSeries();
            }

            graphPeso.addSeries(series);
            graphPeso.addSeries(series2);


            graphPeso.getLegendRenderer().setVisible(true);
            graphPeso.getLegendRenderer().setAlign(LegendRenderer.LegendAlign.TOP);

            // The X range spans the first and last weight dates.
            graphPeso.getViewport().setMinX(series.getLowestValueX());
            graphPeso.getViewport().setMaxX(series.getHighestValueX());


            // Weights 70 and 80 with fats 18 and 22 give a Y range of 13 to 105; with no fat
            // points the fallback makes the bottom 45.
            graphPeso.getViewport().setMaxY(series.getHighestValueY() + 25);

            graphPeso.getViewport().setMinY(
                    series2.getLowestValueY() > 0 ?
                            series2.getLowestValueY() - 5
                            :
                            series.getLowestValueY() - 25
            );

            graphPeso.getViewport().setXAxisBoundsManual(true);
            graphPeso.getViewport().setYAxisBoundsManual(true);

            // Without human rounding the manual bounds above are kept as set.
            graphPeso.getGridLabelRenderer().setHumanRounding(false);
            graphPeso.getGridLabelRenderer().setNumVerticalLabels(7);
        } catch (IllegalArgumentException e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Styles the water graph with date labels and white text and grid; called once from
     * onCreateView before preencherGraficoAgua.
     */
    private void setAgua() {
        graphAgua = view.findViewById(R.id.graphAgua);
        graphAgua.getGridLabelRenderer()
                .setLabelFormatter(
                        new DateAsXAxisLabelFormatter(getActivity(), utils.formatDiaMes)
                );
        graphAgua.getGridLabelRenderer().setTextSize(22f);
        graphAgua.getGridLabelRenderer()
                .setHorizontalAxisTitleColor(
                        getResources().getColor(R.color.texto_branco, activity.getTheme())
                );
        graphAgua.getGridLabelRenderer()
                .setVerticalLabelsColor(
                        getResources().getColor(R.color.texto_branco, activity.getTheme())
                );
        graphAgua.getGridLabelRenderer()
                .setHorizontalLabelsColor(
                        getResources().getColor(R.color.texto_branco, activity.getTheme())
                );
        graphAgua.getGridLabelRenderer()
                .setGridColor(
                        getResources().getColor(R.color.texto_branco, activity.getTheme())
                );
    }

    /**
     * Builds a bar for each of eight days from tomorrow back to six days ago, using the water rows
     * whose date falls on that day and 0 where none does.
     */
    private void preencherGraficoAgua() {
        try {
            BarGraphSeries<DataPoint> series = new BarGraphSeries<>();

            LinkedList<DataPoint> pontosList = new LinkedList<>();

            Cursor cursor = App.bancoDados.rawQuery("SELECT * FROM historicoagua ORDER BY data ASC", null);

            int indiceCoposAgua = cursor.getColumnIndex("coposAgua");
            int indiceData = cursor.getColumnIndex("data");

            // i runs from -1 to 6, so if today is the 10th the days are the 11th down to the 4th,
            // each set to midnight.
            for (int i = -1; i < 7; i++) {
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, -i);
                cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);

                String dia = utils.formatDia.format(cal.getTimeInMillis());
                String mes = utils.formatMes.format(cal.getTimeInMillis());
                String ano = utils.formatAno.format(cal.getTimeInMillis());

                // Year, month and day strings are joined into a key that is compared with the same
                // key built for each row.
                String data = ano + mes + dia;
                boolean temRegistro = false;

                // The cursor is repositioned for every day and read from there to the end.
                cursor.moveToPosition(cursor.getCount() - 8); // Percorre apenas os últimos 7 registros
                while (cursor.moveToNext()) {
                    long t = cursor.getLong(indiceData);

                    String anoTemp = utils.formatAno.format(t);
                    String mesTemp = utils.formatMes.format(t);
                    String diaTemp = utils.formatDia.format(t);

                    String dataTemp = anoTemp + mesTemp + diaTemp;

                    if (dataTemp.equals(data)) {
                        try {
                            // The bar height is the stored count times 100.
                            DataPoint ponto = new DataPoint(cal.getTime(), cursor.getInt(indiceCoposAgua) * 100);
                            pontosList.add(ponto);
                            temRegistro = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Days with no matching row still get a zero bar, so there is one bar per day even
                // without records.
                if (!temRegistro) {
                    DataPoint ponto = new DataPoint(cal.getTime(), 0);
                    pontosList.add(ponto);
                }
            }

            cursor.close();

            graphAgua.getGridLabelRenderer().setNumHorizontalLabels(8);

            // Back to oldest first before appending.
            Collections.reverse(pontosList);

            for (DataPoint p : pontosList) {
                // Scrolls to the end and keeps at most eight points, one per day.
                series.appendData(p, true, 8);
            }

            series.setSpacing(30);
            series.setDrawValuesOnTop(true);
            series.setValuesOnTopColor(
                    getResources().getColor(R.color.texto_branco, activity.getTheme())
            );

            graphAgua.addSeries(series);

            // The X range runs from the oldest day to tomorrow.
            graphAgua.getViewport().setMinX(pontosList.getFirst().getX());
            graphAgua.getViewport().setMaxX(pontosList.getLast().getX());

            graphAgua.getViewport().setXAxisBoundsManual(true);

            graphAgua.getGridLabelRenderer().setHumanRounding(false);
        } catch (IllegalArgumentException e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the picker; a picked bitmap is shown at once and stored by insertImg, while cancelling
     * does nothing.
     */
    private void escolherImagemPerfil() {
        PickImageDialog.build(new PickSetup())
                .setOnPickResult(r -> {
                    imgPerfil.setImageBitmap(r.getBitmap());
                    insertImg(r.getBitmap());
                })
                .setOnPickCancel(() -> {
                }).show(requireActivity().getSupportFragmentManager());
    }

    /**
     * Resizes with 800 by 800 and stores the bytes locally, then uploads the same bytes to the
     * storage path; the upload's success and failure are ignored.
     */
    public void insertImg(Bitmap bmp) {
        byte[] byteArray = utilsPicture.getBitmapAsByteArray(utilsPicture.resize(bmp, 800, 800));

        ContentValues cv = new ContentValues();
        cv.put("img", byteArray);


        // Depends on getImage having run, as it does on each onResume, so that an existing row is
        // updated instead of a second one being added. With no where clause the update applies to
        // every row.
        if (temImagemPerfil) { // Já tem uma imagem na tabela - Atualiza
            App.bancoDados.update("imagemperfil", cv, null, null);
        } else { // Não tem imagem na tabela - Insere
            App.bancoDados.insert("imagemperfil", null, cv);
        }

        // Salva a imagem na Firebase
        imgPerfilRef.putBytes(byteArray)
                .addOnFailureListener(exception -> {

                }).addOnSuccessListener(taskSnapshot -> {

        });
    }

    /**
     * Returns the local picture when one can be read; otherwise shows the spinner, starts a
     * download and returns null, and the download sets the picture later.
     */
    public Bitmap getImage() {
        try {
            Cursor cursor = App.bancoDados.rawQuery("SELECT img FROM imagemperfil", null);

            // Only the first row is read.
            if (cursor.moveToFirst()) {
                temImagemPerfil = true;
                byte[] img = cursor.getBlob(0);

                cursor.close();
                // decodeByteArray gives null for bytes it cannot decode, and preencherPerfil then
                // keeps the current image.
                return BitmapFactory.decodeByteArray(img, 0, img.length);
            }
            cursor.close();

        } catch (Exception e) {
            // toString holds the exception's class name, which its message does not.
            String msg = e.toString();
            if (Objects.requireNonNull(msg).contains("SQLiteBlobTooBigException")) {
                temImagemPerfil = true;
            }
            e.printStackTrace();
        }


        // Reached when no row exists or reading it failed; the spinner stays until the download
        // succeeds or fails.
        pgbImagem.setVisibility(View.VISIBLE);

        // Baixa a imagem da Firebase
        final long FIVE_MEGABYTES = 1024 * 1024 * 5;
        imgPerfilRef
                .getBytes(FIVE_MEGABYTES)
                .addOnSuccessListener(bytes -> {
                    pgbImagem.setVisibility(View.GONE);

                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    // Storing the download locally lets the next call skip the network; insertImg
                    // also uploads the resized bytes back to the same storage path.
                    insertImg(bitmap);
                    imgPerfil.setImageBitmap(bitmap);
                }).addOnFailureListener(e -> {
                    pgbImagem.setVisibility(View.GONE);
        });

        // Always null on this path, since the download finishes asynchronously.
        return null;
    }
}
