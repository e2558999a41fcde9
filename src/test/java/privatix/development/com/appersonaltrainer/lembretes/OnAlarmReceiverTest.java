/*
 * Fires OnAlarmAguaReceiver and OnAlarmTreinoReceiver directly; their settings are written
 * straight into the AlarmeAgua and AlarmeTreino preferences and local time is set through horario.
 * The water checks cover the switch, the time window (including one that crosses midnight) and the
 * interval measured from the stored HorarioUltimo. The workout checks cover the weekday flags,
 * which workout is opened and the cases that post nothing. Each helper cancels all notifications
 * first, so a result reflects only that run.
 */
package privatix.development.com.appersonaltrainer.lembretes;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.lembretes.receiver.OnAlarmAguaReceiver;
import privatix.development.com.appersonaltrainer.lembretes.receiver.OnAlarmTreinoReceiver;
import privatix.development.com.appersonaltrainer.utils.Utils;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OnAlarmReceiverTest extends TesteRelogio {
    /** Runs the water receiver at the given time; true if it posted a reminder. */
    private boolean agua(int hora, int minuto) {
        gerente.cancelAll();
        horario(0, hora, minuto);
        new OnAlarmAguaReceiver().onReceive(app, new Intent());
        return shadowOf(gerente).getNotification(10) != null;
    }

    private long minutosAtras(int minutos) {
        // Backdates from the host clock, which the shifted time zone does not move; 60000L keeps
        // the product a long.
        return System.currentTimeMillis() - minutos * 60000L;
    }

    @Test
    public void aguaSoLigadaDentroDaJanelaEDepoisDoIntervalo() {
        SharedPreferences sp = app.getSharedPreferences("AlarmeAgua", Context.MODE_PRIVATE);
        sp.edit().putBoolean("Ligado", true).putLong("Intervalo", 900000)
                .putInt("HoraInicio", 8).putInt("MinutoInicio", 0).putInt("HoraFim", 22).putInt("MinutoFim", 0).apply();

        // With no last time, now is stored and the first reminder waits a full interval.
        assertEquals(false, agua(12, 0));
        assertNotEquals(0, sp.getLong("HorarioUltimo", 0));
        // 14 minutes is under the 900000 ms (15-minute) interval and 16 minutes is over it; after
        // a post, HorarioUltimo moves to about now.
        sp.edit().putLong("HorarioUltimo", minutosAtras(14)).apply();
        assertEquals(false, agua(12, 0));
        sp.edit().putLong("HorarioUltimo", minutosAtras(16)).apply();
        assertEquals(true, agua(12, 0));
        assertTrue(sp.getLong("HorarioUltimo", 0) > minutosAtras(2));

        // Reset so the interval has passed and only the window can block the reminder: 07:59:30 is
        // before 08:00 and 22:01:30 is after 22:00.
        sp.edit().putLong("HorarioUltimo", minutosAtras(16)).apply();
        assertEquals(false, agua(7, 59));
        assertEquals(false, agua(22, 1));
        sp.edit().putBoolean("Ligado", false).apply();
        assertEquals(false, agua(12, 0));

        // A window from 22:00 to 06:00 runs into the next day.
        sp.edit().putBoolean("Ligado", true).putInt("HoraInicio", 22).putInt("HoraFim", 6).apply();
        // With start 22 and end 6, 21:00 lies outside the window and 23:00 inside it.
        assertEquals(false, agua(21, 0));
        assertEquals(true, agua(23, 0));
        // The 23:00 post moved HorarioUltimo to now, so it is backdated again before testing
        // 03:00, the part of the window after midnight.
        sp.edit().putLong("HorarioUltimo", minutosAtras(16)).apply();
        assertEquals(true, agua(3, 0));
    }

    /**
     * Runs the workout receiver on the given weekday at 07:00; returns the workout the reminder
     * opens, or 0 when none is posted.
     */
    private int treino(int diaSemana) {
        gerente.cancelAll();
        horario(diaSemana, 7, 0);
        new OnAlarmTreinoReceiver().onReceive(app, new Intent());
        // Returns 0 when nothing is posted under id 20; a notification without the extra would
        // give -1.
        if (shadowOf(gerente).getNotification(20) == null) return 0;
        return shadowOf(shadowOf(gerente).getNotification(20).contentIntent).getSavedIntent().getIntExtra("idTreino", -1);
    }

    @Test
    public void treinoNoDiaMarcadoAbreOTreinoFeitoHaMaisTempo() {
        // Workout B has the smaller data value (1000 against 2000), so it is the one the reminder
        // should open; its row id is kept as antigo.
        ContentValues valores = new ContentValues();
        valores.put("treino", "A");
        valores.put("data", 2000);
        App.bancoDados.insert("treinos", null, valores);
        valores.put("treino", "B");
        valores.put("data", 1000);
        int antigo = (int) App.bancoDados.insert("treinos", null, valores);
        SharedPreferences sp = app.getSharedPreferences("AlarmeTreino", Context.MODE_PRIVATE);
        // Weekday flags are stored as diasSemana_size plus one boolean per index; at first only
        // index 6 is set.
        sp.edit().putBoolean("Ligado", true).putInt("HoraTreino", 7).putInt("MinutoTreino", 0)
                .putInt("diasSemana_size", 7).putBoolean("diasSemana_6", true).apply();

        // Sunday is index 6 and Monday index 0.
        assertEquals(antigo, treino(Calendar.SUNDAY));
        assertEquals(0, treino(Calendar.MONDAY));
        sp.edit().putBoolean("diasSemana_0", true).apply();
        assertEquals(antigo, treino(Calendar.MONDAY));

        // A workout finished today keeps it quiet; so does switching it off.
        horario(Calendar.MONDAY, 6, 0);
        // Called at 06:00:30 on Monday, before the 07:00 check, to record a workout done today.
        new Utils(app).atualizarData();
        assertEquals(0, treino(Calendar.MONDAY));
        // The Data preferences are cleared so that only Ligado keeps the last check quiet.
        app.getSharedPreferences("Data", Context.MODE_PRIVATE).edit().clear().apply();
        sp.edit().putBoolean("Ligado", false).apply();
        assertEquals(0, treino(Calendar.MONDAY));
    }
}
