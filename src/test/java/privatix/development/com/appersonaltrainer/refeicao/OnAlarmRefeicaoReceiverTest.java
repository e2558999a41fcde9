/*
 * Calls the meal alarm receiver directly at chosen clock times and checks the notification it
 * posts. Meal rows go straight into the refeicoes table, horario() from TesteRelogio sets the
 * time, and gerente, the notification manager, is inspected through its shadow.
 */
package privatix.development.com.appersonaltrainer.refeicao;

import android.app.Notification;
import android.content.ContentValues;
import android.content.Intent;

import org.junit.Test;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.lembretes.TesteRelogio;
import privatix.development.com.appersonaltrainer.refeicao.activity.RefeicoesActivity;
import privatix.development.com.appersonaltrainer.refeicao.receiver.OnAlarmRefeicaoReceiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OnAlarmRefeicaoReceiverTest extends TesteRelogio {

    /**
     * Hour and minute are stored as text, which lets a row with an unparsable hour be inserted.
     */
    private static void refeicao(String nome, String hora, String minuto) {
        ContentValues valores = new ContentValues();
        valores.put("nomeRefeicao", nome);
        valores.put("hora", hora);
        valores.put("minuto", minuto);
        App.bancoDados.insert("refeicoes", null, valores);
    }

    @Test
    public void refeicaoAvisaNaSuaHoraEAbreAsRefeicoes() {
        // A row whose hour does not parse is skipped; the rows after it are still checked.
        refeicao("Lanche", "x", "30");
        refeicao("Almoço", "12", "30");
        refeicao("Jantar", "19", "00");

        // At 12:30 only lunch matches; its notification, under id 30, shows the meal name and
        // opens the meals screen with that name as an extra.
        horario(0, 12, 30);
        new OnAlarmRefeicaoReceiver().onReceive(app, new Intent());
        assertEquals(1, shadowOf(gerente).size());
        Notification aviso = shadowOf(gerente).getNotification(30);
        assertEquals("Almoço", aviso.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent abrir = shadowOf(aviso.contentIntent).getSavedIntent();
        assertEquals(RefeicoesActivity.class.getName(), abrir.getComponent().getClassName());
        assertEquals("Almoço", abrir.getStringExtra("nomeRefeicao"));

        gerente.cancelAll();
        // One minute later no meal matches and nothing is posted.
        horario(0, 12, 31);
        new OnAlarmRefeicaoReceiver().onReceive(app, new Intent());
        assertEquals(0, shadowOf(gerente).size());

        // Dinner's notification opens dinner, not the lunch posted before it.
        horario(0, 19, 0);
        new OnAlarmRefeicaoReceiver().onReceive(app, new Intent());
        assertEquals("Jantar", shadowOf(shadowOf(gerente).getNotification(30).contentIntent).getSavedIntent().getStringExtra("nomeRefeicao"));
    }
}
