/*
 * Drives the sign-up screen under Robolectric: the form is filled, the button tapped, and the
 * results read back from Firebase Auth, the database path users/<uid>/perfil, the PERFIL and
 * USERID preferences and the Intent that opens MainActivity. The static helpers cadastrar, ler and
 * erro are also imported by LoginActivityTest, so a change to their signatures reaches there. The
 * second test runs three failing sign-ups in turn: a blank form, a short password and an address
 * the server already holds.
 */
package privatix.development.com.appersonaltrainer.inicializacao;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.TesteBase;
import privatix.development.com.appersonaltrainer.inicializacao.activity.CadastroActivity;
import privatix.development.com.appersonaltrainer.inicializacao.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CadastroActivityTest extends TesteBase {

    /** Fills the form (the birth date through its picker when ano > 0) and taps the button. */
    static CadastroActivity cadastrar(String nome, int ano, int sexo, String email, String senha) {
        CadastroActivity tela = Robolectric.buildActivity(CadastroActivity.class).setup().get();
        ((EditText) tela.findViewById(R.id.edtNome)).setText(nome);
        // An ano of zero or less skips the picker, leaving the birth date field empty so its
        // required-field error can be checked.
        if (ano > 0) {
            tela.findViewById(R.id.edtDataNascimento).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePickerDialog months are zero-based, so month 4 with day 15 is saved as day 15 of
            // month 5, the text the first test expects.
            picker.updateDate(ano, 4, 15);
            // The date reaches the field only when the positive button is clicked; updateDate
            // alone just moves the picker.
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            esperar();
        }
        ((Spinner) tela.findViewById(R.id.spnSexo)).setSelection(sexo);
        ((EditText) tela.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) tela.findViewById(R.id.edtSenha)).setText(senha);
        tela.findViewById(R.id.btnCadastro).performClick();
        esperar();
        return tela;
    }

    /** What the server holds at the path. */
    static Object ler(String caminho) {
        // A one-element array lets the anonymous listener hand its value out, since it can only
        // capture effectively final locals.
        Object[] valor = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(caminho).addListenerForSingleValueEvent(
                new ValueEventListener() {
                    public void onDataChange(DataSnapshot s) { valor[0] = s.getValue(); }
                    // A cancelled read leaves the slot null, so it looks the same as an empty
                    // path.
                    public void onCancelled(DatabaseError e) { }
                });
        esperar();
        // Returns null if the listener has not fired by the time esperar() returns.
        return valor[0];
    }

    static String erro(android.app.Activity tela, int id) {
        CharSequence erro = ((EditText) tela.findViewById(id)).getError();
        // getError is null when the field shows no error; otherwise it becomes a String so it
        // compares equal to a getString result.
        return erro == null ? null : erro.toString();
    }

    @Test
    public void cadastroGravaPerfilEAbreATelaPrincipal() {
        // Spinner index 1 is the entry saved as Feminino, per the assertions below.
        CadastroActivity tela = cadastrar("Ana Souza", 1990, 1, "ana@teste.com", "segredo123");

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<?, ?> perfil = (Map<?, ?>) ler("users/" + uid + "/perfil");
        assertEquals("Ana Souza", perfil.get("nome"));
        assertEquals("15/5/1990", perfil.get("dataNascimento"));
        assertEquals("Feminino", perfil.get("sexo"));
        SharedPreferences prefs = tela.getSharedPreferences("PERFIL", 0);
        // The three preferences are joined with '|' so one assertion shows all of them on failure.
        assertEquals("Ana Souza|15/5/1990|Feminino", prefs.getString("NOME", "") + "|"
                + prefs.getString("DATANASCIMENTO", "") + "|" + prefs.getString("SEXO", ""));
        assertEquals(uid, tela.getSharedPreferences("USERID", 0).getString("USERID", ""));

        Intent main = shadowOf(tela).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The Cadastro extra equals 1 on this Intent; getIntExtra's default 0 makes a missing
        // extra fail the check.
        assertEquals(1, main.getIntExtra("Cadastro", 0));
        assertTrue(tela.isFinishing());
    }

    @Test
    public void cadastroMostraErrosENaoAceitaDataFutura() {
        CadastroActivity tela = cadastrar("", 0, 0, "", "");
        String obrigatorio = tela.getString(R.string.necessario_preencher);
        for (int id : new int[]{R.id.edtNome, R.id.edtDataNascimento, R.id.edtEmail, R.id.edtSenha}) {
            assertEquals(obrigatorio, erro(tela, id));
        }

        // The picker offers no day after the moment it opened.
        long antes = System.currentTimeMillis();
        tela.findViewById(R.id.edtDataNascimento).performClick();
        long maximo = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMaxDate();
        assertTrue(antes <= maximo && maximo <= System.currentTimeMillis());
        ShadowDialog.getLatestDialog().dismiss();

        // A seven-character password gets the senha_minima error and no account is created, so no
        // user is signed in.
        tela = cadastrar("Ana", 1990, 0, "ana@teste.com", "1234567");
        assertEquals(tela.getString(R.string.senha_minima), erro(tela, R.id.edtSenha));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // An address the server already has: the error toast, the form stays usable.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ana@teste.com", "outrasenha");
        FirebaseAuth.getInstance().signOut();
        // The address was just created directly and signed out, so this sign-up collides with an
        // existing account on the server.
        tela = cadastrar("Ana", 1990, 0, "ana@teste.com", "segredo123");
        assertEquals(tela.getString(R.string.erro_cadastro), ShadowToast.getTextOfLatestToast());
        // The progress bar is back to GONE after the failure.
        assertEquals(View.GONE, tela.findViewById(R.id.pgbCadastro).getVisibility());
        assertNull(shadowOf(tela).getNextStartedActivity());
        assertFalse(tela.isFinishing());
    }
}
