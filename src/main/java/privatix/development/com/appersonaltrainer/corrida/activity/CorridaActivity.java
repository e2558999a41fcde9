/*
 * Tracks a run on a Google map and records it when it ends. LocationUpdateService supplies the
 * current location, and this class reads its static route fields. A one-second main-thread tick
 * follows the runner with the camera, draws the route and updates the distance, time and speed
 * text. Pressing finish switches the camera to fit the whole route. When that camera animation
 * ends, the user is asked to confirm. On confirmation the storage permissions are checked, then a
 * composite image of the map and the stats panel is saved. The run is then stored in SQLite and
 * Firebase, the screen is reset, and the image can be shared.
 */
package privatix.development.com.appersonaltrainer.corrida.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.configuracao.activity.ConfiguracoesActivity;
import privatix.development.com.appersonaltrainer.corrida.model.Corrida;
import privatix.development.com.appersonaltrainer.corrida.service.LocationUpdateService;
import privatix.development.com.appersonaltrainer.lembretes.activity.AguaActivity;
import privatix.development.com.appersonaltrainer.utils.Constants;
import privatix.development.com.appersonaltrainer.utils.Utils;
import privatix.development.com.appersonaltrainer.utils.UtilsPicture;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.SnapshotReadyCallback;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Keeps the map, the run counters and the UI flags for one run screen; the one-second tick and the
 * map callbacks mutate them on the main thread.
 */
