/*
 * Robolectric tests for the history calendar screen. They write workouts straight into the
 * historico table, plus one finished through TreinoXActivity and one run row in historicocorrida.
 * Days are picked by calling the calendar's own date listener, read through reflection. The lists
 * are read by building each adapter row. The tests cover per-day filtering and order, the
 * empty-day message, workout duration under a non-UTC default zone, and an interstitial ad on back
 * only for users who are not premium.
 */
package privatix.development.com.appersonaltrainer.historico;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.CalendarView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.historico.activity.HistoricoCalendarioActivity;
import privatix.development.com.appersonaltrainer.lembretes.TesteRelogio;
import privatix.development.com.appersonaltrainer.treino.activity.TreinoXActivity;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HistoricoCalendarioActivityTest extends TesteRelogio {
    /**
     * One day in milliseconds; days are moved by whole multiples of it.
     */
    private static final long DIA = 86400000L;

    private static void treinoFeito(String nome, long data) {
        ContentValues valores = new ContentValues();
        valores.put("idTreino", 1);
        valores.put("treinoH", nome);
        valores.put("data", data);
        // dataInicio is one hour (3,600,000 ms) before data, so each such workout lasts 01:00.
        valores.put("dataInicio", data - 3600000);
        App.bancoDados.insert("historico", null, valores);
    }

    /**
     * Picks the day dias before today, as a tap on the calendar does (setDate calls no listener).
     */
    private static void escolherDia(HistoricoCalendarioActivity tela, int dias) {
        CalendarView calendario = tela.findViewById(R.id.calendario);
        Calendar dia = Calendar.getInstance();
        dia.add(Calendar.DAY_OF_MONTH, -dias);
        // mDelegate and mOnDateChangeListener are internal field names of the platform's
        // CalendarView that Robolectric runs.
        CalendarView.OnDateChangeListener ouvinte = ReflectionHelpers.getField(
                ReflectionHelpers.getField(calendario, "mDelegate"), "mOnDateChangeListener");
        // The month goes in zero-based, as Calendar gives it and as CalendarView passes it to the
        // listener.
        ouvinte.onSelectedDayChange(calendario, dia.get(Calendar.YEAR), dia.get(Calendar.MONTH), dia.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The names (or run distances) in a list, or "-" when the list is hidden.
     */
    private static String linhas(HistoricoCalendarioActivity tela, int lista, int campo) {
        ListView lst = tela.findViewById(lista);
        // isShown is also false when any ancestor is hidden.
        if (!lst.isShown()) return "-";
        StringBuilder nomes = new StringBuilder();
        for (int i = 0; i < lst.getAdapter().getCount(); i++) {
            // Passing null as the recycled view builds a new row for each item. Each text is
            // followed by ';', so two rows give "A;B;" and a shown empty list gives "".
            nomes.append(((TextView) lst.getAdapter().getView(i, null, lst).findViewById(campo)).getText()).append(';');
        }
        return nomes.toString();
    }

    @Test
    public void cadaDiaMostraSoOsSeusTreinosECorridas() throws IOException {
        horario(0, 12, 0);
        long agora = System.currentTimeMillis();
        // Today: a workout finished on Treino X and a run stored as the run screen stores it.
        ContentValues treino = new ContentValues();
        treino.put("treino", "Peito");
        long idTreino = App.bancoDados.insert("treinos", null, treino);
        Robolectric.buildActivity(TreinoXActivity.class, new Intent().putExtra("idTreino", (int) idTreino))
                .setup().get().findViewById(R.id.btnFinalizar).performClick();
        // These values must come back in the row as "5.00 km em 00:30:00".
        App.bancoDados.execSQL("INSERT INTO historicocorrida (tempo, distancia, velocidade, pathImagem, data) VALUES (?, ?, ?, ?, ?)",
                new Object[]{"00:30:00", "5.00 km", "10.0", File.createTempFile("corrida", ".jpg").getPath(), agora});
        treinoFeito("Pernas", agora - DIA);
        // Two days ago, stored out of time order.
        treinoFeito("Costas", agora - 2 * DIA + 3600000);
        treinoFeito("Ombros", agora - 2 * DIA);

        HistoricoCalendarioActivity tela = Robolectric.buildActivity(HistoricoCalendarioActivity.class).setup().get();
        assertEquals("Peito;", linhas(tela, R.id.lstTreinos, R.id.txtNome));
        // The row shows its picture and its figures.
        assertEquals("5.00 km em 00:30:00;", linhas(tela, R.id.lstCorridas, R.id.txtKMTempo));
        assertTrue(!tela.findViewById(R.id.txtSemRegistros).isShown());

        escolherDia(tela, 1);
        assertEquals("Pernas;", linhas(tela, R.id.lstTreinos, R.id.txtNome));
        assertEquals("-", linhas(tela, R.id.lstCorridas, R.id.txtKMTempo));
        escolherDia(tela, 2);
        assertEquals("Ombros;Costas;", linhas(tela, R.id.lstTreinos, R.id.txtNome));
        // On a day with nothing stored, both lists are hidden and the no-records text shows.
        escolherDia(tela, 3);
        assertEquals("-", linhas(tela, R.id.lstTreinos, R.id.txtNome));
        assertTrue(tela.findViewById(R.id.txtSemRegistros).isShown());
    }

    @Test
    public void duracaoEmOutroFusoContaSoOTempoDoTreino() {
        // A default zone away from UTC makes any duration treated as a local clock time come out
        // shifted; the expected 01:00 is only the one-hour gap between dataInicio and data.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Sao_Paulo"));
        treinoFeito("Peito", System.currentTimeMillis());
        HistoricoCalendarioActivity tela = Robolectric.buildActivity(HistoricoCalendarioActivity.class).setup().get();
        assertEquals("Duração: 01:00;", linhas(tela, R.id.lstTreinos, R.id.txtDuracao));
    }

    @Test
    public void voltarMostraOAnuncioSoParaQuemNaoEPremium() {
        // The one-element array lets the anonymous ad count its show calls.
        int[] mostrados = {0};
        InterstitialAd anuncio = new InterstitialAd() {
            @Override
            public void show(Activity activity) {
                mostrados[0]++;
            }
        };
        for (boolean premium : new boolean[]{false, true}) {
            HistoricoCalendarioActivity tela = Robolectric.buildActivity(HistoricoCalendarioActivity.class).setup().get();
            // These are set after the screen is built, so the back press is what sees them.
            App.premium = premium;
            App.interstitialAd = anuncio;
            tela.onBackPressed();
            assertTrue(tela.isFinishing());
        }
        // Only the pass that is not premium shows the ad, and both screens finish.
        assertEquals(1, mostrados[0]);
    }
}
