/*
 * Drives the profile editor under Robolectric by seeding the stored user id, login method and
 * profile in shared preferences, building the activity, then clicking its buttons and checking
 * toasts, field errors and what ends up locally, in the Firebase database or in Firebase Auth. The
 * login method decides which part is exercised: a Google login hides the password block, while an
 * email login shows it and runs the password change against an account created through Firebase
 * Auth.
 */
package privatix.development.com.appersonaltrainer.perfil;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.TesteBase;
import privatix.development.com.appersonaltrainer.perfil.activity.EditarPerfilActivity;
import privatix.development.com.appersonaltrainer.perfil.model.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EditarPerfilTest extends TesteBase {

    /**
     * Preferences are written before the activity is built because the screen reads them while it
     * is set up; the fixed id u1 is also the remote path the save test reads back.
     */
    private EditarPerfilActivity abrir(String loginWith) {
        Context c = RuntimeEnvironment.getApplication();
        c.getSharedPreferences("USERID", Context.MODE_PRIVATE).edit().putString("USERID", "u1").apply();
        c.getSharedPreferences("LOGINWITH", Context.MODE_PRIVATE).edit().putString("LOGINWITH", loginWith).apply();
        c.getSharedPreferences("PERFIL", Context.MODE_PRIVATE).edit().putString("NOME", "Ana")
                .putString("DATANASCIMENTO", "10/5/1990").putString("SEXO", "Feminino").apply();
        EditarPerfilActivity a = Robolectric.buildActivity(EditarPerfilActivity.class).setup().get();
        esperar();
        return a;
    }

    /**
     * Checks which password the account accepts; the returned task's success is read at once,
     * without waiting.
     */
    private static boolean entra(String senha) {
        return FirebaseAuth.getInstance().signInWithEmailAndPassword("ana@exemplo.com", senha).isSuccessful();
    }

    @Test
    public void salvaPerfilAlteradoLocalERemoto() {
        EditarPerfilActivity a = abrir("GOOGLE");
        EditText nome = a.findViewById(R.id.edtNome), data = a.findViewById(R.id.edtDataNascimento);
        assertEquals("Ana", nome.getText().toString());
        assertEquals("10/5/1990", data.getText().toString());
        assertEquals("Feminino", ((Spinner) a.findViewById(R.id.spnSexo)).getSelectedItem());
        // A Google login has no password to change, so the password block is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.rltSenha).getVisibility());

        // With nothing changed, saving only shows a toast; the two emptied fields that follow must
        // each get the required-field error.
        a.findViewById(R.id.btnSalvar).performClick();
        assertEquals(a.getString(R.string.nenhuma_alteracao_feita), ShadowToast.getTextOfLatestToast());
        nome.setText("");
        data.setText("");
        a.findViewById(R.id.btnSalvar).performClick();
        assertEquals(a.getString(R.string.necessario_preencher), nome.getError());
        assertEquals(a.getString(R.string.necessario_preencher), data.getError());

        nome.setText("Bia");
        // The date field opens a date picker instead of taking typed text; picking month index 2,
        // day 5 of 1992 is saved below as 5/3/1992, day/month/year without zero padding, the same
        // form as the seeded 10/5/1990.
        data.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1992, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar();
        a.findViewById(R.id.btnSalvar).performClick();
        assertEquals(a.getString(R.string.alteracoes_salvas), ShadowToast.getTextOfLatestToast());
        SharedPreferences perfil = a.getSharedPreferences("PERFIL", Context.MODE_PRIVATE);
        assertEquals("Bia", perfil.getString("NOME", ""));
        assertEquals("5/3/1992", perfil.getString("DATANASCIMENTO", ""));
        // A one-slot array lets the anonymous listener hand the value back to the test; it is read
        // only after esperar().
        Object[] remoto = new Object[1];
        FirebaseDatabase.getInstance().getReference().child("users/u1/perfil").addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot d) { remoto[0] = d.getValue(User.class); }
            public void onCancelled(DatabaseError e) { }
        });
        esperar();
        assertEquals("Bia", ((User) remoto[0]).getNome());
        assertEquals("5/3/1992", ((User) remoto[0]).getDataNascimento());
    }

    @Test
    public void trocaSenhaSoComASenhaAtualCerta() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ana@exemplo.com", "senhaAtual1");
        EditarPerfilActivity a = abrir("EMAIL");
        // An email login shows the password block.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rltSenha).getVisibility());
        EditText atual = a.findViewById(R.id.edtSenha), nova = a.findViewById(R.id.edtNovaSenha);
        View alterar = a.findViewById(R.id.btnAlterarSenha);

        alterar.performClick();
        assertEquals(a.getString(R.string.necessario_preencher), atual.getError());
        assertEquals(a.getString(R.string.necessario_preencher), nova.getError());
        atual.setText("senhaAtual1");
        // " curta  " is eight characters with its spaces and five without; it gets the
        // minimum-length error.
        nova.setText(" curta  ");
        alterar.performClick();
        assertEquals(a.getString(R.string.senha_minima), nova.getError());
        // A new password equal to the current one is refused before any sign-in check.
        nova.setText("senhaAtual1");
        alterar.performClick();
        assertEquals(a.getString(R.string.digite_senha_diferente), nova.getError());

        // A wrong current password gives the check-password toast and the account keeps its old
        // password.
        atual.setText("errada123");
        nova.setText("novaSenha9");
        alterar.performClick();
        esperar();
        assertEquals(a.getString(R.string.verifique_senha), ShadowToast.getTextOfLatestToast());
        assertTrue(entra("senhaAtual1"));

        // With the right current password the change goes through and the new password signs in.
        atual.setText("senhaAtual1");
        alterar.performClick();
        esperar();
        assertEquals(a.getString(R.string.senha_alterada), ShadowToast.getTextOfLatestToast());
        assertTrue(entra("novaSenha9"));

        // An earlier success does not let a wrong current password through.
        atual.setText("errada123");
        nova.setText("outraSenha1");
        alterar.performClick();
        esperar();
        assertEquals(a.getString(R.string.verifique_senha), ShadowToast.getTextOfLatestToast());
        assertFalse(entra("outraSenha1"));
    }
}
