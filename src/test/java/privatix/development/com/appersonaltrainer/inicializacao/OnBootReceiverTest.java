/*
 * Checks that OnBootReceiver reschedules the water, workout and meal reminders only for the
 * boot-completed broadcast. A water interval of 1800000 ms is stored in the AlarmeAgua preferences
 * first. A package-replaced broadcast must then leave AlarmManager empty, while boot completed
 * must leave one alarm per receiver, each with its repeat interval.
 */
package privatix.development.com.appersonaltrainer.inicializacao;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import privatix.development.com.appersonaltrainer.TesteBase;
import privatix.development.com.appersonaltrainer.inicializacao.receiver.OnBootReceiver;
import privatix.development.com.appersonaltrainer.lembretes.receiver.OnAlarmAguaReceiver;
import privatix.development.com.appersonaltrainer.lembretes.receiver.OnAlarmTreinoReceiver;
import privatix.development.com.appersonaltrainer.refeicao.receiver.OnAlarmRefeicaoReceiver;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OnBootReceiverTest extends TesteBase {

    @Test
    public void reinicioAgendaOsTresLembretes() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarmes = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        app.getSharedPreferences("AlarmeAgua", Context.MODE_PRIVATE).edit().putLong("Intervalo", 1800000).apply();

        new OnBootReceiver().onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertEquals(0, alarmes.getScheduledAlarms().size());

        new OnBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Map<String, Long> intervalos = new HashMap<>();
        // Each scheduled alarm is keyed by the receiver its PendingIntent targets. A second alarm
        // for the same receiver would overwrite the first, and the map equality also rules out any
        // receiver that is not expected.
        for (ShadowAlarmManager.ScheduledAlarm alarme : alarmes.getScheduledAlarms()) {
            intervalos.put(shadowOf(alarme.operation).getSavedIntent().getComponent().getClassName(), alarme.interval);
        }
        Map<String, Long> esperados = new HashMap<>();
        // Water repeats at the stored 1800000 ms, not a default; workout and meal repeat every
        // 60000 ms.
        esperados.put(OnAlarmAguaReceiver.class.getName(), 1800000L);
        esperados.put(OnAlarmTreinoReceiver.class.getName(), 60000L);
        esperados.put(OnAlarmRefeicaoReceiver.class.getName(), 60000L);
        assertEquals(esperados, intervalos);
    }
}
