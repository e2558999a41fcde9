/*
 * Re-registers three repeating wake-up alarms after the device finishes booting, for the water,
 * training and meal reminder receivers. onReceive runs the three helpers in turn. Each helper
 * stores the AlarmManager in the shared field and builds a broadcast PendingIntent with its own
 * request code (10, 20, 30). It then sets the first trigger at the current time, so each reminder
 * fires right away and then repeats. The water interval comes from the "AlarmeAgua" preferences,
 * while training and meals repeat every 60000 ms, one minute.
 */
package privatix.development.com.appersonaltrainer.inicializacao.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import privatix.development.com.appersonaltrainer.lembretes.receiver.OnAlarmAguaReceiver;
import privatix.development.com.appersonaltrainer.lembretes.receiver.OnAlarmTreinoReceiver;
import privatix.development.com.appersonaltrainer.refeicao.receiver.OnAlarmRefeicaoReceiver;
import privatix.development.com.appersonaltrainer.utils.Constants;

import java.util.Objects;

public class OnBootReceiver extends BroadcastReceiver {
    private AlarmManager alarmManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(Constants.TAG(context), "onBootReceiver");

        // Any other action is ignored, so the alarms are recreated only on boot completion.
        if (Objects.equals(intent.getAction(), Intent.ACTION_BOOT_COMPLETED)) {
            createNotificationAgua(context);
            createNotificationTreino(context);
            createNotificationRefeicoes(context);
        }
    }

    private void createNotificationAgua(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("AlarmeAgua", Context.MODE_PRIVATE);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent notificationIntent = new Intent(context, OnAlarmAguaReceiver.class);
        // Request code 10 and FLAG_UPDATE_CURRENT reuse and refresh any existing matching
        // PendingIntent, so setting the alarm again replaces the earlier water alarm instead of
        // adding a second one.
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 10, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // Interval is in milliseconds. When none has been saved, it is 15 minutes.
        long agua = preferences.getLong("Intervalo", AlarmManager.INTERVAL_FIFTEEN_MINUTES);
        // RTC_WAKEUP with the current wall-clock time as the trigger wakes the device and fires
        // the first broadcast at once.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), agua, broadcast);
    }

    private void createNotificationTreino(Context context) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent notificationTreino = new Intent(context, OnAlarmTreinoReceiver.class);
        // Request code 20 keeps this PendingIntent distinct from the water (10) and meal (30)
        // ones, so the three alarms do not overwrite each other.
        PendingIntent broadcastTreino = PendingIntent.getBroadcast(context, 20, notificationTreino, PendingIntent.FLAG_IMMUTABLE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60000, broadcastTreino);
    }

    private void createNotificationRefeicoes(Context context) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent notificationRefeicoes = new Intent(context, OnAlarmRefeicaoReceiver.class);
        PendingIntent broadcastRefeicoes = PendingIntent.getBroadcast(context, 30, notificationRefeicoes, PendingIntent.FLAG_IMMUTABLE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60000, broadcastRefeicoes);
    }
}
