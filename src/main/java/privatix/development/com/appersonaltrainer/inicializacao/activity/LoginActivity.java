/*
 * Signs a user in through Firebase Authentication, either by email and password or with a Google
 * account, then merges the local SQLite tables with that user's node in the Realtime Database
 * before opening MainActivity. onCreate wires the form and registers the Google result launcher,
 * and both sign-in paths end in onAuthSuccess. onAuthSuccess stores the uid and calls
 * atualizarDados, which first pushes every local row to users/<uid> and then starts seven single
 * reads. Each read's callbacks insert remote entries that are missing locally and set one
 * completion flag. iniciarApp runs after every callback and, guarded by started, opens
 * MainActivity once: when all seven flags are set, or at once for a session already found in
 * onStart.
 */
package privatix.development.com.appersonaltrainer.inicializacao.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.corrida.model.Corrida;
import privatix.development.com.appersonaltrainer.historico.model.HistoricoTreino;
import privatix.development.com.appersonaltrainer.lembretes.model.Agua;
import privatix.development.com.appersonaltrainer.perfil.model.Peso;
import privatix.development.com.appersonaltrainer.perfil.model.User;
import privatix.development.com.appersonaltrainer.refeicao.model.Alimento;
import privatix.development.com.appersonaltrainer.refeicao.model.Refeicoes;
import privatix.development.com.appersonaltrainer.treino.model.Aerobico;
import privatix.development.com.appersonaltrainer.treino.model.Exercicio;
import privatix.development.com.appersonaltrainer.treino.model.Treinos;
import privatix.development.com.appersonaltrainer.utils.Constants;
import privatix.development.com.appersonaltrainer.utils.Utils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthEmailException;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.Objects;

public class LoginActivity extends AppCompatActivity {

    /**
     * Compared with the request code in onRequestPermissionsResult. Only a result for code 0 leads
     * to opening MainActivity or signing out; a result for any other code is passed to the
     * superclass and nothing more.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 0;
    private EditText edtEmail;
    private EditText edtSenha;
    /**
     * Preferences file LOGINWITH, under the key LOGINWITH. It holds "EMAIL" or "GOOGLE" for the
     * method of the last successful sign-in, written by signIn and firebaseAuthWithGoogle just
     * before onAuthSuccess.
     */
    private SharedPreferences loginWith;
    private FirebaseAuth auth;
    private Utils utils;
    /**
     * Notification target that iniciarApp forwards to MainActivity as the click_action extra. It
     * keeps its initial value when the launching intent has no click_action, so the extra is
     * always a non-null string.
     */
    private String clickAction = "";
    /**
     * True while the password is shown as plain text. The btnSenha listener flips it and sets the
     * button icon and the field's transformation to match.
     */
    private Boolean verSenha = false;
    private Button btnSenha;

    /**
     * One flag per remote branch that atualizarDados reads back: workouts, workout history, runs,
     * water, weight, profile and meals. Each is set by both callbacks of its listener, and
     * iniciarApp waits for all seven unless signedIn is true.
     */
    private boolean treinos = false;
    private boolean historicoTreinos = false;
    private boolean historicoCorridas = false;
    private boolean historicoAgua = false;
    private boolean historicoPeso = false;
    private boolean perfil = false;
    private boolean refeicoes = false;
    /**
     * True only when onStart found a Firebase session that was already active. iniciarApp then
     * opens MainActivity without waiting for the seven reads. Sign-ins through the form or Google
     * leave it false.
     */
    private boolean signedIn = false;