public class CorridaActivity extends AppCompatActivity
        implements OnMapReadyCallback, GoogleMap.OnMyLocationButtonClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Rotina
     */

    public final Handler handler = new Handler();
    public Runnable runViagem;


    /**
     * Variavel do Map
     */
    public GoogleMap map;
    /**
     * Set while a camera animation is running and cleared in onFinish or onCancel, so each tick
     * starts at most one animation at a time.
     */
    private boolean animationInProgress;
    /**
     * True only while the camera animation in flight is the fit-route one; cancelableCallback
     * needs it so the follow animation never opens the finish dialog.
     */
    private boolean zoomFimTreino;

    /*
     * Variaveis para distancia, tempo e velocidade
     * */
    private Location localizacaoAnterior;
    /**
     * Metres covered between the two most recent ticks; the speed window sums this value.
     */
    private float distancia;
    /**
     * Running total in metres; it is reset to zero after a saved run.
     */
    public float distanciaTotal;
    /**
     * Counts only ticks that computed a distance, so it measures moving seconds rather than
     * wall-clock time on screen.
     */
    public int tempo = 0;
    /**
     * Sliding window of the last five per-tick distances that velocidade averages.
     */
    private ArrayList<Float> lista;

    private TextView txtDistancia;
    private TextView txtDistanciaMedida;
    private TextView txtTempo;
    private TextView txtVelocidade;
    private TextView txtVelocidadeMedida;
    private TextView txtLegendaVelocidade;
    private Button btnIniciarCorrida, btnFinalizarCorrida;
    private CardView cvFimTreino;

    private ImageView imgFimTreino;
    private ConstraintLayout clInfoCorrida;
    private FrameLayout frameMap;

    private ProgressBar progressBar;

    /*
     * Firebase para salvar o historico
     * */
    private final FirebaseDatabase database = FirebaseDatabase.getInstance();
    private final DatabaseReference databaseRef = database.getReference();

    /*
     * Variáveis da gravação e compartilhamento
     * */
    private boolean zoom;
    /**
     * Set by the finish button and cleared when the fit-route animation ends, so the confirmation
     * dialog opens only once per press.
     */
    private boolean finalizando;
    /**
     * Static and public, so it is shared beyond this instance; onCreate resets it to false each
     * time the screen is created.
     */
    public static boolean corridaIniciada;

    /**
     * Set only after a successful save in imagemFimCorrida; salvarCorrida and compartilharCorrida
     * read its path.
     */
    private File localFoto;

    private AlertDialog alerta;

    /**
     * Static route list that the tick draws and whose size gates distance updates; onCreate
     * replaces it and a saved run clears it.
     */
    public static ArrayList<LatLng> routePoints;

    /**
     * Accumulates route bounds for the fit-route camera. It is replaced rather than cleared after
     * a save, because a builder cannot be emptied.
     */
    public static LatLngBounds.Builder builder;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Initialises the run state before any callback can fire. The map tick only starts from
        // onMapReady, so iniciarMapa always sees these fields set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_corrida);
        Log.i(Constants.TAG(getApplicationContext()), "Corrida iniciada");

        Objects.requireNonNull(getSupportActionBar());
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        new Utils(this).loadAds(getWindow().getDecorView().findViewById(android.R.id.content), "ca-app-pub-0000000000000000/0000000000");

        tempo = 0;
        distanciaTotal = 0.0f;
        zoom = true;
        finalizando = false;
        corridaIniciada = false;
        lista = new ArrayList<>();
        routePoints = new ArrayList<>();
        builder = new LatLngBounds.Builder();
        txtTempo = findViewById(R.id.txtTempo);
        txtDistancia = findViewById(R.id.txtDistancia);
        txtDistanciaMedida = findViewById(R.id.txtDistanciaMedida);
        txtVelocidade = findViewById(R.id.txtVelocidade);
        txtVelocidadeMedida = findViewById(R.id.txtVelocidadeMedida);
        txtLegendaVelocidade = findViewById(R.id.txtLegendaVelocidade);
        frameMap = findViewById(R.id.frameMap);
        progressBar = findViewById(R.id.progressBar);

        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

        DisplayMetrics dm = new DisplayMetrics();
        (getWindowManager().getDefaultDisplay()).getMetrics(dm);

        clInfoCorrida = findViewById(R.id.clInfoCorrida);
        cvFimTreino = findViewById(R.id.cvFimTreino);
        imgFimTreino = findViewById(R.id.imgFimTreino);

        /*
         * Ini Botão iniciar corrida
         */
        btnIniciarCorrida = findViewById(R.id.btnIniciarCorrida);
        btnIniciarCorrida.setOnClickListener(view -> setBtnIniciarCorrida());

        /*
         * Ini Botão finalizar corrida
         */

        btnFinalizarCorrida = findViewById(R.id.btnFinalizarCorrida);
        btnFinalizarCorrida.setOnClickListener(view -> setBtnFinalizarCorrida());

        Button btnCompartilhar = findViewById(R.id.btnCompartilharCorrida);
        btnCompartilhar.setOnClickListener(view ->

                compartilharCorrida()
        );

        /*
         * Ini Botão nova corrida
         */

        Button btnNovaCorrida = findViewById(R.id.btnNovaCorrida);
        // Only hides the finish card; counters and the route were already reset when the image was
        // saved.
        btnNovaCorrida.setOnClickListener(view ->
                cvFimTreino.setVisibility(View.GONE)
        );

        /*
         * Botão fechar
         */

        Button btnFechar = findViewById(R.id.btnFecharCorrida);
        btnFechar.setOnClickListener(view ->
                finish()
        );

        // checkGps signals a disabled GPS provider by throwing, which turns into the prompt to
        // open location settings.
        try {
            checkGps();
        } catch (Exception e) {
            createNoGpsDialog();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Up navigation goes through onBackPressed, so it asks for the same cancel confirmation as
        // the system back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.settings) {
            Intent intent = new Intent(this, ConfiguracoesActivity.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.water) {
            Intent intent = new Intent(this, AguaActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        stopService(new Intent(getApplicationContext(), LocationUpdateService.class));
        // The per-second tick stops with the screen.
        handler.removeCallbacks(runViagem);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves at once; "yes" finishes the activity, and onDestroy then stops the
        // location service.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_cancelar_corrida);
        builder.setMessage(R.string.text_cancelar_corrida);
        builder.setPositiveButton(R.string.text_sim, (dialog, which) -> finish());
        builder.setNegativeButton(R.string.text_nao, (dialog, which) -> dialog.dismiss());
        alerta = builder.create();
        alerta.show();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    /*
     * Ini
     * Atualiza a localização na tela a cada segundo
     * */
    public void iniciarMapa() {
        // Enables the my-location layer, then builds the tick, which posts itself again every 1000
        // ms until onDestroy removes it.
        updateLocationUI();

        runViagem = new Runnable() {
            public void run() {
                // Ticks before the service has a fix do nothing except reschedule.
                if (LocationUpdateService.currentLocation != null) {

                    LatLng minhaCoord = new LatLng(LocationUpdateService.currentLocation.getLatitude(), LocationUpdateService.currentLocation.getLongitude());

                    if (!animationInProgress) {
                        animationInProgress = true;
                        // Follow mode centres on the runner at the default zoom and clears
                        // zoomFimTreino, so finishing this animation never opens the finish
                        // dialog.
                        if (zoom) {
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(minhaCoord)
                                    .zoom(Constants.DEFAULT_ZOOM)
                                    .build();
                            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), cancelableCallback);
                            zoomFimTreino = false;
                        } else {
                            // Fits the camera to every point in builder and the current position
                            // with 200 px padding, so a run finished before its first fix still has a point.
                            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.include(minhaCoord).build(), 200);
                            map.animateCamera(cu, cancelableCallback);
                            zoomFimTreino = true;
                        }
                    }

                    // The route and stats change only after the start button is pressed; before
                    // that the tick only moves the camera.
                    if (corridaIniciada) {
                        // Desenha o percurso percorrido no mapa
                        PolylineOptions polylineOpt = new PolylineOptions();
                        polylineOpt.color(getResources().getColor(R.color.primaria, getTheme()));
                        // A new polyline with the full route is added on every tick; map.clear
                        // after a save removes them all.
                        Polyline polyline = map.addPolyline(polylineOpt);
                        polyline.setPoints(routePoints);

                        // At least two route points are needed before a distance is computed. The
                        // displayed time also advances only here, so time and average speed cover
                        // the same ticks.
                        if (routePoints.size() > 1) {
                            // Straight-line metres since the previous tick. With ticks one second
                            // apart this is roughly metres per second, which velocidade converts
                            // to km/h.
                            distancia = localizacaoAnterior.distanceTo(LocationUpdateService.currentLocation);
                            distanciaTotal += distancia;
                            txtDistancia.setText(distancia());
                            txtTempo.setText(tempo());
                            txtVelocidade.setText(velocidade());
                        }
                        // Stores this tick's location as the start point of the next distance.
                        localizacaoAnterior = LocationUpdateService.currentLocation;
                    }
                }
                handler.postDelayed(this, 1000);
            }
        };

        handler.post(runViagem);

        // Starts the location service one second after the first tick. Earlier ticks find no
        // current location and only reschedule.
        Runnable runnable = () -> startService(new Intent(getApplicationContext(), LocationUpdateService.class));

        new Handler().postDelayed(runnable, 1000);
    }

    /**
     * Shared by both camera animations. Only the fit-route animation, finishing after the finish
     * button, turns into the confirmation dialog.
     */
    private final GoogleMap.CancelableCallback cancelableCallback = new GoogleMap.CancelableCallback() {
        @Override
        public void onFinish() {
            animationInProgress = false;
            if (finalizando && zoomFimTreino) {
                // Cleared before the dialog, so later fit-route animations, which keep running
                // while zoom is false, do not open it again.
                finalizando = false;
                progressBar.setVisibility(View.GONE);
                AlertDialog.Builder builder = new AlertDialog.Builder(CorridaActivity.this);
                builder.setTitle(R.string.text_encerrando_corrida);
                builder.setMessage(R.string.text_deseja_finalizar_corrida);
                builder.setPositiveButton(R.string.text_sim, (dialog, which) -> {
                        // Confirming starts the permission chain that ends in imagemFimCorrida;
                        // the interstitial is requested at the same time.
                        checkPermissionRead();
                        mostrarInterstitial();
                });
                // Declining returns the camera to follow mode and the run continues.
                builder.setNegativeButton(R.string.text_nao, (dialog, which) -> zoom = true);
                alerta = builder.create();
                alerta.show();
            }
        }

        @Override
        public void onCancel() {
            // A cancelled animation only frees the gate; the next tick starts a new one.
            animationInProgress = false;
        }
    };

    /**
     * Método que executa a cada segundo, mostrando na tela os dados em tempo real
     *
     * @return String contendo o tempo
     */

    private String tempo() {
        // Advances the counter by one second on each call, so it must be called once per tick. For
        // example, 3725 gives 1:02:05.
        tempo++;
        int h = tempo / 3600;
        int m = (tempo % 3600) / 60;
        int s = tempo % 60;
        return String.format("%d:%02d:%02d", h, m, s);
    }

    /**
     * Método que soma a distancia entre os pontos da localização
     *
     * @return String contendo a distancia total
     */

    private String distancia() {

        // Switches the unit at 1000 m. For example, 1234.5 shows "1.23" with the km label, and
        // 850.4 shows "850" with the metre label. The call also updates the unit text as a side
        // effect.
        if (distanciaTotal >= 1000) {
            txtDistanciaMedida.setText(getString(R.string.text_km_corrida));
            return String.format("%.2f", distanciaTotal / 1000);
        } else {
            txtDistanciaMedida.setText(getString(R.string.text_m_corrida));
            return String.format("%.0f", distanciaTotal);
        }
    }

    /**
     * Método que retorna a velocidade a ser mostrada na tela
     *
     * @return String contendo a velocidade
     */

    private String velocidade() {
        // Keeps at most five samples. For example, distances 3, 3, 4, 3, 3 average 3.2 m/s, and
        // 3.2 × 3.6 = 11.52 shows as "12".
        lista.add(distancia);
        if (lista.size() > 5) {
            lista.remove(0);
        }

        float soma = 0;
        for (int i = 0; i < lista.size(); i++) {
            // Logs each sample in the window on every call.
            Log.i(Constants.TAG(getApplicationContext()), String.valueOf(lista.get(i)));
            soma += lista.get(i);
        }
        txtVelocidadeMedida.setText(getString(R.string.text_kmh));

        return String.format("%.0f", (soma / lista.size()) * 3.6);
    }

    private String velocidadeMedia() {
        txtVelocidadeMedida.setText(getString(R.string.text_kmh));
        // Overall average uses the total metres over counted seconds. For example, 5000 m in 1500
        // s gives 3.33 × 3.6 = 12 km/h.
        return String.format("%.0f", (distanciaTotal / tempo) * 3.6);
    }

    private void setBtnIniciarCorrida() {
        // From the next tick on, the route is drawn and distances are measured.
        corridaIniciada = true;
        btnIniciarCorrida.setVisibility(View.INVISIBLE);
        btnFinalizarCorrida.setVisibility(View.VISIBLE);
    }

    private void setBtnFinalizarCorrida() {
        // Does not stop the run. It makes the next free tick animate to the route bounds, and that
        // animation's end opens the confirmation.
        zoom = false;
        progressBar.setVisibility(View.VISIBLE);
        finalizando = true;
    }

    @SuppressLint("SetTextI18n")
    public void imagemFimCorrida() {
        UtilsPicture utilsPicture = new UtilsPicture(getApplicationContext());

        Bitmap waterMark = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.watermark);

        // Puts the average speed into the speed field before the panel is captured, so the saved
        // image shows the run average.
        txtLegendaVelocidade.setText(getString(R.string.velocidade_media_corrida));
        txtVelocidade.setText(velocidadeMedia());
        // The map frame is hidden only while the stats panel is copied from its drawing cache,
        // then shown again.
        frameMap.setVisibility(View.INVISIBLE);
        clInfoCorrida.getRootView();
        clInfoCorrida.setDrawingCacheEnabled(true);
        @SuppressLint("VisibleForTests") final Bitmap viewScreenshot = Bitmap.createBitmap(clInfoCorrida.getDrawingCache());
        clInfoCorrida.setDrawingCacheEnabled(false);
        frameMap.setVisibility(View.VISIBLE);

        Date d = new Date();

        SnapshotReadyCallback callback = new SnapshotReadyCallback() {

            Bitmap bitmap;

            public void onSnapshotReady(Bitmap snapshot) {
                // Composes the image in two addWaterMark calls. The first uses the watermark
                // drawable and the map snapshot; the second combines that result with the panel
                // capture.
                bitmap = utilsPicture.addWaterMark(viewScreenshot, utilsPicture.addWaterMark(snapshot, waterMark, 0.03, 0.03, 0.20), 0.03, 0.03, 0.94);
                // The file name is built from the run's start-of-save minute, so saves within the
                // same minute get the same name.
                String nomeArquivo = getString(R.string.caminho_corrida) + DateFormat.format("yyyy-MM-dd HH-mm", d.getTime()) + ".jpg";
                try {
                    // From Android Q on, the picture goes through saveAndroidQ with a path
                    // relative to Pictures. Older versions get an absolute path under public
                    // external Pictures.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        String caminhoPasta = Environment.DIRECTORY_PICTURES
                                + File.separator + getString(R.string.caminho_foto)
                                + File.separator + getString(R.string.caminho_corrida);
                        localFoto = utilsPicture.saveAndroidQ(this.bitmap, caminhoPasta, nomeArquivo);
                    } else {
                        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                                .getAbsolutePath() + File.separator
                                + getString(R.string.caminho_foto)
                                + File.separator + getString(R.string.caminho_corrida);
                        localFoto = utilsPicture.save(bitmap, path, nomeArquivo);
                    }

                    // Saving runs before the reset below, because salvarCorrida reads the time
                    // text, distanciaTotal and tempo.
                    salvarCorrida(d);
                    cvFimTreino.setVisibility(View.VISIBLE);
                    imgFimTreino.setImageBitmap(bitmap);
                    corridaIniciada = false;
                    btnFinalizarCorrida.setVisibility(View.INVISIBLE);
                    btnIniciarCorrida.setVisibility(View.VISIBLE);
                    txtTempo.setText(getString(R.string.text_traco));
                    txtDistancia.setText(getString(R.string.text_traco));
                    txtDistanciaMedida.setText("");
                    txtVelocidade.setText(getString(R.string.text_traco));
                    txtVelocidadeMedida.setText("");
                    txtLegendaVelocidade.setText(getString(R.string.velocidade_corrida));
                    // The reset happens only after a successful save; on an exception the run data
                    // and buttons stay as they were.
                    distanciaTotal = 0.0f;
                    distancia = 0.0f;
                    tempo = 0;
                    zoom = true;
                    routePoints.clear();
                    builder = new LatLngBounds.Builder();
                    // Removes every polyline drawn by the ticks; the next run starts on an empty
                    // map.
                    map.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        map.snapshot(callback);
    }

    private void salvarCorrida(Date date) {

        // The Firebase model gets the distance without its unit, while the SQLite row below
        // appends the unit label that distancia sets.
        Corrida corrida = new Corrida(
                txtTempo.getText().toString(),
                distancia(),
                velocidadeMedia(),
                localFoto.getAbsolutePath(),
                date.getTime()
        );

        App.bancoDados.execSQL("INSERT INTO historicocorrida (tempo, distancia, velocidade, pathImagem, data) VALUES (?, ?, ?, ?, ?)",
                new Object[]{txtTempo.getText().toString(), distancia() + " " + txtDistanciaMedida.getText().toString().trim(), velocidadeMedia(), localFoto.getAbsolutePath(), date.getTime()});

        try {
            // Reads all rows in ascending id order and takes the last, which is the newest insert,
            // to use as the key for the Firebase record.
            Cursor cursor = App.bancoDados.rawQuery("SELECT * FROM historicocorrida ORDER BY idHistoricoCorrida ASC",null);
            int indiceId = cursor.getColumnIndex("idHistoricoCorrida");
            cursor.moveToLast();
            String idCorrida = cursor.getString(indiceId);
            // The Firebase path is users/<USERID>/historicos/corridas/<row id>, using the id
            // stored in the "USERID" preferences.
            String USERID = getSharedPreferences("USERID", MODE_PRIVATE).getString("USERID","");

            databaseRef.child("users").child(USERID).child("historicos").child("corridas").child(idCorrida).setValue(corrida);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void compartilharCorrida() {
        try {
            // The authority is the package name plus ".provider" and must match a FileProvider
            // that the app declares.
            Uri uri = FileProvider.getUriForFile(this,
                    getApplicationContext().getPackageName() + ".provider",
                    localFoto);
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.putExtra(Intent.EXTRA_TEXT, "#PrivaTixTrainer");

            Intent chooser = Intent.createChooser(intent, getString(R.string.text_compartilhar));

            // Every app that can receive the chooser gets read and write access to the image URI
            // before the chooser opens.
            List<ResolveInfo> resInfoList = this.getPackageManager().queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                this.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            this.startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void mostrarInterstitial() {
        // Shown only when an ad has been loaded and the user is not premium.
        if (App.interstitialAd != null) {
            if (!App.premium) {
                App.interstitialAd.show(this);
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        map.setOnMyLocationButtonClickListener(this);
        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
        // The tick starts only here, so it never runs with a null map.
        iniciarMapa();
    }

    private void updateLocationUI() {
        // Without a map there is nothing to configure.
        if (map == null) {
            return;
        }
        try {
            Log.i(Constants.TAG(getApplicationContext()), "updateLocationUI");
            //noinspection MissingPermission
            map.setMyLocationEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(true);
        } catch (SecurityException e) {
            Log.e(Constants.TAG(getApplicationContext()), Objects.requireNonNull(e.getMessage()));
        }
    }

    @Override
    public boolean onMyLocationButtonClick() {
        // Returning false keeps the map's default behaviour of centring on the user.
        return false;
    }

    private void createNoGpsDialog() {
        DialogInterface.OnClickListener listener = (DialogInterface dialog, int which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE){
                Intent viewIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(viewIntent);
            }
        };
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // Only a positive button is set, and it opens the location settings screen.
        dialogBuilder.setMessage("Por favor, ative seu GPS para usar o " + getString(R.string.app_name) + ".")
                .setPositiveButton("Ativar", listener )
                .create().show();
    }

    public void checkGps() throws Exception {
        LocationManager mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Checks only the GPS provider; other providers being on does not count.
        if ( !mlocManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
            throw new Exception("gps off");
        }
    }
    private void checkPermissionRead() {
        // Read permission is checked first. Write permission is requested only below Android Q,
        // where imagemFimCorrida writes to public storage by path.
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, Constants.READ_PERMISSION_CODE);
        } else {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.WRITE_PERMISSION_CODE);
            } else {
                imagemFimCorrida();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A granted request of either kind goes straight to imagemFimCorrida; a denial only shows
        // a toast, and the run stays unsaved.
        if (requestCode == Constants.READ_PERMISSION_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                imagemFimCorrida();
            } else {
                Toast.makeText(this, R.string.text_permission_read_write, Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == Constants.WRITE_PERMISSION_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                imagemFimCorrida();
            } else {
                Toast.makeText(this, R.string.text_permission_read_write, Toast.LENGTH_LONG).show();
            }
        }
    }
}
