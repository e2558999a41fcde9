/*
 * End-to-end Robolectric tests of the running feature: the location permission screen,
 * CorridaActivity, LocationUpdateService, the historicocorrida table in App.bancoDados, the saved
 * picture, the Firebase copy and sharing. Midia is registered under MediaStore's authority, so
 * pictures inserted through MediaStore become real files that the tests can decode and measure.
 * andar sends GPS fixes spaced PASSO apart in latitude. segundos moves the main looper's clock
 * forward so per-second ticks and delayed posts run. Permission results are passed in by hand,
 * together with matching grants on the shadow application. Static state such as
 * LocationUpdateService.currentLocation and CorridaActivity.builder is read directly in the
 * assertions.
 */
package privatix.development.com.appersonaltrainer.corrida;

import android.Manifest;
import androidx.appcompat.app.AlertDialog;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.TesteBase;
import privatix.development.com.appersonaltrainer.corrida.activity.CorridaActivity;
import privatix.development.com.appersonaltrainer.corrida.activity.VerificarLocalizacaoActivity;
import privatix.development.com.appersonaltrainer.corrida.model.Corrida;
import privatix.development.com.appersonaltrainer.corrida.service.LocationUpdateService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * xxhdpi and native graphics give real text measurement, real laid-out widths and real bitmaps,
 * which the width checks and image decoding rely on.
 */
