/*
 * Acts as the home screen after sign-in. It opens a link passed in the launch intent, prompts for
 * missing profile data, schedules rating prompts, checks the remote lastversion value, and wires
 * eight buttons that each start one feature screen. The options menu is picked from four layouts
 * by App.premium and by whether a launch intent exists for the package named in
 * onCreateOptionsMenu; onOptionsItemSelected uses the intent stored there. While resumed, a
 * Handler compares App.premium with the value captured in onCreate and restarts the activity when
 * it changes. onPause stops that polling and clears App.isMainOpen.
 */
package privatix.development.com.appersonaltrainer.inicializacao.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.calculadoras.activity.CalculadorasActivity;
import privatix.development.com.appersonaltrainer.configuracao.activity.ConfiguracoesActivity;
import privatix.development.com.appersonaltrainer.configuracao.activity.SobreNosActivity;
import privatix.development.com.appersonaltrainer.corrida.activity.VerificarLocalizacaoActivity;
import privatix.development.com.appersonaltrainer.historico.activity.HistoricoCalendarioActivity;
import privatix.development.com.appersonaltrainer.lembretes.activity.AguaActivity;
import privatix.development.com.appersonaltrainer.lembretes.activity.AlarmeActivity;
import privatix.development.com.appersonaltrainer.perfil.activity.EditarPerfilActivity;
import privatix.development.com.appersonaltrainer.perfil.activity.PerfilActivity;
import privatix.development.com.appersonaltrainer.perfil.model.User;
import privatix.development.com.appersonaltrainer.premium.activity.PremiumActivity;
import privatix.development.com.appersonaltrainer.refeicao.activity.RefeicoesActivity;
import privatix.development.com.appersonaltrainer.treino.activity.MeusTreinosActivity;
import privatix.development.com.appersonaltrainer.treino.activity.TreinarActivity;
import privatix.development.com.appersonaltrainer.utils.Constants;
import privatix.development.com.appersonaltrainer.utils.Utils;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.vorlonsoft.android.rate.AppCompatDialogManager;
import com.vorlonsoft.android.rate.AppRate;
import com.vorlonsoft.android.rate.StoreType;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity {
    /**
     * Both references are set at construction; databaseRef is the database root and is read only
     * by getLastVersion.
     */
    private final FirebaseDatabase database = FirebaseDatabase.getInstance();
    private final DatabaseReference databaseRef = database.getReference();
    private TableLayout tblBotoes;
    /**
     * Reassigned on every onCreateOptionsMenu call and null when no launch intent is found for the
     * package; onOptionsItemSelected reads it, which works because the menu exists before any item
     * can be picked.
     */
    private Intent launchGympassIntent;
    private Handler handler;
    private Runnable runnable;
    /**
     * Counts the premium checks made since the last onResume and caps the polling at ten.
     */
    private int count;
    /**
     * App.premium as it was when this instance was created; the restart in onResume makes a new
     * instance with a fresh value, so each screen compares against the state it was built for.
     */
    private boolean premiumInicial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        premiumInicial = App.premium;

        final Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // A non-empty click_action is parsed as a URI and opened with ACTION_VIEW before the
            // rest of the screen is set up. The sign-up screen passes an empty value so this step
            // is skipped. A value that no app can open is skipped too. It is then removed, so a
            // restart with the same intent does not open it again.
            if (!extras.getString("click_action", "").isEmpty()) {
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(extras.getString("click_action", "")));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                getIntent().removeExtra("click_action");
            }
        }

        // These calls run before the buttons get listeners. verificarPerfil may start the edit
        // screen on top, but setup of this screen still finishes underneath.
        verificarPerfil();
        askRatings();
        getToken();

        tblBotoes = findViewById(R.id.tblBotoes);
        final LinearLayout btnTreinar = findViewById(R.id.btnTreinar);
        final LinearLayout btnCorrida = findViewById(R.id.btnCorrida);
        final LinearLayout btnMeusTreinos = findViewById(R.id.btnMeusTreinos);
        final LinearLayout btnAlarme = findViewById(R.id.btnAlarme);
        final LinearLayout btnPerfil = findViewById(R.id.btnPerfil);
        final LinearLayout btnHistorico = findViewById(R.id.btnHistorico);
        final LinearLayout btnRefeicao = findViewById(R.id.btnRefeicao);
        final LinearLayout btnCalculadoras = findViewById(R.id.btnCalculadoras);

        btnTreinar.setOnClickListener(v -> startActivity(new Intent(MainActivity.this, TreinarActivity.class)));
        btnCorrida.setOnClickListener(v -> startActivity(new Intent(MainActivity.this, VerificarLocalizacaoActivity.class)));
        btnMeusTreinos.setOnClickListener(v -> startActivity(new Intent(MainActivity.this, MeusTreinosActivity.class)));
        btnAlarme.setOnClickListener(v -> startActivity(new Intent(MainActivity.this, AlarmeActivity.class)));
        btnPerfil.setOnClickListener(v -> startActivity(new Intent(MainActivity.this, PerfilActivity.class)));
        btnHistorico.setOnClickListener(v -> startActivity(new Intent(MainActivity.this, HistoricoCalendarioActivity.class)));
        btnRefeicao.setOnClickListener(v -> startActivity(new Intent(MainActivity.this, RefeicoesActivity.class)));
        btnCalculadoras.setOnClickListener(v -> startActivity(new Intent(MainActivity.this, CalculadorasActivity.class)));

        // getLastVersion answers later and asynchronously; setTooltips needs tblBotoes, which is
        // looked up above.
        getLastVersion();
        setTooltips();

        Log.i(Constants.TAG(this), "Premium: " + App.premium);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.settings) {
            startActivity(new Intent(this, ConfiguracoesActivity.class));
        } else if (id == R.id.water) {
            startActivity(new Intent(this, AguaActivity.class));
        } else if (id == R.id.premium) {
            startActivity(new Intent(this, PremiumActivity.class));
        } else if (id == R.id.about) {
            startActivity(new Intent(this,SobreNosActivity.class));
        } else if (id == R.id.signout) {
            signOut();
        } else if (id == R.id.gympass) {
            // With no launch intent the gympass item does nothing; every item is reported as
            // handled by returning true.
            if (launchGympassIntent != null) {
                startActivity(launchGympassIntent);
            }
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher entry. The result picks the layout with or without the extra item, and premium
        // users get the premium variants.
        launchGympassIntent = getPackageManager().getLaunchIntentForPackage("com.gympass");
        if (App.premium) {
            if (launchGympassIntent != null) {
                getMenuInflater().inflate(R.menu.menu_signedin_premium_gympass, menu);
            } else {
                getMenuInflater().inflate(R.menu.menu_signedin_premium, menu);
            }
        } else {
            if (launchGympassIntent != null) {
                getMenuInflater().inflate(R.menu.menu_signedin_gympass, menu);
            } else {
                getMenuInflater().inflate(R.menu.menu_signedin, menu);
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        // Resetting count gives each resume a fresh run of checks.
        count = 0;
        // Set true on every resume; onPause clears it.
        App.isMainOpen = true;
        // A new Handler and Runnable are made on each resume; onPause removes this runnable, so no
        // checks run while paused.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // If premium status changed since creation, the activity recreates itself from the
                // same intent, whose click_action was already removed in onCreate. The thank-you
                // toast only appears when premium was gained.
                if (premiumInicial != App.premium) {
                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);
                    if (App.premium) {
                        Toast.makeText(getApplicationContext(), R.string.text_agradecimento_premium, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Otherwise it reschedules itself. The first check runs at once and sets count
                    // to 1, and reposting stops once count reaches 10: ten checks spread over
                    // about 4.5 seconds.
                    count++;
                    if (count < 10) {
                        handler.postDelayed(this, 500);
                    }
                }
            }
        };
        handler.post(runnable);
        super.onResume();
    }

    @Override
    protected void onPause() {
        App.isMainOpen = false;
        handler.removeCallbacks(runnable);
        super.onPause();
    }

    private void setTooltips() {
        Utils utils = new Utils(this);
        // Tooltips are on unless the CONFIG preference DicasFlutuantes was saved as false. Both
        // attach to the button table, with 48 and 80 passed to createTooltips unchanged.
        SharedPreferences preferences = getSharedPreferences("CONFIG", MODE_PRIVATE);
        boolean isTooltipON = preferences.getBoolean("DicasFlutuantes", true);
        if (isTooltipON) {
            utils.createTooltips(tblBotoes, getString(R.string.msg_main), 48);
            utils.createTooltips(tblBotoes, getString(R.string.msg_main_desativar), 80);
        }
    }

    private void getToken() {
        // Only fetches the token and logs the outcome; this method does not store or send it
        // anywhere.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Log.w(Constants.TAG(getApplicationContext()), "Fetching FCM registration token failed", task.getException());
                return;
            }

            Log.d(Constants.TAG(getApplicationContext()), "Token received");
        });
    }

    private void verificarPerfil() {
        Utils utils = new Utils(this);
        // The profile counts as incomplete when any of name, sex or birth date is empty. The
        // getters are used without null checks, so they must return strings.
        User usuario = utils.getSavedUser(true);
        if (usuario.getNome().isEmpty() || usuario.getSexo().isEmpty() || usuario.getDataNascimento().isEmpty()) {
            Toast.makeText(this, R.string.text_mensagem_concluir_cadastro, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, EditarPerfilActivity.class));
        }
    }

    private void getLastVersion() {
        // Reads lastversion once. The value must exist and parse as an int: a missing node makes
        // requireNonNull throw, and non-numeric text makes parseInt throw NumberFormatException.
        databaseRef.child("lastversion").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Only values above 87 show the prompt; 87 or less shows nothing.
                if (Integer.parseInt(Objects.requireNonNull(dataSnapshot.getValue()).toString()) > 87) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle(R.string.title_msg_update);
                    builder.setMessage(R.string.text_msg_update);
                    // The dialog is not cancelable, so only its two buttons close it; the update
                    // button opens the store page through ACTION_VIEW.
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.text_btn_update, (dialog, which) -> {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=privatix.development.com.appersonaltrainer"));
                        startActivity(intent);
                    });
                    builder.setNegativeButton(R.string.text_btn_later, (dialog, which) -> dialog.dismiss());
                    builder.create().show();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed or denied read only shows the database error in a toast.
                Toast.makeText(getApplicationContext(), "Error: " + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void signOut() {
        // Sign-out happens only on the yes button; no just cancels the dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setTitle(R.string.sair);
        builder.setMessage(R.string.deseja_sair);
        builder.setPositiveButton(R.string.text_sim, (dialog, which) -> {
            FirebaseAuth.getInstance().signOut();
            startActivity(new Intent(this, LoginActivity.class));
            // finish takes the home screen off the back stack, so back from the login screen does
            // not lead here.
            finish();
        });
        builder.setNegativeButton(R.string.text_nao, (dialog, which) -> dialog.cancel());
        builder.create().show();
    }

    void askRatings() {
        AppCompatDialogManager.Factory factory = new AppCompatDialogManager.Factory();
        // Configures the AppRate library's launch and time conditions, and monitor() records this
        // launch. AppRate's own dialog never stays on screen, because the code below dismisses it.
        AppRate.with(this)
                .setStoreType(StoreType.GOOGLEPLAY)
                .setTimeToWait(TimeUnit.HOURS.toMillis(24), (short) 3)
                .setLaunchTimes((byte) 10)
                .setRemindTimeToWait(TimeUnit.HOURS.toMillis(24), (short) 1)
                .setRemindLaunchesNumber((byte) 1)
                .setSelectedAppLaunches((byte) 4)
                .setShowLaterButton(true)
                .set365DayPeriodMaxNumberDialogLaunchTimes((short) 3)
                .setVersionCodeCheck(true)
                .setVersionNameCheck(true)
                .setDebug(false)
                .setCancelable(false)
                .setOnClickButtonListener(which -> Log.d(Constants.TAG(getApplicationContext()), "RateButton: " + which))
                .setDialogManagerFactory(factory)
                .setTitle(R.string.new_rate_dialog_title)
                .setTextLater(R.string.new_rate_dialog_later)
                .setMessage(R.string.new_rate_dialog_message)
                .setTextNever(R.string.new_rate_dialog_never)
                .setTextRateNow(R.string.new_rate_dialog_ok)
                .monitor();

        // Builds a custom dialog with a star bar and a feedback form; threshold 4 and session 2 go
        // straight to the library. Submitting the form opens a chooser for an email app, with
        // "Feedback - " plus the app name as subject and the feedback as body.
        RatingDialog ratingDialog = new RatingDialog.Builder(this)
                .title(getString(R.string.new_rate_dialog_message))
                .formTitle(getString(R.string.feedback))
                .formHint(getString(R.string.form_feedback_hint))
                .positiveButtonText(getString(R.string.new_rate_dialog_later))
                .negativeButtonText(getString(R.string.new_rate_dialog_never))
                .threshold(4)
                .session(2)
                .ratingBarColor(R.color.secundaria)
                .feedbackTextColor(R.color.black)
                .onRatingBarFormSumbit(feedback -> {
                    String subject = "Feedback - " + getString(R.string.app_name);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(Intent.EXTRA_TEXT, feedback);
                    intent.setType("message/rfc822");
                    startActivity(Intent.createChooser(intent, getString(R.string.choose_email_client)));
                }).build();

        // The store type was just set to GOOGLEPLAY, so this branch is taken. It also requires any
        // Play services status other than SERVICE_MISSING, so an install that needs updating still
        // passes.
        if (AppRate.with(this).getStoreType() == StoreType.GOOGLEPLAY) {
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) != ConnectionResult.SERVICE_MISSING) {
                // When AppRate's conditions are met it shows its own dialog, which is dismissed at
                // once so the custom RatingDialog appears in its place.
                if (AppRate.showRateDialogIfMeetsConditions(this)) {
                    AppRate.with(this).dismissRateDialog();
                    ratingDialog.show();
                }
            }
        } else {
            if (AppRate.showRateDialogIfMeetsConditions(this)) {
                AppRate.with(this).dismissRateDialog();
                ratingDialog.show();
            }
        }
    }
}
