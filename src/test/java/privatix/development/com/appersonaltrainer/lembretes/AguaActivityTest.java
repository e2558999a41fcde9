/*
 * Drives AguaActivity at 12:00:30 local time for user u1, aged 56 and weighing 70 kg. It checks
 * the daily goal text, and that two taps on btnTomei and one on btnMenos end at 200 ml with the
 * btnMenos toast. It checks that today's count is stored as one historicoagua row and mirrored in
 * Firebase under that row's id, and that a new activity resumes the count.
 */
package privatix.development.com.appersonaltrainer.lembretes;

import android.database.Cursor;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.lembretes.activity.AguaActivity;

import static org.junit.Assert.assertEquals;

public class AguaActivityTest extends TesteRelogio {

    @Test
    public void coposDoDiaGuardadosEEspelhadosEMetaPelaIdade() {
        horario(0, 12, 0);
        // Turned 56 on the first of this month: 30 ml a kg.
        perfil(56);
        AguaActivity tela = Robolectric.buildActivity(AguaActivity.class).setup().get();
        assertEquals("0ml", texto(tela, R.id.txtAgua));
        // 2100 is 70 kg times 30 ml.
        assertEquals("Meta diária: 2100 ML*", texto(tela, R.id.txtQtdeAgua));
        tela.findViewById(R.id.btnTomei).performClick();
        tela.findViewById(R.id.btnTomei).performClick();
        tela.findViewById(R.id.btnMenos).performClick();
        assertEquals(app.getString(R.string.text_msg_menos_agua), ShadowToast.getTextOfLatestToast());
        // After two taps on btnTomei and one on btnMenos the screen still shows two glasses of 100
        // ml.
        assertEquals("200ml", texto(tela, R.id.txtAgua));

        // One row for today, mirrored under the user's water history; reopening resumes it.
        Cursor linhas = App.bancoDados.rawQuery("SELECT idHistoricoAgua, coposAgua FROM historicoagua", null);
        assertEquals(1, linhas.getCount());
        linhas.moveToFirst();
        String id = linhas.getString(0);
        assertEquals(2, linhas.getInt(1));
        linhas.close();
        // A single-element array lets the anonymous listener hand the snapshot back. It stays null
        // if the read never completes, and the child call below then throws NullPointerException.
        DataSnapshot[] espelho = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference().child("users/u1/historicos/agua/" + id)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    public void onDataChange(DataSnapshot d) { espelho[0] = d; }
                    public void onCancelled(DatabaseError e) { }
                });
        // The snapshot is only read after esperar() returns.
        esperar();
        assertEquals(2L, espelho[0].child("copos").getValue());
        assertEquals("200ml", texto(Robolectric.buildActivity(AguaActivity.class).setup().get(), R.id.txtAgua));
    }
}
