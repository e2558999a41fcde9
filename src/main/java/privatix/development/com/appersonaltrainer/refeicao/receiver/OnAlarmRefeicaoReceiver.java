/*
 * Broadcast receiver that, on each delivery, scans every row of the refeicoes table and posts a
 * notification for each row whose stored hour and minute equal the current clock's. onReceive
 * reads the rows through the shared App.bancoDados database and builds a Refeicoes object per row.
 * It hands each matching one to notificacaoRefeicao, which creates the channel, the tap intent to
 * RefeicoesActivity and the notification. The match is exact to the minute, so a meal is only
 * announced if the broadcast arrives within that minute.
 */
package privatix.development.com.appersonaltrainer.refeicao.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.refeicao.activity.RefeicoesActivity;
import privatix.development.com.appersonaltrainer.refeicao.model.Refeicoes;
import privatix.development.com.appersonaltrainer.utils.Constants;

import java.util.Calendar;

public class OnAlarmRefeicaoReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        int horaAtual = calendar.get(Calendar.HOUR_OF_DAY);
        int minutoAtual = calendar.get(Calendar.MINUTE);

        // Every row is read on each broadcast; the filtering happens in Java below, not in SQL.
        Cursor refeicoes = App.bancoDados.rawQuery("SELECT * FROM refeicoes", null);
        int indiceID = refeicoes.getColumnIndex("idRefeicao");
        int indiceNome = refeicoes.getColumnIndex("nomeRefeicao");
        int indiceHora = refeicoes.getColumnIndex("hora");
        int indiceMinuto = refeicoes.getColumnIndex("minuto");

        while (refeicoes.moveToNext()){
            int id = refeicoes.getInt(indiceID);

            Calendar calendarRefeicao = Calendar.getInstance();
            calendarRefeicao.setTimeInMillis(System.currentTimeMillis());

            try {
                // hora and minuto are stored as strings, so a non-numeric value throws
                // NumberFormatException. That exception is caught below and only skips this row.
                // For example, "07" and "30" parse to 7 and 30.
                int horaRefeicao = Integer.parseInt(refeicoes.getString(indiceHora));
                int minutoRefeicao = Integer.parseInt(refeicoes.getString(indiceMinuto));

                // The calendar is set to the current hour and minute, so millisRefeicao is the
                // present time, not the meal's stored time.
                calendarRefeicao.set(Calendar.HOUR_OF_DAY,horaAtual);
                calendarRefeicao.set(Calendar.MINUTE,minutoAtual);

                long millisRefeicao = calendarRefeicao.getTimeInMillis();

                Refeicoes refeicao = new Refeicoes(id,
                        refeicoes.getString(indiceNome),
                        refeicoes.getString(indiceHora),
                        refeicoes.getString(indiceMinuto),millisRefeicao);

                // With hora "07" and minuto "30", this fires only when the receiver runs between
                // 07:30:00 and 07:30:59.
                if(horaRefeicao == horaAtual && minutoRefeicao == minutoAtual){
                    notificacaoRefeicao(context, refeicao);

                }

            }catch (Exception e ){
                e.printStackTrace();
            }
        }

        // The cursor is closed only after the loop has run through all rows.
        refeicoes.close();
    }

    private void notificacaoRefeicao(Context aplicacao, Refeicoes refeicao) {

        String refeicaoChanelID = "Refeicao_Channel_Notification";

        NotificationManager notificationManager = (NotificationManager) aplicacao.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder refeicaoNotificattion;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // On Android O and later a notification needs a channel. Creating one with an existing
            // ID does not reset its vibration settings, so changes here do not reach devices that
            // already have the channel.
            NotificationChannel notificacaoRefeicaoChannel =
                    new NotificationChannel(refeicaoChanelID, aplicacao.getString(R.string.name_notificacao_refeicao), NotificationManager.IMPORTANCE_DEFAULT);

            // The first value is the delay before vibrating; the values then alternate between 250
            // ms on and 500 ms off.
            notificacaoRefeicaoChannel.setVibrationPattern(new long[]{500, 250, 500, 250, 500, 250});
            notificacaoRefeicaoChannel.enableVibration(true);

            notificationManager.createNotificationChannel(notificacaoRefeicaoChannel);

            refeicaoNotificattion = new NotificationCompat.Builder(aplicacao, notificacaoRefeicaoChannel.getId());
        }

        else {
            // Before O there are no channels, so the builder is created without one.
            refeicaoNotificattion = new NotificationCompat.Builder(aplicacao);
        }

        Log.i(Constants.TAG(aplicacao), "Extra: "+refeicao.getRefeicao());

        Intent intent = new Intent(aplicacao, RefeicoesActivity.class);
        intent.putExtra("nomeRefeicao", refeicao.getRefeicao());
        // CLEAR_TOP with SINGLE_TOP reuses a RefeicoesActivity already on top, which then receives
        // the new extra.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);


        // The request code is always 0, so FLAG_UPDATE_CURRENT replaces the nomeRefeicao extra of
        // any earlier pending intent with this meal's.
        PendingIntent pendingIntent = PendingIntent.getActivity(aplicacao, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notificacao = refeicaoNotificattion
                .setSmallIcon(R.drawable.ic_refeicao_stat_call_white)
                .setContentIntent(pendingIntent)
                .setContentTitle(aplicacao.getString(R.string.hora_refeicao))
                .setContentText(refeicao.getRefeicao())
                .setLights(100, 500, 100)
                .setAutoCancel(true)
                .build();

        // The ID is a single constant, so a new meal notification replaces one that is still
        // shown.
        notificationManager.notify(Constants.NOTIFICATION_ID_REFEICAO, notificacao);
    }
}
