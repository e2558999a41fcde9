/*
 * Robolectric tests that drive the workout screens as a user would, by clicking lists, filling
 * dialogs and pressing buttons. Each test then checks the result in three places: the SQLite
 * tables behind App.bancoDados, the Firebase tree under users/u1, and the views and dialogs on
 * screen. The @Before method sets the user id that the Firebase paths use. Several tests move the
 * shadow clock to control stored dates, and the session test scripts media players and the main
 * looper to follow reps, rests and sounds second by second. Private helpers flatten query rows
 * into strings, open list items, fill the add-exercise dialog and make one-shot Firebase reads.
 */
package privatix.development.com.appersonaltrainer.treino;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.TesteBase;
import privatix.development.com.appersonaltrainer.lembretes.receiver.OnAlarmTreinoReceiver;
import privatix.development.com.appersonaltrainer.treino.activity.MeusTreinosActivity;
import privatix.development.com.appersonaltrainer.treino.activity.TreinarActivity;
import privatix.development.com.appersonaltrainer.treino.activity.TreinoXActivity;
import privatix.development.com.appersonaltrainer.treino.model.ExercicioFicha;
import privatix.development.com.appersonaltrainer.treino.utils.OrdenarExercicios;
import privatix.development.com.appersonaltrainer.utils.Constants;
import privatix.development.com.appersonaltrainer.utils.Utils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's own code is instrumented so its System.currentTimeMillis follows the clock each test
 * sets.
 */
@Config(instrumentedPackages = "privatix.development.com.appersonaltrainer")
public class TreinoTest extends TesteBase {

    /**
     * Application context, set before each test and used for preferences, system services and
     * resource names.
     */
    private Context context;
    /**
     * Last snapshot delivered to ler; it is reset to null before each read, so a read that never
     * arrives returns null.
     */
    private DataSnapshot lido;

    /**
     * Stores user id u1 with a synchronous commit, which is why every Firebase path checked below
     * starts with users/u1.
     */
    @Before
    public void usuario() {
        context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("USERID", 0).edit().putString("USERID", "u1").commit();
    }

