/*
 * Walks the reminder setup end to end. AlarmeActivity turns on a workout reminder for today at
 * 10:20 and water every 15 minutes from 08:00 to 22:00. The test then checks the scheduled alarms,
 * that OnBootReceiver is enabled, and that a reopened screen restores the choices. Next it fires
 * OnAlarmTreinoReceiver and OnAlarmAguaReceiver directly at times set by horario, and follows the
 * water notification's Tomei action into AguaActivity. The steps share the app's preferences,
 * database and the shadow notification manager, so their order matters.
 */
package privatix.development.com.appersonaltrainer.lembretes;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.CompoundButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.inicializacao.receiver.OnBootReceiver;
import privatix.development.com.appersonaltrainer.lembretes.activity.AguaActivity;
import privatix.development.com.appersonaltrainer.lembretes.activity.AlarmeActivity;
import privatix.development.com.appersonaltrainer.lembretes.receiver.OnAlarmAguaReceiver;
import privatix.development.com.appersonaltrainer.lembretes.receiver.OnAlarmTreinoReceiver;
import privatix.development.com.appersonaltrainer.treino.activity.TreinoXActivity;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlarmeActivityTest extends TesteRelogio {

    /**
     * Clicks a field to open its time picker, sets the time and confirms with the positive button,
     * so the activity gets the same callback as when a user picks a time.
     */
    private static void escolherHora(AlarmeActivity tela, int campo, int hora, int minuto) {
        tela.findViewById(campo).performClick();
        TimePickerDialog dialogo = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialogo.updateTime(hora, minuto);
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static boolean marcado(AlarmeActivity tela, int id) {
        return ((CompoundButton) tela.findViewById(id)).isChecked();
    }

    @Test
    public void lembretesDeTreinoEAguaDisparamNaHoraEDoisCoposDao200ml() {
        horario(0, 10, 20);
        ContentValues treino = new ContentValues();
        treino.put("treino", "Peito");
        // This row id is what the workout notification must later carry as idTreino.
        long idTreino = App.bancoDados.insert("treinos", null, treino);

        // Workout at 10:20 today; water every 15 minutes (the first entry) from 08:00 to 22:00.
        AlarmeActivity tela = Robolectric.buildActivity(AlarmeActivity.class).setup().get();
        assertEquals("00:00", texto(tela, R.id.txtHoraTreino));
        tela.findViewById(R.id.swtTreino).performClick();
        escolherHora(tela, R.id.txtHoraTreino, 10, 20);
        int[] dias = {R.id.chbSegunda, R.id.chbTerca, R.id.chbQuarta, R.id.chbQuinta, R.id.chbSexta, R.id.chbSabado, R.id.chbDomingo};
        // Maps Calendar's DAY_OF_WEEK (Sunday 1 to Saturday 7) onto the Monday-first array: Sunday
        // gives (1+5)%7 = 6, Monday gives (2+5)%7 = 0, and Saturday gives (7+5)%7 = 5.
        int hoje = dias[(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7];
        tela.findViewById(hoje).performClick();
        tela.findViewById(R.id.swtAgua).performClick();
        escolherHora(tela, R.id.txtHoraInicio, 8, 0);
        escolherHora(tela, R.id.txtHoraFim, 22, 0);
        tela.findViewById(R.id.btnSalvar).performClick();
        assertEquals("Lembrete configurado", ShadowToast.getTextOfLatestToast());

        // Builds one string of short class name and interval per alarm, so a failed assertion
        // prints every scheduled alarm.
        String agendados = "";
        for (ScheduledAlarm alarme : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            agendados += shadowOf(alarme.operation).getSavedIntent().getComponent().getShortClassName() + " " + alarme.interval + ";";
        }
        // split drops the trailing empty piece, so a length of 2 means exactly two alarms: water
        // every 900000 ms (15 minutes) and the workout check every 60000 ms.
        assertTrue(agendados, agendados.contains(".lembretes.receiver.OnAlarmAguaReceiver 900000;")
                && agendados.contains(".lembretes.receiver.OnAlarmTreinoReceiver 60000;") && agendados.split(";").length == 2);
        // Saving must also enable OnBootReceiver, the receiver that reschedules these alarms on
        // boot.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, OnBootReceiver.class)));

        // A fresh activity reads the saved settings back: both switches, today's checkbox and the
        // three times.
        AlarmeActivity reaberta = Robolectric.buildActivity(AlarmeActivity.class).setup().get();
        assertTrue(marcado(reaberta, R.id.swtTreino) && marcado(reaberta, R.id.swtAgua) && marcado(reaberta, hoje));
        assertEquals("10:20 08:00 22:00", texto(reaberta, R.id.txtHoraTreino) + " "
                + texto(reaberta, R.id.txtHoraInicio) + " " + texto(reaberta, R.id.txtHoraFim));

        // Workout: at 10:20 a reminder opening Treino X with the workout; at 10:21 none.
        horario(0, 10, 20);
        new OnAlarmTreinoReceiver().onReceive(app, new Intent());
        Intent abrir = shadowOf(shadowOf(gerente).getNotification(20).contentIntent).getSavedIntent();
        assertEquals(TreinoXActivity.class.getName(), abrir.getComponent().getClassName());
        assertEquals(idTreino, abrir.getIntExtra("idTreino", -1));
        // Notifications are cleared so the check at 10:21 sees only what that run posts.
        gerente.cancelAll();
        horario(0, 10, 21);
        new OnAlarmTreinoReceiver().onReceive(app, new Intent());
        assertEquals(0, shadowOf(gerente).size());

        // Water: none right after saving; 15 minutes later a reminder with "Tomei".
        horario(0, 10, 20);
        new OnAlarmAguaReceiver().onReceive(app, new Intent());
        assertNull(shadowOf(gerente).getNotification(10));
        // Backdating the last reminder by 16 minutes puts it past the 15-minute interval.
        app.getSharedPreferences("AlarmeAgua", Context.MODE_PRIVATE).edit()
                .putLong("HorarioUltimo", System.currentTimeMillis() - 16 * 60000).apply();
        new OnAlarmAguaReceiver().onReceive(app, new Intent());
        // The water notification's first action is the one followed below.
        Notification.Action tomei = shadowOf(gerente).getNotification(10).actions[0];
        assertEquals("Tomei", tomei.title.toString());

        // The action adds a glass and the button another; the goal for 70 kg at 30 years.
        perfil(30);
        // Started with the action's saved intent, the activity counts one glass on arrival and
        // shows 100ml before any tap.
        AguaActivity agua = Robolectric.buildActivity(AguaActivity.class, shadowOf(tomei.actionIntent).getSavedIntent()).setup().get();
        assertEquals("100ml", texto(agua, R.id.txtAgua));
        agua.findViewById(R.id.btnTomei).performClick();
        assertEquals("200ml", texto(agua, R.id.txtAgua));
        assertEquals("Meta diária: 2450 ML*", texto(agua, R.id.txtQtdeAgua));
    }
}
