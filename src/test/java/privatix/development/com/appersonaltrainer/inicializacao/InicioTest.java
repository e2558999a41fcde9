/*
 * Checks start-up: the application object is App, the package's launch Intent resolves to
 * LoginActivity, the login screen built from that Intent shows its email, password, login, Google
 * and sign-up views, and App.bancoDados is open once start-up has run.
 */
package privatix.development.com.appersonaltrainer.inicializacao;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.TesteBase;
import privatix.development.com.appersonaltrainer.inicializacao.activity.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class InicioTest extends TesteBase {

    @Test
    public void appIniciaNaTelaDeLogin() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof App);
        // The launch Intent comes from the manifest's launcher activity, so this catches a change
        // of entry screen.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        esperar();
        assertNotNull(login.findViewById(R.id.edtEmail));
        assertNotNull(login.findViewById(R.id.edtSenha));
        assertNotNull(login.findViewById(R.id.btnLogin));
        assertNotNull(login.findViewById(R.id.btnGoogleSignIn));
        // The sign-up link must carry the botao_cadastrar text.
        assertEquals(login.getString(R.string.botao_cadastrar),
                ((TextView) login.findViewById(R.id.txtCadastrar)).getText().toString());
        assertTrue(App.bancoDados.isOpen());
    }
}