@Config(qualifiers = "xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CorridaTest extends TesteBase {

    /**
     * MediaStore's part, which the host lacks: each inserted picture is a row whose _data names a
     * file under the shared storage, at its relative path.
     */
    public static class Midia extends ContentProvider {
        /**
         * A picture's index in this list is the row id appended to its URI. Entries are never
         * removed, even after delete, so each id keeps pointing at the same file.
         */
        private final List<File> arquivos = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // RELATIVE_PATH and DISPLAY_NAME must both be in values: a null child name makes new
            // File throw NullPointerException.
            File pasta = new File(Environment.getExternalStorageDirectory(), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
            // mkdirs's result is ignored because the folder may already exist from an earlier
            // insert.
            pasta.mkdirs();
            File arquivo = new File(pasta, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            arquivos.add(arquivo);
            // The id is size minus one, so the first insert returns uri/0 and the second returns
            // uri/1.
            Uri linha = ContentUris.withAppendedId(uri, arquivos.size() - 1);
            // Robolectric's content resolver then answers openOutputStream on this row with a new
            // FileOutputStream, so the bytes the app writes end up in the file.
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(linha, () -> {
                try {
                    return new FileOutputStream(arquivo);
                } catch (FileNotFoundException e) {
                    // The supplier lambda cannot throw a checked exception, so the exception is
                    // wrapped.
                    throw new IllegalStateException(e);
                }
            });
            return linha;
        }

        /**
         * parseId reads the trailing number; a URI not produced by insert here gives a wrong or
         * out-of-range index.
         */
        private File arquivo(Uri uri) {
            return arquivos.get((int) ContentUris.parseId(uri));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only the _data column is returned, whatever projection was asked for; the app reads
            // the file path from it.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{arquivo(uri).getAbsolutePath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Reports one deleted row only when the file was actually removed.
            return arquivo(uri).delete() ? 1 : 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates are accepted and change nothing.
            return 0;
        }
    }

    /**
     * Ten fixes at i = 0..9 make nine steps of 300/9 ≈ 33.3 m, so 300 m in all; 36 steps make 1200
     * m.
     */
    private static final double PASSO = 300.0 / 9 / 110_780; // degrees of latitude per 33 m

    /**
     * Moves the main looper's clock forward n seconds and runs every task due by then.
     */
    private static void segundos(int n) {
        ShadowLooper.idleMainLooper(n, TimeUnit.SECONDS);
    }

    private static String texto(CorridaActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Fix i lies i steps north of a fixed start at a constant longitude, with 5 m accuracy and
     * both the wall clock and elapsed realtime stamped from the current clocks; simulateLocation
     * sends it to registered listeners.
     */
    private static void andar(LocationManager lm, int i) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(-23.55 + i * PASSO);
        l.setLongitude(-46.63);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(l);
    }

    /**
     * Answers the dialog on screen; the dialog hands the click over through the main looper.
     */
    private static void responder(int botao) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(botao).performClick();
        esperar();
    }

    /**
     * The last permission request; the system's permission screen that it opened is taken off.
     */
    private static ShadowActivity.PermissionsRequest pedido(Activity tela) {
        // Without taking this intent off the queue, the later assertNull checks on
        // getNextStartedActivity would see the permission screen.
        shadowOf(tela).getNextStartedActivity();
        return shadowOf(tela).getLastRequestedPermission();
    }

    /**
     * The system's part: one second after the map is ready the screen asks for the service.
     */
    private static LocationUpdateService iniciarServico(Application app) {
        segundos(1);
        Intent pedido = shadowOf(app).getNextStartedService();
        assertEquals(LocationUpdateService.class.getName(), pedido.getComponent().getClassName());
        // onStartCommand runs with flags 0 and start id 1, so the test gets back the running
        // instance and can read its foreground notification.
        return Robolectric.buildService(LocationUpdateService.class, pedido).create().startCommand(0, 1).get();
    }

    @Test
    public void corridaDeTrezentosMetrosViraFotoHistoricoECopiaRemota() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The stored user id "u1" is the key the Firebase path below uses.
        app.getSharedPreferences("USERID", Context.MODE_PRIVATE).edit().putString("USERID", "u1").commit();
        // Pictures the app inserts through MediaStore reach Midia and become files under external
        // storage.
        Robolectric.setupContentProvider(Midia.class, MediaStore.AUTHORITY);

        // With every permission already granted, the check screen goes straight on to the run
        // screen and finishes.
        VerificarLocalizacaoActivity verificar = Robolectric.buildActivity(VerificarLocalizacaoActivity.class).setup().get();
        Intent abrir = shadowOf(verificar).getNextStartedActivity();
        assertEquals(CorridaActivity.class.getName(), abrir.getComponent().getClassName());
        assertTrue(verificar.isFinishing());

        CorridaActivity corrida = Robolectric.buildActivity(CorridaActivity.class, abrir).setup().get();
        LocationUpdateService servico = iniciarServico(app);
        assertEquals(app.getString(R.string.text_modo_corrida),
                shadowOf(shadowOf(servico).getLastForegroundNotification()).getContentText());

        corrida.findViewById(R.id.btnIniciarCorrida).performClick();
        LocationManager lm = app.getSystemService(LocationManager.class);
        // One second per fix: distance reaches 300 m and the clock reaches nine seconds, matching
        // "0:00:09".
        for (int i = 0; i < 10; i++) {
            andar(lm, i);
            segundos(1);
        }
        assertEquals(-23.55 + 9 * PASSO, LocationUpdateService.currentLocation.getLatitude(), 1e-9);
        assertEquals("300", texto(corrida, R.id.txtDistancia));
        assertEquals("m", texto(corrida, R.id.txtDistanciaMedida));
        assertEquals("0:00:09", texto(corrida, R.id.txtTempo));

        corrida.findViewById(R.id.btnFinalizarCorrida).performClick();
        // The second waited here makes the run last ten seconds, so 300 m / 10 s = 30 m/s = 108
        // km/h and the stored time is "0:00:10".
        segundos(1);
        // The panel is captured as the answer is handled, with the average and its caption just
        // set and no layout pass between: the widths laid out must hold them.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only the next queued task runs, so the panel is checked in the state it has when it is
        // captured, before layout catches up; esperar() below runs the rest.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("108 km/h " + app.getString(R.string.velocidade_media_corrida), texto(corrida, R.id.txtVelocidade) + " "
                + texto(corrida, R.id.txtVelocidadeMedida) + " " + texto(corrida, R.id.txtLegendaVelocidade));
        for (int id : new int[]{R.id.txtVelocidade, R.id.txtVelocidadeMedida, R.id.txtLegendaVelocidade}) {
            TextView campo = corrida.findViewById(id);
            // Text measured with the field's own paint must fit in its width minus total padding,
            // so none of the three is cut off.
            assertTrue(campo.getPaint().measureText(campo.getText().toString())
                    <= campo.getWidth() - campo.getTotalPaddingLeft() - campo.getTotalPaddingRight());
        }
        esperar();

        assertEquals(View.VISIBLE, corrida.findViewById(R.id.cvFimTreino).getVisibility());
        // The picture is the figures panel with the map snapshot drawn over it.
        assertEquals(corrida.findViewById(R.id.clInfoCorrida).getHeight(),
                ((BitmapDrawable) ((ImageView) corrida.findViewById(R.id.imgFimTreino)).getDrawable()).getBitmap().getHeight());
        // Columns in query order: 0 id, 1 tempo, 2 distancia, 3 pathImagem, 4 velocidade.
        Cursor c = App.bancoDados.rawQuery("SELECT idHistoricoCorrida, tempo, distancia, pathImagem, velocidade FROM historicocorrida", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        String id = c.getString(0);
        assertEquals("0:00:10", c.getString(1));
        assertEquals("108", c.getString(4));
        assertEquals("300 m", c.getString(2));
        File foto = new File(c.getString(3));
        c.close();
        // Midia joined external storage with the relative path, so the picture's folder must be
        // this one.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Pictures/Personal Trainer/Corrida"), foto.getParentFile());
        try (FileInputStream in = new FileInputStream(foto)) {
            // A non-null bitmap proves real image bytes were written through the registered
            // stream.
            assertNotNull(BitmapFactory.decodeStream(in));
        }

        // The one-element array lets the anonymous listener hand its value out. The remote key is
        // user u1 plus the local row id, so both copies share one id.
        Corrida[] remota = new Corrida[1];
        FirebaseDatabase.getInstance().getReference().child("users").child("u1").child("historicos").child("corridas").child(id)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        remota[0] = snapshot.getValue(Corrida.class);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        esperar();
        assertEquals(foto.getPath(), remota[0].getPathImagem());
        assertEquals("0:00:10", remota[0].getTempo());

        corrida.findViewById(R.id.btnCompartilharCorrida).performClick();
        Intent escolha = shadowOf(corrida).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        // The chooser wraps the send intent, whose EXTRA_STREAM is the picture's shareable URI.
        Uri uri = escolha.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".provider", uri.getAuthority());
        // Querying that URI through the app's ".provider" authority must give the file's own name
        // and size, so the shared content is the saved picture.
        Cursor compartilhada = app.getContentResolver().query(uri, null, null, null, null);
        compartilhada.moveToFirst();
        assertEquals(foto.getName(), compartilhada.getString(compartilhada.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(foto.length(), compartilhada.getLong(compartilhada.getColumnIndex(OpenableColumns.SIZE)));
        compartilhada.close();

        // Starting a new run hides the end panel and brings back the start button; closing
        // finishes the screen.
        corrida.findViewById(R.id.btnNovaCorrida).performClick();
        assertEquals(View.GONE, corrida.findViewById(R.id.cvFimTreino).getVisibility());
        assertEquals(View.VISIBLE, corrida.findViewById(R.id.btnIniciarCorrida).getVisibility());
        corrida.findViewById(R.id.btnFecharCorrida).performClick();
        assertTrue(corrida.isFinishing());
    }

    @Test
    public void recusaDaLocalizacaoAvisaEFicaNaTela() {
        VerificarLocalizacaoActivity tela = Robolectric.buildActivity(VerificarLocalizacaoActivity.class).setup().get();
        // Nothing is started until the user taps to allow.
        assertNull(shadowOf(tela).getNextStartedActivity());
        tela.findViewById(R.id.btnPermitir).performClick();
        ShadowActivity.PermissionsRequest pedido = pedido(tela);
        assertEquals(1003, pedido.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, pedido.requestedPermissions);
        // A denial shows the permission toast, and the screen neither finishes nor starts
        // anything.
        tela.onRequestPermissionsResult(1003, pedido.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(tela.getString(R.string.text_local_permission), ShadowToast.getTextOfLatestToast());
        assertFalse(tela.isFinishing());
        assertNull(shadowOf(tela).getNextStartedActivity());

        // Asked again and granted: from Android 11 on, an explained request for background follows.
        tela.findViewById(R.id.btnPermitir).performClick();
        pedido = pedido(tela);
        // A grant with code 1003 brings up an explaining dialog; its positive button leads to the
        // request with code 1004.
        tela.onRequestPermissionsResult(1003, pedido.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        responder(AlertDialog.BUTTON_POSITIVE);
        pedido = pedido(tela);
        assertEquals(1004, pedido.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                pedido.requestedPermissions);
        // Fine location without background location does not start the run.
        Application app = RuntimeEnvironment.getApplication();
        // Each grant is set on the shadow application as well as in the result array, so both
        // agree when the screen checks them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tela.onRequestPermissionsResult(1004, pedido.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(tela).getNextStartedActivity());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        tela.onRequestPermissionsResult(1004, pedido.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Only when both are granted does the run screen start and this screen finish.
        assertEquals(CorridaActivity.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tela.isFinishing());

        VerificarLocalizacaoActivity outra = Robolectric.buildActivity(VerificarLocalizacaoActivity.class).setup().get();
        // A fresh screen checks that cancel just finishes.
        outra.findViewById(R.id.btnCancelar).performClick();
        assertTrue(outra.isFinishing());
    }

    @Test
    public void semGpsOuSemLeituraNadaSeSalvaEVoltarPergunta() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        LocationManager lm = app.getSystemService(LocationManager.class);
        // GPS is off before the screen starts, so it opens with a dialog; the positive answer
        // opens the location source settings.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ActivityController<CorridaActivity> tela = Robolectric.buildActivity(CorridaActivity.class).setup();
        CorridaActivity corrida = tela.get();
        responder(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(corrida).getNextStartedActivity().getAction());

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        iniciarServico(app);
        corrida.findViewById(R.id.btnIniciarCorrida).performClick();
        andar(lm, 0);
        segundos(1);
        andar(lm, 36); // 1.2 km further on: from 1000 m the distance shows in km
        segundos(1);
        // 36 steps × 33.3 m = 1200 m, shown as "1.20" with two decimals.
        assertEquals("1.20", texto(corrida, R.id.txtDistancia));
        assertEquals("km", texto(corrida, R.id.txtDistanciaMedida));
        corrida.findViewById(R.id.btnFinalizarCorrida).performClick();
        segundos(1);
        responder(AlertDialog.BUTTON_POSITIVE);
        // After the finish is confirmed the screen asks for a permission with code 1001; denying
        // it must show the read/write toast and save nothing.
        ShadowActivity.PermissionsRequest pedido = shadowOf(corrida).getLastRequestedPermission();
        assertEquals(1001, pedido.requestCode);
        corrida.onRequestPermissionsResult(1001, pedido.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        esperar();
        assertEquals(corrida.getString(R.string.text_permission_read_write), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, corrida.findViewById(R.id.cvFimTreino).getVisibility());
        Cursor c = App.bancoDados.rawQuery("SELECT * FROM historicocorrida", null);
        assertEquals(0, c.getCount());
        c.close();

        // The back button asks first: the negative answer keeps the run screen open and the
        // positive one closes it.
        corrida.onBackPressed();
        responder(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(corrida.isFinishing());
        corrida.onBackPressed();
        responder(AlertDialog.BUTTON_POSITIVE);
        assertTrue(corrida.isFinishing());
        // Closed, the screen leaves no per-second tick (a runnable, message 0) behind.
        tela.destroy();
        assertFalse(corrida.handler.hasMessages(0));
    }

    @Test
    public void terminarAntesDoGpsEDuasCorridasSeguidas() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(Midia.class, MediaStore.AUTHORITY);
        CorridaActivity corrida = Robolectric.buildActivity(CorridaActivity.class).setup().get();
        iniciarServico(app);
        LocationManager lm = app.getSystemService(LocationManager.class);
        // One fix before starting gives the screen a current position and no fix inside the run.
        andar(lm, 0);
        segundos(1);
        // Started and finished with no fix since the start: the camera fits the current position.
        corrida.findViewById(R.id.btnIniciarCorrida).performClick();
        corrida.findViewById(R.id.btnFinalizarCorrida).performClick();
        segundos(1);
        responder(AlertDialog.BUTTON_POSITIVE);

        // Two more runs of two fixes each, the second starting 100 steps (≈ 3.3 km) north of the
        // first.
        for (int inicio : new int[]{0, 100}) {
            corrida.findViewById(R.id.btnNovaCorrida).performClick();
            corrida.findViewById(R.id.btnIniciarCorrida).performClick();
            for (int i = inicio; i < inicio + 2; i++) {
                andar(lm, i);
                segundos(1);
            }
            corrida.findViewById(R.id.btnFinalizarCorrida).performClick();
            segundos(1);
            // The second run's overview, and so its picture, holds only its own route.
            assertEquals(-23.55 + inicio * PASSO, CorridaActivity.builder.build().southwest.latitude, 1e-9);
            responder(AlertDialog.BUTTON_POSITIVE);
        }
        // After the last answer, the three end buttons must sit on one row at the same top, and
        // each label must fit on one line.
        segundos(1);
        View fechar = corrida.findViewById(R.id.btnFecharCorrida);
        for (int id : new int[]{R.id.btnCompartilharCorrida, R.id.btnNovaCorrida}) {
            assertEquals(fechar.getTop(), corrida.findViewById(id).getTop());
            assertEquals(1, ((TextView) corrida.findViewById(id)).getLineCount());
        }
    }
}
