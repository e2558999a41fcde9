package privatix.development.com.appersonaltrainer.lembretes;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.TesteBase;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Chooses the local time the code reads. Robolectric's clock does not reach the app's
 * System.currentTimeMillis nor Calendar.getInstance (both read the host clock), so the default
 * time zone is picked to put the host's now at the wanted time.
 */
public abstract class TesteRelogio extends TesteBase {
    private final TimeZone fusoOriginal = TimeZone.getDefault();
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final NotificationManager gerente = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @After
    public void voltarFuso() {
        TimeZone.setDefault(fusoOriginal);
    }

    /**
     * Now becomes hora:minuto:30 (half a minute from either edge) on the given weekday of this
     * week (Calendar.SUNDAY to SATURDAY), or on today's date for 0.
     */
    protected static void horario(int diaSemana, int hora, int minuto) {
        long agora = System.currentTimeMillis();
        Calendar alvo = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        alvo.setTimeInMillis(agora);
        alvo.set(Calendar.HOUR_OF_DAY, hora);
        alvo.set(Calendar.MINUTE, minuto);
        alvo.set(Calendar.SECOND, 30);
        alvo.set(Calendar.MILLISECOND, 0);
        if (diaSemana != 0) alvo.add(Calendar.DAY_OF_MONTH, diaSemana - alvo.get(Calendar.DAY_OF_WEEK));
        TimeZone.setDefault(new SimpleTimeZone((int) (alvo.getTimeInMillis() - agora), "Teste"));
    }

    protected static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /**
     * User u1, born on the first of this month idade years ago, weighing 70 kg.
     */
    protected void perfil(int idade) {
        Calendar hoje = Calendar.getInstance();
        app.getSharedPreferences("USERID", Context.MODE_PRIVATE).edit().putString("USERID", "u1").apply();
        app.getSharedPreferences("PERFIL", Context.MODE_PRIVATE).edit().putString("DATANASCIMENTO",
                "01/" + (hoje.get(Calendar.MONTH) + 1) + "/" + (hoje.get(Calendar.YEAR) - idade)).apply();
        ContentValues peso = new ContentValues();
        peso.put("peso", 70.0);
        peso.put("data", System.currentTimeMillis());
        App.bancoDados.insert("historicopeso", null, peso);
    }
}