    /**
     * Follows one workout from creation through training to finishing, including how the daily
     * reminder behaves before and after a session that day.
     */
    @Test
    public void novoUsuarioCriaTreinaEFinalizaTreinoA() {
        Calendar inicio = Calendar.getInstance();
        // Fixed start time of 18:10:30; fim is 20 minutes later, at 18:30:30, so the alarm below
        // is set for 18:30.
        inicio.set(2026, Calendar.MARCH, 10, 18, 10, 30);
        long fim = inicio.getTimeInMillis() + 20 * 60000;
        // Moves the shadow clock, which the instrumented app code reads as its current time.
        SystemClock.setCurrentTimeMillis(inicio.getTimeInMillis());
        alarmeTreinoLigadoAs(fim);

        MeusTreinosActivity meus = Robolectric.buildActivity(MeusTreinosActivity.class).setup().get();
        esperar();
        ((EditText) meus.findViewById(R.id.edtNome)).setText("Treino A");
        meus.findViewById(R.id.btnAdd).performClick();
        esperar();
        adicionarExercicio(meus, 3, 2, "3", "12", "1", "30");
        adicionarExercicio(meus, 4, 0, "4", "10", "", "45");
        // The spinner index given above is checked against the group sorted with
        // OrdenarExercicios, so index 2 of PEITO must be the stored name.
        String peito = ordenado(Constants.PEITO).get(2).getNome();
        // Check of the tempoMedio column above: rest plus 3 s, times the sets. For peito that is
        // (90 + 3) * 3 = 279, and for pernas (0 + 45 + 3) * 4 = 192, with the empty minutes field
        // stored as 0.
        String pernas = ordenado(Constants.PERNAS).get(0).getNome();
        // exercicio, musculoSpinner, exercicioSpinner, series, rep1, rest, tipoRep, serieAtual,
        // completo, pos, tempoMedio: rest only, as no execution time is given.
        assertEquals(peito + ",3,2,3,12,1,30,0,1,0,0,279,1|" + pernas + ",4,0,4,10,0,45,0,1,0,1,192,1",
                linhas("SELECT exercicio, musculoSpinner, exercicioSpinner, series, rep1, descansoM, descansoS, "
                        + "tipoRep, serieAtual, completo, pos, tempoMedio, idTreino FROM exercicios ORDER BY idExercicio"));
        // The workout node is keyed by idTreino 1, and its exercises by idExercicio, so the second
        // exercise is exercicios/2 and holds pos 1.
        DataSnapshot treino = ler("users/u1/treinos/1");
        assertEquals("Treino A", treino.child("nome").getValue());
        assertEquals(pernas, treino.child("exercicios/2/nome").getValue());
        assertEquals(1L, treino.child("exercicios/2/pos").getValue());

        ActivityController<TreinarActivity> treinar = Robolectric.buildActivity(TreinarActivity.class).setup();
        esperar();
        // A workout that has never been trained shows " - " in place of a date.
        assertEquals(" - ", textoDaLinha(treinar.get(), R.id.lstTreinos, 0, R.id.txtData));
        clicar(treinar.get(), R.id.lstTreinos, 0);
        Intent abrir = shadowOf(treinar.get()).getNextStartedActivity();
        assertEquals(TreinoXActivity.class.getName(), abrir.getComponent().getClassName());
        // Pausing and stopping the list stands for leaving it for TreinoXActivity; the restart
        // further down checks that the date is refreshed on return.
        treinar.pause().stop();

        // abertura and aberto bracket the opening, so the stored dataInicio must fall between
        // them.
        long abertura = ShadowSystem.currentTimeMillis();
        TreinoXActivity treinoX = Robolectric.buildActivity(TreinoXActivity.class, abrir).setup().get();
        esperar();
        long aberto = ShadowSystem.currentTimeMillis();
        assertEquals("Treino A", ((TextView) treinoX.findViewById(R.id.txtNomeTreino)).getText().toString());
        assertEquals(pernas, textoDaLinha(treinoX, R.id.lstExercicios, 1, R.id.txtNome));
        clicar(treinoX, R.id.lstExercicios, 1);
        // Clicking row 1 toggles completo for that exercise only, and its row gets the done icon
        // while row 0 has none.
        assertEquals("0|1", linhas("SELECT completo FROM exercicios ORDER BY pos"));
        assertNotNull(((ImageView) linha(treinoX, R.id.lstExercicios, 1).findViewById(R.id.imgCompleto)).getDrawable());
        assertNull(((ImageView) linha(treinoX, R.id.lstExercicios, 0).findViewById(R.id.imgCompleto)).getDrawable());

        // Not trained yet today: the reminder rings at its minute.
        NotificationManager notificacoes = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // At fim the clock matches the alarm's hour and minute, and no historico row exists yet
        // for today.
        SystemClock.setCurrentTimeMillis(fim);
        new OnAlarmTreinoReceiver().onReceive(context, new Intent());
        assertEquals(1, shadowOf(notificacoes).getAllNotifications().size());
        // Cleared so the later check of zero notifications only sees what the second alarm posts.
        notificacoes.cancelAll();

        // Finishing closes the screen, writes a historico row dated at the current clock (fim),
        // resets every completo to 0 and mirrors the entry to Firebase.
        treinoX.findViewById(R.id.btnFinalizar).performClick();
        esperar();
        assertTrue(treinoX.isFinishing());
        assertEquals("1,Treino A," + fim, linhas("SELECT idTreino, treinoH, data FROM historico"));
        long dataInicio = Long.parseLong(linhas("SELECT dataInicio FROM historico"));
        // dataInicio is taken when the session screen opens, not when it finishes.
        assertTrue(dataInicio >= abertura && dataInicio <= aberto);
        assertEquals("0|0", linhas("SELECT completo FROM exercicios"));
        assertEquals("Treino A", ler("users/u1/historicos/treinos/1/nome").getValue());
        assertEquals(String.valueOf(fim), ler("users/u1/historicos/treinos/1/data").getValue());

        // Brings back the paused list, which must now show the day and month of fim.
        treinar.restart().start().resume();
        esperar();
        assertEquals(new Utils(context).formatDiaMes.format(fim), textoDaLinha(treinar.get(), R.id.lstTreinos, 0, R.id.txtData));
        // Same minute, but a workout is now logged for today, so no notification is posted.
        new OnAlarmTreinoReceiver().onReceive(context, new Intent());
        assertEquals(0, shadowOf(notificacoes).getAllNotifications().size());
    }

