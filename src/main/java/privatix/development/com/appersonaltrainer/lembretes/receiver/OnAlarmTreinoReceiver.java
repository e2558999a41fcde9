/*
 * Broadcast receiver that posts a workout reminder only when the current hour and minute equal the
 * time stored in the "AlarmeTreino" preferences, today's weekday is ticked, and the date stored
 * under "Data" is not today. onReceive also reads a workout id from the treinos table into the id
 * field. notificacaoTreino puts that id in the intent for TreinoXActivity, and it posts only when
 * the stored Ligado flag is true.
 */
package privatix.development.com.appersonaltrainer.lembretes.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.treino.activity.TreinoXActivity;
import privatix.development.com.appersonaltrainer.utils.Constants;
import privatix.development.com.appersonaltrainer.utils.Utils;

import java.util.Calendar;

public class OnAlarmTreinoReceiver extends BroadcastReceiver {
    /**
     * Indexed by weekday with Monday at 0 and Sunday at 6, following the mapping built from
     * DAY_OF_WEEK below.
     */
    private final boolean[] checkbox = new boolean[7];
    private int id;
    private Utils utils;
    private boolean ligado;

    @Override
    public void onReceive(Context context, Intent intent) {

        utils = new Utils(context);

        Log.i(Constants.TAG(context), "onAlarmTreinoReceiver");

        Calendar atualidade = Calendar.getInstance();
        atualidade.setTimeInMillis(System.currentTimeMillis());

        int horarioAtual = atualidade.get(Calendar.HOUR_OF_DAY);
        int minutoAtual = atualidade.get(Calendar.MINUTE);
        // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7. Subtracting 2 gives Monday 0 through
        // Saturday 5, and Sunday's -1 is remapped to 6.
        int diaSemana = atualidade.get(Calendar.DAY_OF_WEEK) - 2;
        if (diaSemana == -1) diaSemana = 6;

        long ultimoTreino = context.getSharedPreferences("Data", Context.MODE_PRIVATE).getLong("Data", 0);
        long atual = System.currentTimeMillis();


        // Both times are formatted as day-month-year strings, so a workout stored at any hour
        // today blocks the reminder. A missing "Data" key reads as 0.
        String ultimoTreinoS = utils.formatDiaMesAno.format(ultimoTreino);
        String atualS = utils.formatDiaMesAno.format(atual);

        try {
            Cursor cursor = App.bancoDados.rawQuery("SELECT * FROM treinos ORDER BY data DESC", null);

            // On a descending order by data, moveToLast reads the row with the lowest data value.
            // When the table is empty or the query throws, id keeps its previous value.
            if (cursor.moveToLast())
                id = cursor.getInt(cursor.getColumnIndex("idTreino"));
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        SharedPreferences treinoSP = context.getSharedPreferences("AlarmeTreino", Context.MODE_PRIVATE);

        int horarioTreino = treinoSP.getInt("HoraTreino", 0);
        int minutoTreino = treinoSP.getInt("MinutoTreino", 0);
        // Days past the stored size are not read and stay false in checkbox.
        int tamanho = treinoSP.getInt("diasSemana_" + "size", 0);

        for (int i = 0; i < tamanho; i++)
            checkbox[i] = treinoSP.getBoolean("diasSemana_" + i, false);

        ligado = treinoSP.getBoolean("Ligado", false);

        // The hour and minute must match exactly, so the reminder can only come from an alarm that
        // fires within the stored minute.
        if (horarioAtual == horarioTreino && minutoAtual == minutoTreino && checkbox[diaSemana] && !ultimoTreinoS.equals(atualS)) {
            notificacaoTreino(context);
        }
    }

    private void notificacaoTreino(Context context) {
        PendingIntent contentIntent;
        Intent intent = new Intent(context, TreinoXActivity.class);
        intent.putExtra("idTreino", id);
        // Request code 20 with FLAG_UPDATE_CURRENT means each reminder refreshes the idTreino
        // extra on the same PendingIntent.
        contentIntent = PendingIntent.getActivity(context, 20, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (ligado) {
            NotificationCompat.Builder mBuilder;

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Shadows the field id; this is the notification id, while the field holds the workout
            // id.
            int id = Constants.NOTIFICATION_ID_TREINO;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                String channelId = "Treino_Channel_Notification";
                NotificationChannel treinoChannel = new NotificationChannel(channelId,
                        context.getString(R.string.name_notificacao_treino), NotificationManager.IMPORTANCE_DEFAULT);

                long[] vibrate = new long[]{500, 250, 500, 250, 500, 250};
                treinoChannel.setVibrationPattern(vibrate);
                treinoChannel.enableVibration(true);
                mNotificationManager.createNotificationChannel(treinoChannel);
                mBuilder = new NotificationCompat.Builder(context, treinoChannel.getId());
            } else {
                mBuilder = new NotificationCompat.Builder(context);

            }

            // setAutoCancel removes the notification once it is tapped.
            mNotificationManager.notify(id, mBuilder.setSmallIcon(R.drawable.ic_stat_call_white)
                    .setColor(ContextCompat.getColor(context, R.color.secundaria))
                    .setContentTitle(context.getString(R.string.hora_treino))
                    .setContentText(context.getString(R.string.bora_treinar))
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .setLights(100, 500, 100)
                    .build());
        }
    }
}