    /**
     * Set by the first iniciarApp call that actually opens MainActivity. Every listener callback
     * calls iniciarApp again, and this flag turns those later calls into no-ops, so MainActivity
     * is never started twice.
     */
    private boolean started = false;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Launcher for the Google account picker. launchLoginResult must assign it in onCreate,
     * because registerForActivityResult has to be called before the activity reaches the started
     * state.
     */
    private ActivityResultLauncher<Intent> googleLoginResultLauncher;
    /**
     * Made visible when atualizarDados starts pushing and reading, and hidden by iniciarApp just
     * before MainActivity opens.
     */
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        auth = FirebaseAuth.getInstance();
        // Used later by atualizarDados to load the locally saved profile through getSavedUser
        // before uploading it.
        utils = new Utils(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("click_action")) {
                // The extra is read again from the intent, checked for null twice and passed
                // through App.urlNotification. The converted value replaces the empty default and
                // reaches MainActivity only through iniciarApp.
                clickAction = Objects.requireNonNull(getIntent().getExtras()).getString("click_action");
                clickAction = Objects.requireNonNull(clickAction);
                clickAction = App.urlNotification(clickAction);
            }
        }
        progressBar = findViewById(R.id.progressBarLogin);
        edtEmail = findViewById(R.id.edtEmail);
        edtSenha = findViewById(R.id.edtSenha);
        Button btnLogin = findViewById(R.id.btnLogin);
        btnSenha = findViewById(R.id.btnSenha);
        TextView txtCadastrar = findViewById(R.id.txtCadastrar);
        TextView txtEsqueci = findViewById(R.id.txtEsqueci);

        loginWith = getSharedPreferences("LOGINWITH", Context.MODE_PRIVATE);

        // Requests an ID token for the web client id held in the string resource, together with
        // the email. The ID token is what firebaseAuthWithGoogle turns into a Firebase credential;
        // without requestIdToken there would be nothing to exchange.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        // Registers the Google result callback before any click can reach signInGoogle, which uses
        // the launcher assigned here.
        launchLoginResult();

        // Button listeners
        btnLogin.setOnClickListener(v -> signIn());

        findViewById(R.id.btnGoogleSignIn).setOnClickListener(v -> signInGoogle());

        // Swapping the transformation method redraws the text. Both branches then move the
        // selection to the text length, so the cursor stays at the end; with 8 characters typed,
        // it sits at position 8.
        btnSenha.setOnClickListener(v -> {
            if (verSenha) {
                verSenha = false;
                btnSenha.setBackground(getDrawable(R.drawable.senhafechada));
                edtSenha.setTransformationMethod(PasswordTransformationMethod.getInstance());
                int pos = edtSenha.getText().length();
                edtSenha.setSelection(pos);
            } else {
                verSenha = true;
                btnSenha.setBackground(getDrawable(R.drawable.senhaaberta));
                edtSenha.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                int pos = edtSenha.getText().length();
                edtSenha.setSelection(pos);
            }
        });

        // Opens the sign-up screen and finishes this one, so Back from sign-up does not return to
        // this login form.
        txtCadastrar.setOnClickListener(view -> {
            startActivity(new Intent(LoginActivity.this, CadastroActivity.class));
            finish();
        });

        txtEsqueci.setOnClickListener(view -> {
            // A reset needs an address in the email field. An empty field only shows an error
            // message, and no request is sent to Firebase.
            if (edtEmail.getText().toString().isEmpty()) {
                edtEmail.setError(getString(R.string.digite_email_recuperar_senha));
            } else {

                FirebaseAuth.getInstance().sendPasswordResetEmail(edtEmail.getText().toString())
                        .addOnCompleteListener(task -> {
                            if (task.isSuccessful()) {
                                Toast.makeText(LoginActivity.this, R.string.redefinicao_senha_enviada, Toast.LENGTH_SHORT).show();
                                Log.d(Constants.TAG(getApplicationContext()), "Email sent.");
                            } else {
                                edtEmail.setError(getString(R.string.erro_redefinicao_senha));
                            }
                        });

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, not only the first. An existing Firebase session skips the form
        // entirely: it sets signedIn and goes through onAuthSuccess, which then opens MainActivity
        // at once.
        FirebaseUser currentUser = auth.getCurrentUser();
        if (currentUser != null) {
            signedIn = true;
            onAuthSuccess(currentUser);
        }
    }

    /**
     * Email sign-in. validateForm must pass first. On success the method is recorded as EMAIL and
     * the Firebase user goes to onAuthSuccess; on failure a toast is chosen by the exception type.
     */
    private void signIn() {
        Log.d(Constants.TAG(getApplicationContext()), "signIn");
        if (!validateForm()) {
            return;
        }

        String email = edtEmail.getText().toString();
        String password = edtSenha.getText().toString();

        auth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, task -> {
                    Log.d(Constants.TAG(getApplicationContext()), "signIn:onComplete:" + task.isSuccessful());

                    if (task.isSuccessful()) {
                        loginWith.edit().putString("LOGINWITH", "EMAIL").apply();
                        AuthResult result = Objects.requireNonNull(task.getResult());
                        FirebaseUser user = Objects.requireNonNull(result.getUser());
                        onAuthSuccess(user);

                    } else {
                        try {
                            // Rethrowing the task's exception lets the catch clauses choose the
                            // message by type. A wrong password and an unknown user share one
                            // message; an email exception gets the format message; anything else
                            // is reported as a connection error and its message is logged.
                            throw Objects.requireNonNull(task.getException());
                        } catch (FirebaseAuthInvalidCredentialsException | FirebaseAuthInvalidUserException invalidEmail) {
                            Toast.makeText(LoginActivity.this, R.string.text_mensagem_usuario_senha_invalido, Toast.LENGTH_SHORT).show();
                        } catch (FirebaseAuthEmailException invalidFormatEmail) {
                            Toast.makeText(LoginActivity.this, R.string.text_mensagem_formato_email_invalido, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(LoginActivity.this, R.string.erro_conexao, Toast.LENGTH_SHORT).show();
                            Log.e(Constants.TAG(getApplicationContext()), Objects.requireNonNull(e.getMessage()));
                        }
                    }
                });
    }

    private void signInGoogle() {
        // Starts the Google account picker. Its outcome arrives in the callback registered by
        // launchLoginResult, not here.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        googleLoginResultLauncher.launch(signInIntent);
    }

    /**
     * If the stored uid is missing or belongs to another account, these eleven local tables and the
     * PERFIL preferences are emptied before atualizarDados uploads them. This keeps one account's
     * workouts, history, meals and profile from being pushed under another user's node.
     */
    private void onAuthSuccess(FirebaseUser user) {
        SharedPreferences userId = getSharedPreferences("USERID", Context.MODE_PRIVATE);
        if (!userId.getString("USERID", "").equals(user.getUid())) {
            App.bancoDados.execSQL("DELETE FROM treinos");
            App.bancoDados.execSQL("DELETE FROM exercicios");
            App.bancoDados.execSQL("DELETE FROM aerobicos");
            App.bancoDados.execSQL("DELETE FROM historico");
            App.bancoDados.execSQL("DELETE FROM historicocorrida");
            App.bancoDados.execSQL("DELETE FROM historicoagua");
            App.bancoDados.execSQL("DELETE FROM historicopeso");
            App.bancoDados.execSQL("DELETE FROM refeicoes");
            App.bancoDados.execSQL("DELETE FROM alimentos");
            App.bancoDados.execSQL("DELETE FROM historicorefeicoes");
            App.bancoDados.execSQL("DELETE FROM historicoalimentos");
            getSharedPreferences("PERFIL", Context.MODE_PRIVATE).edit().clear().apply();
        }

        // The uid is stored before atualizarDados is called, because atualizarDados reads it back
        // from these same preferences to build the users/<uid> path.
        userId.edit().putString("USERID", user.getUid()).apply();
        atualizarDados();

        // Only a session found in onStart opens MainActivity from here. Form and Google sign-ins
        // wait for the seven reads that atualizarDados has just started.
        if (signedIn) {
            iniciarApp();
        }
    }

    /**
     * Works in two phases on the same users/<uid> node. First, every local workout, exercise,
     * aerobic, workout history, run, water and weight row is written with setValue, plus the
     * profile when it is complete. Then seven single-value reads copy back the remote entries
     * whose keys are not present locally. Writes are fired without waiting for their results. Any
     * exception while building them is printed and ends the method, skipping whatever listeners
     * were not yet registered.
     */
    private void atualizarDados() {
        progressBar.setVisibility(View.VISIBLE);
        SharedPreferences userID = getSharedPreferences("USERID", Context.MODE_PRIVATE);
        String fbUserID = userID.getString("USERID", "");
        DatabaseReference userRef = App.databaseRef
                .child("users")
                .child(fbUserID);

        try {
            // Local ids become child keys, giving treinos/<idTreino> with the workout fields and
            // the exercicios/<idExercicio> and aerobicos/<idAerobico> subtrees. The workout node
            // is written before its children, because setValue on a node replaces the whole
            // subtree beneath it.
            Cursor cursorTreinos = App.bancoDados.rawQuery("SELECT * FROM treinos ORDER BY idTreino ASC", null);

            int indiceNome = cursorTreinos.getColumnIndex("treino");
            int indiceId = cursorTreinos.getColumnIndex("idTreino");
            int indiceData = cursorTreinos.getColumnIndex("data");

            while (cursorTreinos.moveToNext()) {
                Treinos treino = new Treinos();
                treino.setNome(cursorTreinos.getString(indiceNome));
                // The date is read as a long and uploaded as a number. The download phase later
                // inserts it back through String.valueOf.
                treino.setData(cursorTreinos.getLong(indiceData));

                int idTreino = cursorTreinos.getInt(indiceId);

                userRef.child("treinos")
                        .child(String.valueOf(idTreino))
                        .setValue(treino);

                // Exercises are selected by their workout's idTreino. An exercise whose idTreino
                // matches no row in treinos is therefore never uploaded.
                Cursor cursorExercicios = App.bancoDados.rawQuery("SELECT * FROM exercicios WHERE idTreino = " + idTreino, null);

                int indiceIdExercicio = cursorExercicios.getColumnIndex("idExercicio");
                int indiceNomeE = cursorExercicios.getColumnIndex("exercicio");
                int indiceSeries = cursorExercicios.getColumnIndex("series");
                int indiceSerieAtual = cursorExercicios.getColumnIndex("serieAtual");
                int indiceTipoRep = cursorExercicios.getColumnIndex("tipoRep");
                int indiceRep1 = cursorExercicios.getColumnIndex("rep1");
                int indiceRep2 = cursorExercicios.getColumnIndex("rep2");
                int indiceRep3 = cursorExercicios.getColumnIndex("rep3");
                int indiceRep4 = cursorExercicios.getColumnIndex("rep4");
                int indiceRep5 = cursorExercicios.getColumnIndex("rep5");
                int indiceRep6 = cursorExercicios.getColumnIndex("rep6");
                int indiceRep7 = cursorExercicios.getColumnIndex("rep7");
                int indiceRep8 = cursorExercicios.getColumnIndex("rep8");
                int indiceTempoExecucao = cursorExercicios.getColumnIndex("tempoExecucao");
                int indiceDescansoM = cursorExercicios.getColumnIndex("descansoM");
                int indiceDescansoS = cursorExercicios.getColumnIndex("descansoS");
                int indiceUnilateral = cursorExercicios.getColumnIndex("unilateral");
                int indiceIdTreino = cursorExercicios.getColumnIndex("idTreino");
                int indiceObs = cursorExercicios.getColumnIndex("obs");
                int indicePos = cursorExercicios.getColumnIndex("pos");
                int indiceMusculoSpinner = cursorExercicios.getColumnIndex("musculoSpinner");
                int indiceExercicioSpinner = cursorExercicios.getColumnIndex("exercicioSpinner");
                int indiceCompleto = cursorExercicios.getColumnIndex("completo");
                int indiceTempoMedio = cursorExercicios.getColumnIndex("tempoMedio");
                int indiceCarga = cursorExercicios.getColumnIndex("carga");

                while (cursorExercicios.moveToNext()) {
                    Exercicio exercicio = new Exercicio();

                    int idExercicio = cursorExercicios.getInt(indiceIdExercicio);

                    exercicio.setNome(cursorExercicios.getString(indiceNomeE));
                    exercicio.setIdExercicio(idExercicio);
                    exercicio.setNome(cursorExercicios.getString(indiceNomeE));
                    exercicio.setSeries(cursorExercicios.getInt(indiceSeries));
                    exercicio.setTipoRep(cursorExercicios.getInt(indiceTipoRep));
                    exercicio.setRep1(cursorExercicios.getInt(indiceRep1));
                    exercicio.setRep2(cursorExercicios.getInt(indiceRep2));
                    exercicio.setRep3(cursorExercicios.getInt(indiceRep3));
                    exercicio.setRep4(cursorExercicios.getInt(indiceRep4));
                    exercicio.setRep5(cursorExercicios.getInt(indiceRep5));
                    exercicio.setRep6(cursorExercicios.getInt(indiceRep6));
                    exercicio.setRep7(cursorExercicios.getInt(indiceRep7));
                    exercicio.setRep8(cursorExercicios.getInt(indiceRep8));
                    exercicio.setTempoExecucao(cursorExercicios.getInt(indiceTempoExecucao));
                    exercicio.setDescansoM(cursorExercicios.getInt(indiceDescansoM));
                    exercicio.setDescansoS(cursorExercicios.getInt(indiceDescansoS));
                    exercicio.setUnilateral(cursorExercicios.getInt(indiceUnilateral));
                    exercicio.setIdTreino(cursorExercicios.getInt(indiceIdTreino));
                    exercicio.setMusculoSpinner(cursorExercicios.getInt(indiceMusculoSpinner));
                    exercicio.setExercicioSpinner(cursorExercicios.getInt(indiceExercicioSpinner));
                    exercicio.setCompleto(cursorExercicios.getInt(indiceCompleto));
                    exercicio.setObs(cursorExercicios.getString(indiceObs));
                    exercicio.setPos(cursorExercicios.getInt(indicePos));
                    exercicio.setSerieAtual(cursorExercicios.getInt(indiceSerieAtual));
                    exercicio.setTempoMedio(cursorExercicios.getInt(indiceTempoMedio));
                    exercicio.setCarga(cursorExercicios.getString(indiceCarga));

                    // Each exercise is written under its own idExercicio inside its workout, so
                    // uploading the same rows again overwrites the same keys instead of adding
                    // copies.
                    userRef.child("treinos")
                            .child(String.valueOf(idTreino))
                            .child("exercicios")
                            .child(String.valueOf(idExercicio))
                            .setValue(exercicio);
                }
                cursorExercicios.close();

                // Aerobic rows for the same workout follow the same pattern. Their id is read as a
                // string and used directly as the child key.
                Cursor cursorAerobicos = App.bancoDados.rawQuery("SELECT * FROM aerobicos WHERE idTreino = " + idTreino, null);

                int indiceIdAerobicos = cursorAerobicos.getColumnIndex("idAerobico");
                int indiceNomeAerobicos = cursorAerobicos.getColumnIndex("aerobico");
                int indiceDuracaoH = cursorAerobicos.getColumnIndex("duracaoH");
                int indiceDuracaoM = cursorAerobicos.getColumnIndex("duracaoM");
                int indiceDuracaoS = cursorAerobicos.getColumnIndex("duracaoS");
                int indiceSeriesA = cursorAerobicos.getColumnIndex("series");
                int indiceDescansoAM = cursorAerobicos.getColumnIndex("descansoM");
                int indiceDescansoAS = cursorAerobicos.getColumnIndex("descansoS");
                int indiceDistancia = cursorAerobicos.getColumnIndex("distancia");
                int indiceKm = cursorAerobicos.getColumnIndex("km");
                int indiceObsA = cursorAerobicos.getColumnIndex("obs");
                int indicePosA = cursorAerobicos.getColumnIndex("pos");
                int indiceIdTreinoA = cursorAerobicos.getColumnIndex("idTreino");
                int indiceTempoMedioA = cursorAerobicos.getColumnIndex("tempoMedio");

                while (cursorAerobicos.moveToNext()) {
                    Aerobico aerobico = new Aerobico();

                    String idAerobico = cursorAerobicos.getString(indiceIdAerobicos);

                    aerobico.setNome(cursorAerobicos.getString(indiceNomeAerobicos));
                    aerobico.setDuracaoH(cursorAerobicos.getString(indiceDuracaoH));
                    aerobico.setDuracaoM(cursorAerobicos.getString(indiceDuracaoM));
                    aerobico.setDuracaoS(cursorAerobicos.getString(indiceDuracaoS));
                    aerobico.setSeries(cursorAerobicos.getString(indiceSeriesA));
                    aerobico.setDescansoM(cursorAerobicos.getString(indiceDescansoAM));
                    aerobico.setDescansoS(cursorAerobicos.getString(indiceDescansoAS));
                    aerobico.setDistancia(cursorAerobicos.getString(indiceDistancia));
                    aerobico.setKm(cursorAerobicos.getString(indiceKm));
                    aerobico.setObs(cursorAerobicos.getString(indiceObsA));
                    aerobico.setPos(cursorAerobicos.getInt(indicePosA));
                    aerobico.setIdTreino(cursorAerobicos.getString(indiceIdTreinoA));
                    aerobico.setTempoMedio(cursorAerobicos.getString(indiceTempoMedioA));

                    userRef.child("treinos")
                            .child(String.valueOf(idTreino))
                            .child("aerobicos")
                            .child(idAerobico)
                            .setValue(aerobico);
                }

                cursorAerobicos.close();
            }
            cursorTreinos.close();

            // Workout history goes under historicos/treinos, keyed by idHistorico. Runs, water and
            // weight below use the same layout under historicos/corridas, historicos/agua and
            // historicos/peso.
            Cursor cursorHistorico = App.bancoDados.rawQuery("SELECT * FROM historico ORDER BY idHistorico ASC", null);

            int indiceIdHistorico = cursorHistorico.getColumnIndex("idHistorico");
            int indiceIdTreinoH = cursorHistorico.getColumnIndex("idTreino");
            int indiceNomeH = cursorHistorico.getColumnIndex("treinoH");
            int indiceDataH = cursorHistorico.getColumnIndex("data");
            int indiceDataInicioH = cursorHistorico.getColumnIndex("dataInicio");

            while (cursorHistorico.moveToNext()) {
                HistoricoTreino historicoTreino = new HistoricoTreino();

                String idH = cursorHistorico.getString(indiceIdHistorico);

                historicoTreino.setNome(cursorHistorico.getString(indiceNomeH));
                historicoTreino.setIdTreino(cursorHistorico.getString(indiceIdTreinoH));
                historicoTreino.setData(cursorHistorico.getString(indiceDataH));
                historicoTreino.setDataInicio(cursorHistorico.getString(indiceDataInicioH));

                userRef.child("historicos")
                        .child("treinos")
                        .child(idH)
                        .setValue(historicoTreino);
            }

            cursorHistorico.close();

            Cursor cursorCorrida = App.bancoDados.rawQuery("SELECT * FROM historicocorrida ORDER BY idHistoricoCorrida ASC", null);

            int indiceIdHistoricoCorrida = cursorCorrida.getColumnIndex("idHistoricoCorrida");
            int indiceTempoC = cursorCorrida.getColumnIndex("tempo");
            int indiceDistanciaC = cursorCorrida.getColumnIndex("distancia");
            int indiceVelocidadeC = cursorCorrida.getColumnIndex("velocidade");
            int indicePathFotoC = cursorCorrida.getColumnIndex("pathImagem");
            int indiceDataC = cursorCorrida.getColumnIndex("data");

            while (cursorCorrida.moveToNext()) {
                // Runs are built through the constructor rather than setters. The date comes from
                // the data column as a long.
                Corrida corrida = new Corrida(cursorCorrida.getString(indiceTempoC),
                        cursorCorrida.getString(indiceDistanciaC),
                        cursorCorrida.getString(indiceVelocidadeC),
                        cursorCorrida.getString(indicePathFotoC),
                        cursorCorrida.getLong(indiceDataC));

                String idCorrida = cursorCorrida.getString(indiceIdHistoricoCorrida);

                userRef.child("historicos")
                        .child("corridas")
                        .child(idCorrida)
                        .setValue(corrida);
            }

            cursorCorrida.close();

            Cursor cursorAgua = App.bancoDados.rawQuery("SELECT * FROM historicoagua ORDER BY idHistoricoAgua ASC", null);

            int indiceIdHistoricoAgua = cursorAgua.getColumnIndex("idHistoricoAgua");
            int indiceCoposA = cursorAgua.getColumnIndex("coposAgua");
            int indiceDataA = cursorAgua.getColumnIndex("data");

            while (cursorAgua.moveToNext()) {
                Agua agua = new Agua();

                String idAgua = cursorAgua.getString(indiceIdHistoricoAgua);

                agua.setCopos(cursorAgua.getInt(indiceCoposA));
                agua.setData(cursorAgua.getLong(indiceDataA));

                userRef.child("historicos")
                        .child("agua")
                        .child(idAgua)
                        .setValue(agua);
            }

            cursorAgua.close();


            // Weight rows are read in date order, not id order. This only changes the order of the
            // writes, since each row lands under its own idPeso key.
            Cursor cursorPeso = App.bancoDados.rawQuery("SELECT * FROM historicopeso ORDER BY data ASC", null);
            int indiceIdPeso = cursorPeso.getColumnIndex("idPeso");
            int indicePesoP = cursorPeso.getColumnIndex("peso");
            int indiceGorduraP = cursorPeso.getColumnIndex("gordura");
            int indiceDataP = cursorPeso.getColumnIndex("data");


            while (cursorPeso.moveToNext()) {
                Peso peso = new Peso();

                int idP = cursorPeso.getInt(indiceIdPeso);

                peso.setId(idP);
                peso.setPeso(cursorPeso.getDouble(indicePesoP));
                peso.setGordura(cursorPeso.getDouble(indiceGorduraP));
                peso.setData(cursorPeso.getLong(indiceDataP));

                userRef.child("historicos")
                        .child("peso")
                        .child(String.valueOf(idP))
                        .setValue(peso);
            }
            cursorPeso.close();

            // The profile is uploaded only when name, birth date and sex are all filled in. This
            // keeps an incomplete local profile from overwriting the remote one. Only the profile's
            // own fields are written: admin stays as the server has it, for the listener below.
            User user = utils.getSavedUser(false);
            if (!user.getNome().isEmpty() && !user.getDataNascimento().isEmpty() && !user.getSexo().isEmpty()) {
                DatabaseReference perfilRef = userRef.child("perfil");
                perfilRef.child("nome").setValue(user.getNome());
                perfilRef.child("sexo").setValue(user.getSexo());
                perfilRef.child("dataNascimento").setValue(user.getDataNascimento());
                perfilRef.child("altura").setValue(user.getAltura());
            }

            // For each remote workout key, the local treinos table is scanned for an equal
            // idTreino. Only keys with no match are inserted, together with all of their remote
            // exercises and aerobics. For example, with local ids 1 and 2 and remote keys "1", "2"
            // and "3", only "3" is inserted, as idTreino 3 with its children.
            ValueEventListener userListenerTreinos = new ValueEventListener() {

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        final String key = ds.getKey();
                        final Treinos treino = ds.getValue(Treinos.class);

                        Cursor cursorTreinos = App.bancoDados.rawQuery("SELECT * FROM treinos ORDER BY idTreino ASC", null);

                        boolean existe = false;

                        // The scan stops at the first match. Ids are compared as text, so a local
                        // 3 read with getString matches the key "3".
                        while (cursorTreinos.moveToNext() && !existe) {
                            String idTreino = cursorTreinos.getString(cursorTreinos.getColumnIndex("idTreino"));

                            if (idTreino.equals(key)) {
                                existe = true;
                            }
                        }
                        cursorTreinos.close();
                        if (!existe) {
                            App.bancoDados.execSQL("INSERT INTO treinos (idTreino, treino, data) VALUES (?, ?, ?)",
                                    new Object[]{key, String.valueOf(treino.getNome()), String.valueOf(treino.getData())});

                            for (DataSnapshot dsExercicio : dataSnapshot.child(key).child("exercicios").getChildren()) {
                                Exercicio exercicio = dsExercicio.getValue(Exercicio.class);

                                // idExercicio is not in the column list, so the remote exercise
                                // key is not kept. completo is written as 0 and serieAtual as 1
                                // rather than taken from the remote object.
                                App.bancoDados.execSQL("INSERT INTO exercicios (exercicio, series, tipoRep, rep1, rep2," +
                                        "rep3, rep4, rep5, rep6, rep7, rep8, tempoExecucao, descansoM, descansoS, unilateral, " +
                                        "idTreino, musculoSpinner, exercicioSpinner, completo, obs, pos, serieAtual, tempoMedio, carga) " +
                                        "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, ?, ?, 1, ?, ?)",
                                        new Object[]{String.valueOf(exercicio.getNome()), exercicio.getSeries(), exercicio.getTipoRep(),
                                                exercicio.getRep1(), exercicio.getRep2(), exercicio.getRep3(),
                                                exercicio.getRep4(), exercicio.getRep5(), exercicio.getRep6(),
                                                exercicio.getRep7(), exercicio.getRep8(), exercicio.getTempoExecucao(),
                                                exercicio.getDescansoM(), exercicio.getDescansoS(), exercicio.getUnilateral(),
                                                exercicio.getIdTreino(), exercicio.getMusculoSpinner(), exercicio.getExercicioSpinner(),
                                                String.valueOf(exercicio.getObs()), exercicio.getPos(), exercicio.getTempoMedio(),
                                                exercicio.getCarga()});
                            }

                            for (DataSnapshot dsAerobico : dataSnapshot.child(key).child("aerobicos").getChildren()) {
                                Aerobico aerobico = dsAerobico.getValue(Aerobico.class);

                                // The idTreino column gets the workout key from the loop, not the
                                // idTreino stored inside the remote aerobic object. idAerobico is
                                // not listed, so the remote aerobic key is dropped.
                                App.bancoDados.execSQL("INSERT INTO aerobicos (aerobico, duracaoH, duracaoM, duracaoS, " +
                                        "series, descansoM, descansoS, distancia, km, obs, pos, idTreino, tempoMedio) " +
                                        "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )",
                                        new Object[]{String.valueOf(aerobico.getNome()), aerobico.getDuracaoH(), aerobico.getDuracaoM(),
                                                aerobico.getDuracaoS(), aerobico.getSeries(), aerobico.getDescansoM(),
                                                aerobico.getDescansoS(), aerobico.getDistancia(), aerobico.getKm(),
                                                String.valueOf(aerobico.getObs()), aerobico.getPos(), key, aerobico.getTempoMedio()});
                            }
                        }
                    }
                    // Set only after every remote workout has been checked. iniciarApp then opens
                    // MainActivity if this was the last of the seven reads.
                    treinos = true;
                    iniciarApp();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A refused read counts as answered, so the app still opens with what is here.
                    treinos = true;
                    iniciarApp();
                }
            };

            userRef.child("treinos").addListenerForSingleValueEvent(userListenerTreinos);

            ValueEventListener userListenerHistTreinos = new ValueEventListener() {

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Workout history follows the same rule: a remote key equal to an existing
                    // idHistorico is skipped, and any other key is inserted with that key as its
                    // idHistorico.
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        final String key = ds.getKey();
                        final HistoricoTreino historicoTreino = ds.getValue(HistoricoTreino.class);

                        Cursor cursor = App.bancoDados.rawQuery("SELECT * FROM historico ORDER BY idHistorico ASC", null);

                        boolean existe = false;

                        while (cursor.moveToNext() && !existe) {
                            String idHistorico = cursor.getString(cursor.getColumnIndex("idHistorico"));

                            if (idHistorico.equals(key)) {
                                existe = true;
                            }
                        }

                        cursor.close();

                        if (!existe) {
                            App.bancoDados.execSQL("INSERT INTO historico (idHistorico, idTreino, treinoH, data, dataInicio) " +
                                    "VALUES (?, ?, ?, ?, ?)",
                                    new Object[]{key, historicoTreino.getIdTreino(), String.valueOf(historicoTreino.getNome()),
                                            historicoTreino.getData(), historicoTreino.getDataInicio()});
                        }
                    }
                    historicoTreinos = true;
                    iniciarApp();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    historicoTreinos = true;
                    iniciarApp();
                }
            };

            userRef.child("historicos").child("treinos").addListenerForSingleValueEvent(userListenerHistTreinos);

            ValueEventListener userListenerHistCorridas = new ValueEventListener() {

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Runs are matched on idHistoricoCorrida. Text fields pass through
                    // String.valueOf, so a field missing from the remote node is stored as the
                    // text null.
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        final String key = ds.getKey();
                        final Corrida corrida = ds.getValue(Corrida.class);

                        Cursor cursor = App.bancoDados.rawQuery("SELECT * FROM historicocorrida ORDER BY idHistoricoCorrida ASC", null);

                        boolean existe = false;

                        while (cursor.moveToNext() && !existe) {
                            String idHistorico = cursor.getString(cursor.getColumnIndex("idHistoricoCorrida"));

                            if (idHistorico.equals(key)) {
                                existe = true;
                            }
                        }

                        cursor.close();

                        if (!existe) {
                            String comando = "INSERT INTO historicocorrida (idHistoricoCorrida, tempo, distancia, velocidade, pathImagem, data) " +
                                    "VALUES (?, ?, ?, ?, ?, ?)";
                            App.bancoDados.execSQL(comando, new Object[]{key, String.valueOf(corrida.getTempo()),
                                    String.valueOf(corrida.getDistancia()), String.valueOf(corrida.getVelocidade()),
                                    String.valueOf(corrida.getPathImagem()), corrida.getData()});
                        }
                    }
                    historicoCorridas = true;
                    iniciarApp();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    historicoCorridas = true;
                    iniciarApp();
                }
            };

            userRef.child("historicos").child("corridas").addListenerForSingleValueEvent(userListenerHistCorridas);

            ValueEventListener userListenerHistAgua = new ValueEventListener() {

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Water entries are matched on idHistoricoAgua. Unmatched ones are inserted
                    // with the remote key, glass count and date.
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        final String key = ds.getKey();
                        final Agua agua = ds.getValue(Agua.class);

                        Cursor cursor = App.bancoDados.rawQuery("SELECT * FROM historicoagua ORDER BY idHistoricoAgua ASC", null);

                        boolean existe = false;

                        while (cursor.moveToNext() && !existe) {
                            String idHistorico = cursor.getString(cursor.getColumnIndex("idHistoricoAgua"));

                            if (idHistorico.equals(key)) {
                                existe = true;
                            }
                        }

                        cursor.close();

                        if (!existe) {
                            String comando = "INSERT INTO historicoagua (idHistoricoAgua, coposAgua, data) " +
                                    "VALUES (?, ?, ?)";
                            App.bancoDados.execSQL(comando, new Object[]{key, agua.getCopos(), agua.getData()});
                        }
                    }
                    historicoAgua = true;
                    iniciarApp();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    historicoAgua = true;
                    iniciarApp();
                }
            };

            userRef.child("historicos").child("agua").addListenerForSingleValueEvent(userListenerHistAgua);


            ValueEventListener userListenerHistPeso = new ValueEventListener() {

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Weight entries are matched on idPeso, even though the local table is scanned
                    // in date order. Unmatched ones keep the remote key as their id.
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        final String key = ds.getKey();
                        final Peso peso = ds.getValue(Peso.class);

                        Cursor cursor = App.bancoDados.rawQuery("SELECT * FROM historicopeso ORDER BY data ASC", null);

                        boolean existe = false;

                        while (cursor.moveToNext() && !existe) {
                            String idPeso = cursor.getString(cursor.getColumnIndex("idPeso"));

                            if (idPeso.equals(key)) {
                                existe = true;
                            }
                        }


                        cursor.close();

                        if (!existe) {
                            String comando = "INSERT INTO historicopeso (idPeso, peso, gordura, data) " +
                                    "VALUES (?, ?, ?, ?)";

                            App.bancoDados.execSQL(comando, new Object[]{key, peso.getPeso(), peso.getGordura(), peso.getData()});
                        }
                    }
                    historicoPeso = true;
                    iniciarApp();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    historicoPeso = true;
                    iniciarApp();
                }

            };

            userRef.child("historicos").child("peso").addListenerForSingleValueEvent(userListenerHistPeso);


            // Reads the whole perfil node into a User. When data is present, each field is stored
            // in PERFIL: ALTURA as text and ADMIN as a boolean taken from the server. With no
            // perfil node, getValue returns null and the preferences stay as they were.
            ValueEventListener userListenerPerfil = new ValueEventListener() {

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    User user = dataSnapshot.getValue(User.class);

                    SharedPreferences perfilUser = getSharedPreferences("PERFIL", Context.MODE_PRIVATE);

                    if (user != null) {
                        perfilUser.edit().putString("NOME", user.getNome()).apply();
                        perfilUser.edit().putString("DATANASCIMENTO", user.getDataNascimento()).apply();
                        perfilUser.edit().putString("SEXO", user.getSexo()).apply();
                        perfilUser.edit().putString("ALTURA", String.valueOf(user.getAltura())).apply();
                        perfilUser.edit().putBoolean("ADMIN", user.isAdmin()).apply();
                    }
                    perfil = true;
                    iniciarApp();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    perfil = true;
                    iniciarApp();
                }

            };

            userRef.child("perfil").addListenerForSingleValueEvent(userListenerPerfil);

            // Deletes these three fields from directly under users/<uid>, leaving the profile's
            // name, sex and birth date only under perfil. The deletes are issued after the perfil
            // read has been registered.
            userRef.child("nome").removeValue();
            userRef.child("sexo").removeValue();
            userRef.child("dataNascimento").removeValue();

            ValueEventListener userListenerRefeicoes = new ValueEventListener() {

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Meals are matched by the numeric id inside each Refeicoes object, not by the
                    // snapshot key. They are only downloaded, since the upload phase above sends
                    // none. For example, with local meal ids 1 and 2 and a remote meal with id 4,
                    // meal 4 is inserted with one alimentos row per food, each with idRefeicao 4.
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        final Refeicoes refeicao = ds.getValue(Refeicoes.class);

                        Cursor cursor = App.bancoDados.rawQuery("SELECT * FROM refeicoes ORDER BY idRefeicao ASC", null);

                        boolean existe = false;

                        while (cursor.moveToNext() && !existe) {
                            int idRefeicao = cursor.getInt(cursor.getColumnIndex("idRefeicao"));

                            if (idRefeicao == refeicao.getId()) {
                                existe = true;
                            }
                        }


                        cursor.close();

                        if (!existe) {
                            String comando = "INSERT INTO refeicoes (idRefeicao, nomeRefeicao, hora, minuto) " +
                                    "VALUES (?, ?, ?, ?)";
                            App.bancoDados.execSQL(comando, new Object[]{refeicao.getId(),
                                    String.valueOf(refeicao.getRefeicao()), String.valueOf(refeicao.getHora()),
                                    String.valueOf(refeicao.getMinuto())});

                            // Foods are inserted only together with a newly inserted meal. A meal
                            // that already exists locally gets no foods from the remote copy.
                            for (Alimento alimento : refeicao.getAlimentos()) {
                                comando = "INSERT INTO alimentos (idRefeicao, " +
                                        "descricao, qtde, unidade, kcal) " +
                                        "VALUES (?, ?, ?, ?, ?)";

                                App.bancoDados.execSQL(comando, new Object[]{
                                        refeicao.getId(),
                                        String.valueOf(alimento.getDescription()),
                                        alimento.getBase_qty(),
                                        String.valueOf(alimento.getBase_unit()),
                                        alimento.getKcal()});
                            }
                        }
                    }
                    refeicoes = true;
                    iniciarApp();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    refeicoes = true;
                    iniciarApp();
                }

            };


            userRef.child("refeicoes").addListenerForSingleValueEvent(userListenerRefeicoes);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens MainActivity when either signedIn is true or all seven flags are set, and only while
     * started is still false. After a form sign-in, six callbacks return without effect; the
     * seventh sets the last flag and opens MainActivity. Any call after that finds started true
     * and returns.
     */
    private void iniciarApp() {

        if ((signedIn || (treinos && historicoTreinos && historicoCorridas && historicoAgua && historicoPeso && perfil && refeicoes)) && !started) {
            started = true;
            progressBar.setVisibility(View.GONE);
            // Forwards the notification target and finishes this activity, so Back from
            // MainActivity does not return to the login form.
            startActivity(new Intent(LoginActivity.this, MainActivity.class).putExtra("click_action", clickAction));
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // When the first permission is granted, MainActivity opens without the click_action extra.
        // On denial the user is signed out, so the next onStart finds no session and shows the
        // form again.
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else {
                Toast.makeText(LoginActivity.this, R.string.app_nao_funciona_sem_permissao, Toast.LENGTH_SHORT).show();
                FirebaseAuth.getInstance().signOut();
            }
        }
    }

    /**
     * Both fields are checked before returning, so both errors can show at once. A filled field
     * gets its error cleared, removing a message left by an earlier attempt.
     */
    private boolean validateForm() {
        boolean result = true;
        if (TextUtils.isEmpty(edtEmail.getText().toString())) {
            edtEmail.setError(getResources().getString(R.string.necessario_preencher));
            result = false;
        } else {
            edtEmail.setError(null);
        }

        if (TextUtils.isEmpty(edtSenha.getText().toString())) {
            edtSenha.setError(getResources().getString(R.string.necessario_preencher));
            result = false;
        } else {
            edtSenha.setError(null);
        }

        return result;
    }


    private void firebaseAuthWithGoogle(String idToken) {
        // Exchanges the Google ID token for a Firebase credential; null is passed for the access
        // token. On success the method is recorded as GOOGLE and the current user goes through
        // onAuthSuccess, just as in the email path.
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        auth.signInWithCredential(credential)
                .addOnCompleteListener(this, task -> {

                    if (task.isSuccessful()) {
                        // Sign in success, update UI with the signed-in user's information
                        Log.d(Constants.TAG(getApplicationContext()), "signInWithCredential:success");
                        FirebaseUser user = auth.getCurrentUser();

                        loginWith.edit().putString("LOGINWITH", "GOOGLE").apply();
                        onAuthSuccess(user);
                    } else {
                        // If sign in fails, display a message to the user.
                        Log.w(Constants.TAG(getApplicationContext()), "signInWithCredential:failure", task.getException());
                        Toast.makeText(getApplicationContext(), R.string.text_erro_login_google, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void launchLoginResult() {
        googleLoginResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    // Extracts the chosen account from the picker's result intent. getResult
                    // throws ApiException when no account came back; the exception is only logged,
                    // and the form stays as it was.
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(result.getData());
                    try {
                        // Google Sign In was successful, authenticate with Firebase
                        GoogleSignInAccount account = task.getResult(ApiException.class);
                        Log.d(Constants.TAG(getApplicationContext()), "firebaseAuthWithGoogle:" + account.getId());
                        firebaseAuthWithGoogle(account.getIdToken());
                    } catch (ApiException e) {
                        // Google Sign In failed, update UI appropriately
                        Log.w(Constants.TAG(getApplicationContext()), "Google sign in failed", e);
                    }
                });
    }

}
