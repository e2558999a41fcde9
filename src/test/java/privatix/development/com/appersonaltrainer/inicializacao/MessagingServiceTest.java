/*
 * Drives MessagingService.onMessageReceived with messages built the way FCM delivers them, then
 * reads back what the service left behind. It checks the notification on the shadow
 * NotificationManager under id 50: its channel, title, text and what a tap opens. It also checks
 * the work queued in WorkManager, found by the MessagingWorker class-name tag. WorkManager keeps
 * work between tests, so each test takes the ids before sending a message and compares them after.
 * A new token is checked through the log.
 */
package privatix.development.com.appersonaltrainer.inicializacao;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import privatix.development.com.appersonaltrainer.TesteBase;
import privatix.development.com.appersonaltrainer.inicializacao.activity.MainActivity;
import privatix.development.com.appersonaltrainer.inicializacao.service.MessagingService;
import privatix.development.com.appersonaltrainer.inicializacao.service.MessagingWorker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessagingServiceTest extends TesteBase {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final NotificationManager notificacoes =
            (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * JUnit builds a new instance per test method, so each test gets a freshly created service.
     */
    private final MessagingService servico = Robolectric.buildService(MessagingService.class).create().get();

    @Test
    public void mensagemComDadosNotificaEExecutaOWorker() throws Exception {
        // The snapshot is taken before the message, so the diff below isolates the work this
        // message queued.
        List<UUID> antes = trabalhos();
        servico.onMessageReceived(mensagem("Treino novo", "Veja o treino de hoje", "tipo", "treino"));

        Notification n = shadowOf(notificacoes).getNotification(50);
        assertEquals("Message_Channel_Notification", n.getChannelId());
        assertEquals("Treino novo", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Veja o treino de hoje", n.extras.getString(Notification.EXTRA_TEXT));
        // The tap target is read from the PendingIntent's saved intent; with no click_action it is
        // MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // WorkManager is kept between tests: the new work is the one that was not there before.
        List<UUID> novos = trabalhos();
        novos.removeAll(antes);
        assertEquals(1, novos.size());
        WorkInfo.State estado = null;
        // Polls at most 100 rounds of esperar() plus a 50 ms sleep, about 5 s of sleeping, until
        // the work reaches a finished state. If it never finishes, estado keeps its last
        // unfinished value and the assertion below fails.
        for (int i = 0; i < 100 && (estado == null || !estado.isFinished()); i++) {
            esperar();
            Thread.sleep(50);
            estado = WorkManager.getInstance(ctx).getWorkInfoById(novos.get(0)).get().getState();
        }
        assertEquals(WorkInfo.State.SUCCEEDED, estado);
    }

    @Test
    public void clickActionSoAbreEnderecoHttpESemDadosNaoHaWorker() throws Exception {
        // A click_action holding an http address makes the tap an ACTION_VIEW of that address.
        servico.onMessageReceived(mensagem("Promo", "Abra", "click_action", "https://mail.example/promo"));
        Intent toque = shadowOf(shadowOf(notificacoes).getNotification(50).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, toque.getAction());
        assertEquals("https://mail.example/promo", toque.getDataString());

        // A click_action that is not an address falls back to opening MainActivity.
        servico.onMessageReceived(mensagem("Promo", "Abra", "click_action", "OPEN_ACTIVITY_1"));
        toque = shadowOf(shadowOf(notificacoes).getNotification(50).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), toque.getComponent().getClassName());
        // Each message replaces the one before under id 50.
        assertEquals(1, shadowOf(notificacoes).size());

        List<UUID> antes = trabalhos();
        // This message has notification keys but no data pairs: the notification is still posted,
        // but the set of worker ids must not change.
        servico.onMessageReceived(mensagem("Só aviso", "Sem dados"));
        assertEquals("Só aviso", shadowOf(notificacoes).getNotification(50).extras.getString(Notification.EXTRA_TITLE));
        // Compared as sets, so the order in which WorkManager lists the work does not matter.
        assertEquals(new HashSet<>(antes), new HashSet<>(trabalhos()));
    }

    @Test
    public void soDadosDeixaOWorkerSemNotificar() throws Exception {
        List<UUID> antes = trabalhos();
        Bundle dados = new Bundle();
        dados.putString("tipo", "treino");
        // The bundle holds only a data key and no gcm.n. keys.
        servico.onMessageReceived(new RemoteMessage(dados));
        // Counts instead of diffing: there must be exactly one more work item and no notification
        // at all.
        assertEquals(antes.size() + 1, trabalhos().size());
        assertEquals(0, shadowOf(notificacoes).size());
    }

    @Test
    public void novoTokenERegistradoNoLog() {
        servico.onNewToken("token-1");
        List<String> linhas = new ArrayList<>();
        // Collects the text of every entry logged under this tag; both lines must appear, in any
        // order and among any others.
        ShadowLog.getLogsForTag("LOG/TESTE/App").forEach(item -> linhas.add(item.msg));
        assertTrue(linhas.containsAll(List.of("Refreshed token", "Register token")));
    }

    /**
     * A received message as FCM hands it over: notification keys under gcm.n., data as plain
     * keys (pairs of key and value).
     */
    private static RemoteMessage mensagem(String titulo, String corpo, String... dados) {
        Bundle b = new Bundle();
        b.putString("from", "000000000000");
        b.putString("gcm.n.e", "1");
        b.putString("gcm.n.title", titulo);
        b.putString("gcm.n.body", corpo);
        // dados is read two at a time, as key then value; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < dados.length; i += 2) b.putString(dados[i], dados[i + 1]);
        return new RemoteMessage(b);
    }

    /**
     * Returns the ids of every WorkInfo with MessagingWorker's tag, finished or not, in a mutable
     * list so callers can use removeAll.
     */
    private List<UUID> trabalhos() throws Exception {
        List<UUID> ids = new ArrayList<>();
        for (WorkInfo w : WorkManager.getInstance(ctx).getWorkInfosByTag(MessagingWorker.class.getName()).get()) {
            ids.add(w.getId());
        }
        return ids;
    }
}
