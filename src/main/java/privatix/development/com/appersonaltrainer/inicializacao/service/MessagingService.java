/*
 * Receives Firebase Cloud Messaging messages and turns them into a local notification.
 * onMessageReceived logs the sender and enqueues a MessagingWorker job when there is a data
 * payload. It then picks the tap target: MainActivity by default, or an ACTION_VIEW of the URL
 * that App.urlNotification returns for a non-empty "click_action" result. sendNotification runs
 * only when the message carries a notification part. A token refresh is only logged.
 */
package privatix.development.com.appersonaltrainer.inicializacao.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.inicializacao.activity.MainActivity;
import privatix.development.com.appersonaltrainer.utils.Constants;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Objects;

/**
 * Handles FCM messages and token refreshes. Each message with a notification part ends in one.
 */
public class MessagingService extends FirebaseMessagingService {

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(Constants.TAG(getApplicationContext()), "From: " + remoteMessage.getFrom());

        // Any data payload, even alongside a notification part, queues one background work
        // request.
        if (remoteMessage.getData().size() > 0) {
            Log.d(Constants.TAG(getApplicationContext()), "Message data payload: " + remoteMessage.getData());
            scheduleJob();
        }

        if (remoteMessage.getNotification() != null) {
            Log.d(Constants.TAG(getApplicationContext()), "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        Intent intent = new Intent(this, MainActivity.class);

        if (remoteMessage.getData().containsKey("click_action")) {
            String click_action = remoteMessage.getData().get("click_action");
            // Throws NullPointerException if the key is present but maps to null, which ends
            // handling before any notification is posted.
            Objects.requireNonNull(click_action);

            String ret = App.urlNotification(click_action);

            // An empty result keeps MainActivity as the target; otherwise the string is opened as
            // a URI by whatever app handles ACTION_VIEW for it.
            if (!ret.isEmpty()) intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(ret));
        }

        if (remoteMessage.getNotification() != null) sendNotification(remoteMessage, intent);
    }

    private void scheduleJob() {
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(MessagingWorker.class).build();
        // Starts a chain with the single request and enqueues it; nothing follows it in the chain.
        WorkManager.getInstance(this).beginWith(work).enqueue();

    }

    @Override
    public void onNewToken(String s) {
        Log.d(Constants.TAG(getApplicationContext()), "Refreshed token");
        sendRegistrationToServer(s);
    }

    private void sendRegistrationToServer(String token) {
        Log.d(Constants.TAG(getApplicationContext()), "Register token");
    }

    /**
     * Needs the notification part of the message: a data-only message posts no notification.
     */
    private void sendNotification(RemoteMessage remoteMessage, Intent intent) {
        // If the target activity is already in the task, the activities above it are cleared when
        // the notification is tapped.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets the PendingIntent be sent only once. FLAG_IMMUTABLE stops the
        // receiver from changing the wrapped intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 300, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        String channelId = "Message_Channel_Notification";
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_stat_call_white)
                        .setContentTitle(Objects.requireNonNull(remoteMessage.getNotification()).getTitle())
                        .setContentText(remoteMessage.getNotification().getBody())
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android 8.0 (API 26). Creating one with an
        // existing ID does not reset its importance, so calling this for every message is
        // harmless.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, getString(R.string.name_notificacao_mensagem), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed ID makes each new message replace the previous notification rather than stack
        // beside it.
        notificationManager.notify(Constants.NOTIFICATION_ID_FIREBASE, notificationBuilder.build());
    }
}
