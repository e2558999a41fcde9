/*
 * Broadcast receiver that, on each alarm, reads the "AlarmeAgua" preferences and decides whether
 * to post a water reminder. onReceive loads the interval, the on/off flag and the last reminder
 * time into fields, and builds today's start and end times. compararHorario checks that now lies
 * inside that window and that more than one interval has passed since the last reminder. If so,
 * notificacao posts a notification that opens AguaActivity and saves the current time as the new
 * last reminder. The Calendar fields are per-call state, so the three steps must run in this order
 * within one onReceive.
 */
package privatix.development.com.appersonaltrainer.lembretes.receiver;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.lembretes.activity.AguaActivity;
import privatix.development.com.appersonaltrainer.utils.Constants;

import java.util.Calendar;

public class OnAlarmAguaReceiver extends BroadcastReceiver {
    /**
     * Serves as both the notification id and the PendingIntent request code, so each new reminder
     * replaces the one still shown.
     */
    final static int id = Constants.NOTIFICATION_ID_AGUA;
    private long intervalo;
    private SharedPreferences alarmeAguaSP;
    private boolean ligado;
    private Calendar horarioInicial, horarioFinal, horarioAtual, horarioUltimo;
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        horarioAtual = Calendar.getInstance();
        horarioUltimo = Calendar.getInstance();
        horarioInicial = Calendar.getInstance();
        horarioFinal = Calendar.getInstance();
        Log.i(Constants.TAG(this.context), "onAlarmAguaReceiver");

        alarmeAguaSP = context.getSharedPreferences("AlarmeAgua", Context.MODE_PRIVATE);

        long horaUltimo = alarmeAguaSP.getLong("HorarioUltimo", 0);

        // Missing key defaults to 15 minutes.
        intervalo = alarmeAguaSP.getLong("Intervalo", AlarmManager.INTERVAL_FIFTEEN_MINUTES);
        ligado = alarmeAguaSP.getBoolean("Ligado", false);

        // On the first run there is no stored last time, so now is saved as the last reminder. The
        // first notification then comes only after one full interval: with the last time at 10:00
        // and a 15 minute interval, nothing is posted before 10:15.
        if (alarmeAguaSP.getLong("HorarioUltimo", 0) == 0) {
            horaUltimo = System.currentTimeMillis();
            alarmeAguaSP.edit().putLong("HorarioUltimo", horaUltimo).apply();
        }
        // Seconds are cleared on every time taken part in the checks, so the window and the
        // interval are compared at the alarm's minute and not at the second it fired.
        horarioAtual.set(Calendar.SECOND, 0);
        horarioUltimo.setTimeInMillis(horaUltimo);
        horarioUltimo.set(Calendar.SECOND, 0);
        // Start and end take today's date with the stored hour and minute; a missing key means
        // hour or minute 0.
        horarioInicial.set(Calendar.HOUR_OF_DAY, alarmeAguaSP.getInt("HoraInicio", 0));
        horarioInicial.set(Calendar.MINUTE, alarmeAguaSP.getInt("MinutoInicio", 0));
        horarioInicial.set(Calendar.SECOND, 0);
        horarioFinal.set(Calendar.HOUR_OF_DAY, alarmeAguaSP.getInt("HoraFim", 0));
        horarioFinal.set(Calendar.MINUTE, alarmeAguaSP.getInt("MinutoFim", 0));
        horarioFinal.set(Calendar.SECOND, 0);

        if (compararHorario()) {
            notificacao();
        }
    }

    private void notificacao() {
        Intent intent = new Intent(context, AguaActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);


        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // When the reminder is switched off, nothing is posted and HorarioUltimo stays as it was.
        if (ligado) {

            NotificationCompat.Builder mBuilder;
            PendingIntent pendingIntent;
            // From API 26 a notification must belong to a channel, so the channel is created here
            // each time before the builder is bound to its id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


                String channelId = "Agua_Channel_Notification";
                NotificationChannel aguaChannel = new NotificationChannel(channelId,
                        context.getString(R.string.name_notificacao_agua), NotificationManager.IMPORTANCE_DEFAULT);
                long[] vibrate = new long[]{100, 500, 300, 500, 300, 500, 300, 500, 300, 500, 300, 500, 300, 500, 300, 500, 300, 500, 300, 500, 300, 500, 300, 500, 300, 500, 300, 500, 300, 500, 300, 500};
                aguaChannel.setVibrationPattern(vibrate);
                aguaChannel.enableVibration(true);
                if (mNotificationManager != null) {
                    mNotificationManager.createNotificationChannel(aguaChannel);
                }

                mBuilder = new NotificationCompat.Builder(context, aguaChannel.getId());

                intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
                intent.putExtra("android.provider.extra.CHANNEL_ID", aguaChannel.getId());
                intent.putExtra("Status", "Tomei");
                intent.putExtra("notificationId", id);
                // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the
                // same request code, so the activity always receives this call's extras.
                pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {

                intent.putExtra("Status", "Tomei");
                intent.putExtra("notificationId", id);
                pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                mBuilder = new NotificationCompat.Builder(context);
            }


            Log.i(Constants.TAG(context), "Alarme \u00c1gua");

            // The same PendingIntent serves both the tap on the notification and the "tomei"
            // action, so both open AguaActivity with Status "Tomei". setVibrate and setLights take
            // effect on versions without channels.
            mBuilder.setSmallIcon(R.drawable.ic_agua_stat_call_white)
                    .setContentTitle(context.getString(R.string.alerta_agua))
                    .setContentText(context.getString(R.string.hora_agua))
                    .setContentIntent(pendingIntent)
                    .addAction(R.drawable.completo, context.getString(R.string.tomei), pendingIntent)
                    .setLights(100, 500, 100)
                    .setVibrate(new long[]{100, 500, 300, 500, 300, 500, 300, 500, 300, 500, 300, 500, 300, 500, 300, 500, 300, 500, 300, 500, 300, 500, 300, 500, 300, 500, 300, 500, 300, 500, 300, 500});
            if (mNotificationManager != null) {
                mNotificationManager.notify(id, mBuilder.build());
            }
            // The saved time is the current minute with seconds cleared, and it is the base for
            // the next interval check in compararHorario.
            alarmeAguaSP.edit().putLong("HorarioUltimo", horarioAtual.getTimeInMillis()).apply();
        }
    }

    private boolean compararHorario() {
        //Se o horario final for antes do inicial, o intervalo termina no dia seguinte
        if (horarioFinal.before(horarioInicial)) {
            // Example: start 22:00 and end 06:00. Before 06:00 the window began at 22:00
            // yesterday; later on, the end moves to 06:00 tomorrow.
            if (horarioAtual.before(horarioFinal)) horarioInicial.add(Calendar.DAY_OF_MONTH, -1);
            else horarioFinal.add(Calendar.DAY_OF_MONTH, 1);
        }

        // Inside the window, the last time is moved forward by one interval and must be passed.
        // Example: last 10:00 and interval 1,800,000 ms give 10:30, so an alarm at 10:31 notifies
        // and one at 10:20 does not. The long interval is cast to int for Calendar.add.
        if (horarioAtual.after(horarioInicial) && horarioAtual.before(horarioFinal)) {
            horarioUltimo.add(Calendar.MILLISECOND, (int) intervalo);
            return horarioAtual.after(horarioUltimo);
        } else
            return false;
    }
}