    /**
     * Checks name validation, the cancel path of the delete dialog, and a delete that reaches
     * exercises, aerobics and the Firebase node.
     */
    @Test
    public void meusTreinosExigeNomeEExcluiTreinoAposConfirmar() {
        MeusTreinosActivity meus = Robolectric.buildActivity(MeusTreinosActivity.class).setup().get();
        esperar();
        EditText nome = meus.findViewById(R.id.edtNome);
        // Spaces only count as empty, so the field gets an error and no row is inserted.
        nome.setText("  ");
        meus.findViewById(R.id.btnAdd).performClick();
        assertEquals(meus.getString(R.string.necessario_preencher), nome.getError().toString());
        assertEquals(0, DatabaseUtils.queryNumEntries(App.bancoDados, "treinos"));

        nome.setText("Treino B");
        meus.findViewById(R.id.btnAdd).performClick();
        adicionarExercicio(meus, 0, 0, "3", "15", "0", "30");
        // The aerobic row is inserted straight into the table to show that deleting the workout
        // also removes rows it owns that were not added through the screen.
        ContentValues aerobico = new ContentValues();
        aerobico.put("aerobico", "Esteira");
        aerobico.put("idTreino", 1);
        App.bancoDados.insert("aerobicos", null, aerobico);

        ListView lista = meus.findViewById(R.id.lstTreinos);
        lista.getOnItemLongClickListener().onItemLongClick(lista, linha(meus, R.id.lstTreinos, 0), 0, 0);
        AlertDialog confirmar = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button leaves the workout in place.
        confirmar.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(1, DatabaseUtils.queryNumEntries(App.bancoDados, "treinos"));

        lista.getOnItemLongClickListener().onItemLongClick(lista, linha(meus, R.id.lstTreinos, 0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar();
        assertEquals(meus.getString(R.string.treino_excluido), ShadowToast.getTextOfLatestToast());
        // The confirmed delete clears all three tables for idTreino 1.
        for (String tabela : new String[]{"treinos", "exercicios", "aerobicos"}) {
            assertEquals(tabela, 0, DatabaseUtils.queryNumEntries(App.bancoDados, tabela));
        }
        assertNull(ler("users/u1/treinos/1").getValue());
        assertEquals(0, lista.getAdapter().getCount());
    }

    /**
     * With no workouts, the train screen shows a visible prompt that opens the workout editor.
     */
    @Test
    public void treinarSemTreinosLevaAMeusTreinos() {
        TreinarActivity treinar = Robolectric.buildActivity(TreinarActivity.class).setup().get();
        esperar();
        TextView semTreinos = treinar.findViewById(R.id.txtSemTreinos);
        assertEquals(View.VISIBLE, semTreinos.getVisibility());
        semTreinos.performClick();
        assertEquals(MeusTreinosActivity.class.getName(),
                shadowOf(treinar).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The interstitial runs only on finish and only when premium is off: mostrados stays at 1 over
     * both passes, while each pass adds a historico row.
     */
    @Test
    public void treinoXDesmarcaEMostraAnuncioSoSemPremium() {
        // Workout and exercise are inserted directly so that both passes reuse the same idTreino
        // 1.
        ContentValues treino = new ContentValues();
        treino.put("treino", "Treino C");
        treino.put("data", 0L);
        App.bancoDados.insert("treinos", null, treino);
        ContentValues exercicio = new ContentValues();
        exercicio.put("exercicio", "Supino");
        exercicio.put("idTreino", 1);
        exercicio.put("completo", 0);
        exercicio.put("pos", 0);
        App.bancoDados.insert("exercicios", null, exercicio);
        Intent intent = new Intent(context, TreinoXActivity.class).putExtra("idTreino", 1);
        // A one-element array so the anonymous InterstitialAd can count calls.
        int[] mostrados = new int[1];

        for (boolean premium : new boolean[]{false, true}) {
            App.premium = premium;
            TreinoXActivity treinoX = Robolectric.buildActivity(TreinoXActivity.class, intent).setup().get();
            esperar();
            // Replaced after setup so only show calls made from the finish button are counted.
            App.interstitialAd = new InterstitialAd() {
                @Override
                public void show(Activity activity) {
                    mostrados[0]++;
                }
            };
            clicar(treinoX, R.id.lstExercicios, 0);
            // A second click on the same row toggles completo back to 0.
            clicar(treinoX, R.id.lstExercicios, 0);
            assertEquals("0", linhas("SELECT completo FROM exercicios"));
            treinoX.findViewById(R.id.btnFinalizar).performClick();
            assertTrue(treinoX.isFinishing());
            assertEquals(1, mostrados[0]);
        }
        assertEquals(2, DatabaseUtils.queryNumEntries(App.bancoDados, "historico"));
    }

    /**
     * Opens the editor of an existing exercise, switches it to pyramid with side mode 2, and
     * checks recalculated fields in SQLite and Firebase.
     */
    @Test
    public void editarExercicioPiramideUnilateralRecalculaTempoMedioENo() {
        MeusTreinosActivity meus = Robolectric.buildActivity(MeusTreinosActivity.class).setup().get();
        ((EditText) meus.findViewById(R.id.edtNome)).setText("Treino A");
        meus.findViewById(R.id.btnAdd).performClick();
        // Abdominal supra: every type but isometria, every side mode.
        ExercicioFicha supra = Constants.ABDOMEN.get(0);
        // The spinner lists the group in sorted order, so the index of ABDOMEN.get(0) in that
        // order is what the dialog must reopen on.
        int posicao = ordenado(Constants.ABDOMEN).indexOf(supra);
        adicionarExercicio(meus, 0, posicao, "3", "12", "0", "30");

        AlertDialog dialog = abrirItem(meus, 0);
        assertEquals(posicao, ((Spinner) dialog.findViewById(R.id.spnExercicio)).getSelectedItemPosition());
        // The image shown must come from the exercise's own drawable resource.
        assertEquals(supra.getImage(), shadowOf(((ImageView) dialog.findViewById(R.id.imgExercicio)).getDrawable()).getCreatedFromResId());
        Spinner tipo = dialog.findViewById(R.id.spnTipoRep);
        // Four rep types, with pyramid at index 1.
        assertEquals(4, tipo.getCount());
        assertEquals(meus.getString(R.string.tipo_rep_piramide), tipo.getItemAtPosition(1));
        tipo.setSelection(1);
        ((Spinner) dialog.findViewById(R.id.spnUnilateral)).setSelection(2);
        esperar();
        // One field a set; rep4 stays hidden and is stored as 0.
        assertEquals(View.GONE, dialog.findViewById(R.id.edtRep4).getVisibility());
        // rep4 is filled even though its field is hidden, and the stored row still shows 0, so
        // hidden fields are not saved.
        String[][] campos = {{"edtRep2", "10"}, {"edtRep3", "8"}, {"edtRep4", "6"}, {"edtTempoExecucao", "2"}, {"edtCarga", "20 kg"}};
        for (String[] campo : campos) {
            ((EditText) dialog.findViewById(meus.getResources().getIdentifier(campo[0], "id", meus.getPackageName()))).setText(campo[1]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar();
        // 2 s * (12 + 10 + 8) = 60, doubled plus 8 for one side at a time; rest (30 + 3) * 3.
        assertEquals("1,2,12,10,8,0,2,20 kg,227", linhas("SELECT tipoRep, unilateral, rep1, rep2, rep3, rep4, tempoExecucao, carga, tempoMedio FROM exercicios"));
        // Firebase returns the numeric fields as Long, hence the 227L, 2L and 8L.
        DataSnapshot no = ler("users/u1/treinos/1/exercicios/1");
        assertEquals(227L, no.child("tempoMedio").getValue());
        assertEquals(2L, no.child("unilateral").getValue());
        assertEquals(8L, no.child("rep3").getValue());
    }

    /**
     * An aerobic added from the workout dialog takes the position after the one exercise. It can
     * be edited from the item list and deleted alone, leaving the exercise in place.
     */
    @Test
    public void aerobicoEntraDepoisDoExercicioMudaESaiComONo() {
        MeusTreinosActivity meus = Robolectric.buildActivity(MeusTreinosActivity.class).setup().get();
        ((EditText) meus.findViewById(R.id.edtNome)).setText("Treino A");
        meus.findViewById(R.id.btnAdd).performClick();
        adicionarExercicio(meus, 0, 0, "3", "12", "0", "30");
        // The workout's dialog offers aerobics on its neutral button.
        clicar(meus, R.id.lstTreinos, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        esperar();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtAerobico)).setText("Esteira");
        ((EditText) dialog.findViewById(R.id.edtDuracaoM)).setText("10");
        ((EditText) dialog.findViewById(R.id.edtSeries)).setText("2");
        ((Spinner) dialog.findViewById(R.id.spnKm)).setSelection(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar();
        // Spinner index 1 is stored as "m", and pos 1 puts the aerobic after the exercise at pos
        // 0. tempoMedio is 10 min * 60 * 2 sets = 1200 s.
        assertEquals("Esteira,10,2,m,1,1200", linhas("SELECT aerobico, duracaoM, series, km, pos, tempoMedio FROM aerobicos"));

        // Item 1 in the workout's list is the aerobic, since items follow pos order.
        dialog = abrirItem(meus, 1);
        EditText minutos = dialog.findViewById(R.id.edtDuracaoM);
        assertEquals("10", minutos.getText().toString());
        minutos.setText("20");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar();
        // Aerobic fields reach Firebase as strings, unlike the Long values stored for exercises.
        assertEquals("20", ler("users/u1/treinos/1/aerobicos/1/duracaoM").getValue());
        assertEquals("m", ler("users/u1/treinos/1/aerobicos/1/km").getValue());

        // In the aerobic's edit dialog the neutral button deletes it, and its Firebase branch
        // disappears with it.
        abrirItem(meus, 1).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        esperar();
        assertEquals(0, DatabaseUtils.queryNumEntries(App.bancoDados, "aerobicos"));
        assertNull(ler("users/u1/treinos/1/aerobicos").getValue());
        assertEquals(1, DatabaseUtils.queryNumEntries(App.bancoDados, "exercicios"));
    }

    /**
     * Opens the item at posicao (pos order) of the first workout's list.
     */
    private static AlertDialog abrirItem(MeusTreinosActivity meus, int posicao) {
        // Each call opens the workout dialog again, so the dialog returned is the one opened by
        // the item click.
        clicar(meus, R.id.lstTreinos, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, posicao, 0);
        esperar();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Plays one full session of a timed unilateral exercise and an aerobic, with sound on, then
     * off, then on again. Reps, rests and clips are tracked on the looper's clock, and the session
     * resumes at the saved set after reopening.
     */
    @Test
    public void treinoXContaSeriesDescansaERetomaNaSerieSalva() {
        // Each player's clip once, in the order they start playing, noted a millisecond in.
        Map<MediaPlayer, String> tocados = new LinkedHashMap<>();
        // Every media player gets a 1000 ms clip with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(fonte -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
            info.scheduleEventAtOffset(1, (player, sombra) -> tocados.putIfAbsent(player,
                    context.getResources().getResourceEntryName(sombra.getSourceResId())));
            return info;
        });
        App.bancoDados.execSQL("INSERT INTO treinos (treino, data) VALUES ('Treino A', 0)");
        // Two sets of 3 reps at 1 s each, a 5 s rest, side mode 2 (both sides in turn), starting
        // at set 1.
        App.bancoDados.execSQL("INSERT INTO exercicios (exercicio, musculoSpinner, series, serieAtual, tipoRep, rep1, tempoExecucao, "
                + "descansoM, descansoS, unilateral, idTreino, pos, completo) VALUES (?, 0, 2, 1, 0, 3, 1, 0, 5, 2, 1, 0, 0)",
                new Object[]{Constants.ABDOMEN.get(0).getNome()});
        App.bancoDados.execSQL("INSERT INTO aerobicos (aerobico, duracaoM, series, idTreino, pos) VALUES ('Esteira', '10', '1', 1, 1)");
        Intent intent = new Intent(context, TreinoXActivity.class).putExtra("idTreino", 1);
        // Taken before the first opening; the historico row at the end must keep this value even
        // though the screen is reopened five minutes later.
        long abertura = ShadowSystem.currentTimeMillis();
        TreinoXActivity treinoX = Robolectric.buildActivity(TreinoXActivity.class, intent).setup().get();
        esperar();
        assertEquals("Série 1 de 2", texto(treinoX, R.id.txtSerie));
        assertEquals("Tradicional: 3", texto(treinoX, R.id.txtRepeticoes));

        // Three reps a second apart on each side; the set ends a second after the last one, which
        // is heard before the 5 s rest counts down.
        treinoX.findViewById(R.id.btnSerie).performClick();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // After 6 s the six reps (three per side) are done, but the set has not been counted yet.
        looper.idleFor(Duration.ofSeconds(6));
        assertEquals("1", linhas("SELECT serieAtual FROM exercicios"));
        looper.idleFor(Duration.ofSeconds(1));
        assertEquals("2", linhas("SELECT serieAtual FROM exercicios"));
        // The rest counter starts at its full 5 s the moment the set is saved.
        assertEquals("00:05", texto(treinoX, R.id.txtContagem));
        looper.idleFor(Duration.ofSeconds(2));
        assertEquals("00:03", texto(treinoX, R.id.txtContagem));
        looper.idleFor(Duration.ofSeconds(3));
        // Start clip, marks 1 to 3 for each side, then a countdown from m5 to m1 during the rest.
        assertEquals("largada1,m1,m2,m3,m1,m2,m3,m5,m4,m3,m2,m1", clipes(tocados, 0));
        // The phone vibrates for 500 ms once the rest ends.
        assertEquals(500, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // Coming back five minutes later resumes at set 2; with SomTreino off it plays nothing.
        treinoX.finish();
        // The clock jumps five minutes while the screen is closed, to show that the saved
        // serieAtual, not elapsed time, decides where the session resumes.
        SystemClock.setCurrentTimeMillis(ShadowSystem.currentTimeMillis() + 5 * 60000);
        context.getSharedPreferences("CONFIG", 0).edit().putBoolean("SomTreino", false).commit();
        treinoX = Robolectric.buildActivity(TreinoXActivity.class, intent).setup().get();
        esperar();
        assertEquals("Série 2 de 2", texto(treinoX, R.id.txtSerie));
        treinoX.findViewById(R.id.btnSerie).performClick();
        looper.idleFor(Duration.ofSeconds(7));
        // With sound off, the 7 s of the second set add no players to tocados.
        assertEquals(12, tocados.size());
        // Finishing the last set marks the exercise complete and moves on to the aerobic at pos 1,
        // shown as its 10-minute duration.
        assertEquals("1,2", linhas("SELECT completo, serieAtual FROM exercicios"));
        assertEquals("Esteira", texto(treinoX, R.id.txtExercicio));
        assertEquals("Duração: 10:00", texto(treinoX, R.id.txtRepeticoes));

        // The hold's first mark comes a second after largada; the last item's last set finishes
        // the workout with bambam, the whole session's duration and the new date in the node.
        context.getSharedPreferences("CONFIG", 0).edit().putBoolean("SomTreino", true).commit();
        treinoX.findViewById(R.id.btnSerie).performClick();
        // At 999 ms only the start clip has been heard; the 2 ms that follow cross the 1 s mark.
        looper.idleFor(Duration.ofMillis(999));
        assertEquals("largada1", clipes(tocados, 12));
        looper.idleFor(Duration.ofMillis(2));
        treinoX.findViewById(R.id.btnSerie).performClick();
        // The second press ends the aerobic's single set, which finishes the session.
        looper.idleFor(Duration.ofMillis(2));
        assertTrue(treinoX.isFinishing());
        // The final clip is either birl or a numbered bambam.
        assertTrue(clipes(tocados, 12).matches("largada1,m10m,(birl|bambam\\d+)"));
        // Finishing resets the exercise to not complete and back to set 1.
        assertEquals("0,1", linhas("SELECT completo, serieAtual FROM exercicios"));
        assertEquals(String.valueOf(abertura), linhas("SELECT dataInicio FROM historico"));
        // The workout's date in SQLite is mirrored to its Firebase node as a Long.
        assertEquals(Long.valueOf(linhas("SELECT data FROM treinos")), ler("users/u1/treinos/1/data").getValue());
    }

    /**
     * Clip names from index desde onward, in the order the players started, so a caller can skip
     * clips already checked.
     */
    private static String clipes(Map<MediaPlayer, String> tocados, int desde) {
        List<String> nomes = new ArrayList<>(tocados.values());
        return String.join(",", nomes.subList(desde, nomes.size()));
    }

    private static String texto(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * Turns the training alarm on for every day of the week at the hour and minute of hora, using
     * the same preference keys that OnAlarmTreinoReceiver is run against.
     */
    private void alarmeTreinoLigadoAs(long hora) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(hora);
        android.content.SharedPreferences.Editor alarme = context.getSharedPreferences("AlarmeTreino", 0).edit()
                .putBoolean("Ligado", true)
                .putInt("HoraTreino", c.get(Calendar.HOUR_OF_DAY))
                .putInt("MinutoTreino", c.get(Calendar.MINUTE))
                .putInt("diasSemana_size", 7);
        // All seven day flags are true, so the alarm applies whatever weekday the test clock falls
        // on.
        for (int i = 0; i < 7; i++) alarme.putBoolean("diasSemana_" + i, true);
        alarme.commit();
    }

    /**
     * Fills the add-exercise dialog of the first workout as a user does.
     */
    private static void adicionarExercicio(MeusTreinosActivity meus, int grupo, int exercicio,
                                           String series, String repeticoes, String minutos, String segundos) {
        // The workout dialog's positive button opens the add-exercise dialog, which is then the
        // latest dialog.
        clicar(meus, R.id.lstTreinos, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spnMusculo)).setSelection(grupo);
        esperar();
        ((Spinner) dialog.findViewById(R.id.spnExercicio)).setSelection(exercicio);
        ((EditText) dialog.findViewById(R.id.edtSeries)).setText(series);
        ((EditText) dialog.findViewById(R.id.edtRepeticoes)).setText(repeticoes);
        ((EditText) dialog.findViewById(R.id.edtDescansoM)).setText(minutos);
        ((EditText) dialog.findViewById(R.id.edtDescansoS)).setText(segundos);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar();
    }

    /**
     * Sorts a copy, so the shared Constants list keeps its order.
     */
    private static List<ExercicioFicha> ordenado(List<ExercicioFicha> grupo) {
        List<ExercicioFicha> lista = new ArrayList<>(grupo);
        lista.sort(new OrdenarExercicios());
        return lista;
    }

    private static View linha(Activity act, int lista, int posicao) {
        ListView lst = act.findViewById(lista);
        // Builds the row from the adapter with no view to recycle, so the row can be read even if
        // the list has not laid it out.
        return lst.getAdapter().getView(posicao, null, lst);
    }

    private static String textoDaLinha(Activity act, int lista, int posicao, int texto) {
        return ((TextView) linha(act, lista, posicao).findViewById(texto)).getText().toString();
    }

    private static void clicar(Activity act, int lista, int posicao) {
        ListView lst = act.findViewById(lista);
        // Passes the child at the same index, which assumes the list is scrolled to its first row.
        lst.performItemClick(lst.getChildAt(posicao), posicao, 0);
        esperar();
    }

    /**
     * Rows joined by "|", columns by ",".
     */
    private static String linhas(String sql) {
        StringBuilder sb = new StringBuilder();
        try (Cursor c = App.bancoDados.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                if (sb.length() > 0) sb.append('|');
                for (int i = 0; i < c.getColumnCount(); i++) {
                    sb.append(i > 0 ? "," : "").append(c.getString(i));
                }
            }
        }
        return sb.toString();
    }

    private DataSnapshot ler(String caminho) {
        lido = null;
        // A one-shot listener; onCancelled leaves lido null, so a cancelled read returns null, as
        // does a path that holds no data only through getValue.
        FirebaseDatabase.getInstance().getReference().child(caminho).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                lido = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        esperar();
        return lido;
    }
}
