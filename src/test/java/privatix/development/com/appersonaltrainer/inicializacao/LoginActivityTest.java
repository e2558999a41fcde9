/*
 * Tests the login screen against Firebase Auth, the Firebase database and the local SQLite
 * database App.bancoDados. Helpers build the state each test needs: conta makes an account and
 * signs it out, semear writes JSON branches under users/<uid>, and linhas and tabelas flatten
 * local tables into one string so a whole database compares in one assertEquals. The tests cover
 * email login and its errors, an existing session, password reset, Google sign-in through the
 * account chooser, the show-password toggle on both screens, and the sync on login that uploads
 * local rows, downloads remote ones and swaps data between two accounts on one phone.
 */
package privatix.development.com.appersonaltrainer.inicializacao;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Map;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.TesteBase;
import privatix.development.com.appersonaltrainer.inicializacao.activity.CadastroActivity;
import privatix.development.com.appersonaltrainer.inicializacao.activity.LoginActivity;
import privatix.development.com.appersonaltrainer.inicializacao.activity.MainActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static privatix.development.com.appersonaltrainer.inicializacao.CadastroActivityTest.cadastrar;
import static privatix.development.com.appersonaltrainer.inicializacao.CadastroActivityTest.erro;
import static privatix.development.com.appersonaltrainer.inicializacao.CadastroActivityTest.ler;

public class LoginActivityTest extends TesteBase {

    private static LoginActivity entrar(String email, String senha) {
        // Each call builds a fresh login activity, so the started Intents read through the
        // returned instance come from this attempt only.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) login.findViewById(R.id.edtSenha)).setText(senha);
        login.findViewById(R.id.btnLogin).performClick();
        esperar();
        return login;
    }

    /** An account made elsewhere, signed out here. */
    private static String conta(String email, String senha) {
        // getResult() is read at once, so this relies on the Task being complete when it returns;
        // Task.getResult throws IllegalStateException otherwise.
        String uid = FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, senha)
                .getResult().getUser().getUid();
        // Signing out keeps the login screen from forwarding to MainActivity as soon as it is set
        // up, which sessaoExistenteVaiDiretoParaAPrincipal shows it does with a live session.
        FirebaseAuth.getInstance().signOut();
        return uid;
    }

    /** Puts each branch of the JSON under users/uid, as another phone's sync left it. */
    private static void semear(String uid, String json) {
        // Gson reads the tests' JSON, whose keys are unquoted and strings single-quoted, into
        // nested Maps and Lists; each top-level key, such as treinos or historicos, is written
        // with setValue at users/<uid>/<key>, replacing that branch.
        for (Map.Entry<?, ?> ramo : ((Map<?, ?>) new Gson().fromJson(json, Map.class)).entrySet()) {
            FirebaseDatabase.getInstance().getReference().child("users/" + uid + "/" + ramo.getKey())
                    .setValue(ramo.getValue());
        }
    }

    private static String linhas(String sql) {
        StringBuilder texto = new StringBuilder();
        try (Cursor c = App.bancoDados.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // Columns of a row are joined by spaces and rows by commas, and the first
                    // column of the first row gets no prefix: rows (1, Perna) and (5, Costas) give
                    // "1 Perna,5 Costas", and an empty table gives an empty string.
                    texto.append(i == 0 ? (c.isFirst() ? "" : ",") : " ").append(c.getString(i));
                }
            }
        }
        return texto.toString();
    }

    /** Workouts, exercises, aerobics, workout and run history, water, weights and meals here. */
    private static String tabelas() {
        // Each table gets a letter tag; an empty local database gives "T: E: A: H: C: G: P: R:
        // F:", the starting value in duasContasNoMesmoTelefone.
        return "T:" + linhas("SELECT idTreino, treino FROM treinos")
                + " E:" + linhas("SELECT exercicio, idTreino, completo, serieAtual FROM exercicios")
                + " A:" + linhas("SELECT aerobico, idTreino FROM aerobicos")
                + " H:" + linhas("SELECT idHistorico, treinoH FROM historico")
                + " C:" + linhas("SELECT distancia FROM historicocorrida")
                + " G:" + linhas("SELECT idHistoricoAgua, coposAgua FROM historicoagua")
                + " P:" + linhas("SELECT idPeso, peso FROM historicopeso")
                + " R:" + linhas("SELECT nomeRefeicao FROM refeicoes") + " F:" + linhas("SELECT descricao FROM alimentos");
    }

    /**
     * getNextStartedActivity takes one recorded start per call, so a MainActivity Intent followed
     * by null proves exactly one start, and isFinishing shows the login screen closed itself.
     */
    private static void abriuPrincipalUmaVez(Activity tela) {
        Intent main = shadowOf(tela).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertNull(shadowOf(tela).getNextStartedActivity());
        assertTrue(tela.isFinishing());
    }

    @Test
    public void entrarPorEmailMostraErrosEAbreAPrincipalUmaVez() {
        String uid = conta("ana@teste.com", "segredo123");

        LoginActivity login = entrar("", "");
        assertEquals(login.getString(R.string.necessario_preencher), erro(login, R.id.edtEmail));
        assertEquals(erro(login, R.id.edtEmail), erro(login, R.id.edtSenha));
        String invalido = login.getString(R.string.text_mensagem_usuario_senha_invalido);
        // An unknown address and a wrong password get the same invalid-credentials toast and open
        // nothing.
        for (String[] errado : new String[][]{{"bia@teste.com", "segredo123"}, {"ana@teste.com", "errada123"}}) {
            login = entrar(errado[0], errado[1]);
            assertEquals(invalido, ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(login).getNextStartedActivity());
        }

        login = entrar("ana@teste.com", "segredo123");
        // A successful email login records EMAIL in LOGINWITH and the account's uid in USERID.
        assertEquals("EMAIL", login.getSharedPreferences("LOGINWITH", 0).getString("LOGINWITH", ""));
        assertEquals(uid, login.getSharedPreferences("USERID", 0).getString("USERID", ""));
        abriuPrincipalUmaVez(login);
    }

    @Test
    public void sessaoExistenteVaiDiretoParaAPrincipal() {
        // Creating the account signs it in, leaving the session the login screen finds during
        // setup.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ana@teste.com", "segredo123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Opened at once, before any download answers; the answers do not open it again.
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        esperar();
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void esqueciASenha() {
        conta("ana@teste.com", "segredo123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText email = login.findViewById(R.id.edtEmail);
        // Tapping the forgot-password link with an empty email only asks for an address on the
        // field.
        login.findViewById(R.id.txtEsqueci).performClick();
        assertEquals(login.getString(R.string.digite_email_recuperar_senha), erro(login, R.id.edtEmail));

        email.setText("bia@teste.com");
        login.findViewById(R.id.txtEsqueci).performClick();
        esperar();
        // An address with no account gets the reset error on the email field rather than a toast.
        assertEquals(login.getString(R.string.erro_redefinicao_senha), erro(login, R.id.edtEmail));

        email.setText("ana@teste.com");
        login.findViewById(R.id.txtEsqueci).performClick();
        esperar();
        assertEquals(login.getString(R.string.redefinicao_senha_enviada), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void entrarComGoogle() throws Exception {
        Account conta = new Account("ana@gmail.com", "com.google");
        // The account is registered with the shadow AccountManager so the chooser result below can
        // name it.
        shadowOf(AccountManager.get(App.getAppContext())).addAccount(conta);
        // Signing in once with a Google credential gives the uid the later login must reuse;
        // signing out and seeding one water record under it lets that login's download be checked.
        String uid = FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(conta.name, null))
                .getResult().getUser().getUid();
        FirebaseAuth.getInstance().signOut();
        semear(uid, "{historicos: {agua: {4: {copos: 3}}}}");

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnGoogleSignIn).performClick();
        Intent pedido = shadowOf(login).getNextStartedActivity();
        // The started request is the account chooser limited to the com.google account type.
        assertArrayEquals(new String[]{"com.google"}, pedido.getStringArrayExtra("allowableAccountTypes"));

        // The chooser closed without a choice: only a log line.
        shadowOf(login).receiveResult(pedido, Activity.RESULT_CANCELED, null);
        esperar();
        // ShadowLog keeps log lines, so the cancelled result is seen by its message.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> "Google sign in failed".equals(l.msg)));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(login).getNextStartedActivity());

        // firebaseAuthWithGoogle is private, so reflection calls it with an empty string to reach
        // its failure branch: an error toast and no navigation.
        Method comGoogle = LoginActivity.class.getDeclaredMethod("firebaseAuthWithGoogle", String.class);
        comGoogle.setAccessible(true);
        comGoogle.invoke(login, "");
        esperar();
        assertEquals(login.getString(R.string.text_erro_login_google), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // A RESULT_OK carrying the account name and type completes the Google flow.
        shadowOf(login).receiveResult(pedido, Activity.RESULT_OK, new Intent()
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, conta.name).putExtra(AccountManager.KEY_ACCOUNT_TYPE, conta.type));
        esperar();
        assertEquals("GOOGLE", login.getSharedPreferences("LOGINWITH", 0).getString("LOGINWITH", ""));
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // The signed-in user has the uid from the first sign-in and the account's address, and
        // USERID stores the same uid.
        assertEquals(uid + " ana@gmail.com " + uid, user.getUid() + " " + user.getEmail() + " "
                + login.getSharedPreferences("USERID", 0).getString("USERID", ""));
        // The seeded record agua/4 with copos 3 arrives as the local row idHistoricoAgua 4,
        // coposAgua 3.
        assertEquals("4 3", linhas("SELECT idHistoricoAgua, coposAgua FROM historicoagua"));
        abriuPrincipalUmaVez(login);
    }

    @Test
    public void mostrarEOcultarSenhaNasDuasTelas() {
        // Both screens use the ids edtSenha and btnSenha, so one loop checks the toggle on each.
        for (Class<? extends Activity> classe : new Class[]{LoginActivity.class, CadastroActivity.class}) {
            Activity tela = Robolectric.buildActivity(classe).setup().get();
            EditText senha = tela.findViewById(R.id.edtSenha);
            senha.setText("segredo123");
            tela.findViewById(R.id.btnSenha).performClick();
            assertTrue(senha.getTransformationMethod() instanceof HideReturnsTransformationMethod);
            // After showing, the cursor sits at the end of the ten-character text.
            assertEquals(10, senha.getSelectionStart());
            tela.findViewById(R.id.btnSenha).performClick();
            assertTrue(senha.getTransformationMethod() instanceof PasswordTransformationMethod);
        }
    }

    @Test
    public void cadastroEDepoisEntrarSobeOLocalEBaixaORemoto() {
        // The sign-up's own opening of the main screen is taken out of the way.
        shadowOf(cadastrar("Bia", 1985, 1, "bia@teste.com", "senha1234")).getNextStartedActivity();
        // The sign-up left its user signed in, which gives the uid to seed.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Saved on this phone after the sign-up.
        App.bancoDados.execSQL("INSERT INTO treinos (treino, data) VALUES ('Perna', 100)");
        // idTreino 1 expects the Perna row above to be the first treinos row.
        App.bancoDados.execSQL("INSERT INTO exercicios (exercicio, idTreino, series, completo, serieAtual, carga) "
                + "VALUES ('Agachamento', 1, 4, 1, 2, '100 kg')");
        App.bancoDados.execSQL("INSERT INTO historicopeso (peso, gordura, data) VALUES (70.5, 0, 200)");
        // Saved from another phone.
        semear(uid, "{treinos: {5: {nome: 'Costas', exercicios: {1: {nome: 'Remada', idTreino: 5, completo: 1,"
                + " serieAtual: 3, carga: '40 kg'}}, aerobicos: {1: {nome: 'Esteira'}}}}, historicos: {treinos: {3: {nome: 'Costas'}},"
                + " corridas: {2: {distancia: '5.0'}}, agua: {4: {copos: 3}}, peso: {6: {peso: 80.5}}},"
                + " refeicoes: {1: {id: 1, refeicao: 'Cafe', hora: '08', minuto: '00',"
                + " alimentos: [{description: 'Pao', base_unit: 'g', kcal: 130}, {description: 'Ovo', base_unit: 'un', kcal: 70}]}}}");
        // Signing out makes the next entrar a fresh login that runs the sync.
        FirebaseAuth.getInstance().signOut();

        LoginActivity login = entrar("bia@teste.com", "senha1234");
        // Trace: local Perna keeps id 1 and remote Costas takes its key 5; remote Remada arrives
        // with completo 0 and serieAtual 1 while local Agachamento keeps 1 and 2; Esteira is
        // linked to workout 5; local weight 70.5 gets id 1 beside remote key 6.
        assertEquals("T:1 Perna,5 Costas E:Agachamento 1 1 2,Remada 5 0 1 A:Esteira 5 H:3 Costas C:5.0"
                + " G:4 3 P:1 70.5,6 80.5 R:Cafe F:Pao,Ovo", tabelas());
        // The meal row holds its id, name, hour and minute from the remote id, refeicao, hora and
        // minuto.
        assertEquals("1 Cafe 08 00", linhas("SELECT * FROM refeicoes"));
        assertEquals("100 kg,40 kg", linhas("SELECT carga FROM exercicios ORDER BY idExercicio"));
        // Each item of the alimentos list becomes a row numbered from 1, linked to the meal's id,
        // with description, base_unit and kcal as descricao, unidade and kcal.
        assertEquals("1 1 Pao g 130,2 1 Ovo un 70", linhas("SELECT idAlimento, idRefeicao, descricao, unidade, kcal FROM alimentos"));
        String no = "users/" + uid;
        // The upload put local workout 1, its exercise 1 with its load, weight 1 and the sign-up's
        // name under the user's node.
        assertEquals("Perna Agachamento 100 kg 70.5 Bia", ler(no + "/treinos/1/nome") + " "
                + ler(no + "/treinos/1/exercicios/1/nome") + " " + ler(no + "/treinos/1/exercicios/1/carga")
                + " " + ler(no + "/historicos/peso/1/peso")
                + " " + ler(no + "/perfil/nome"));
        abriuPrincipalUmaVez(login);
    }

    @Test
    public void duasContasNoMesmoTelefone() {
        // Two accounts are made up front and signed out; each gets its own seeded node.
        String ana = conta("ana@teste.com", "senhaAna1");
        String beto = conta("beto@teste.com", "senhaBeto1");
        // The first account's profile carries altura, which the second's lacks, and only the first
        // has aerobics and workout history, so leftovers from one account would show in the
        // other's strings.
        semear(ana, "{perfil: {nome: 'Ana', sexo: 'F', dataNascimento: '1/1/1990', altura: 1.65},"
                + " treinos: {1: {nome: 'Treino A', exercicios: {1: {nome: 'Supino', idTreino: 1}},"
                + " aerobicos: {1: {nome: 'Bike'}}}}, historicos: {treinos: {1: {nome: 'Treino A'}},"
                + " corridas: {1: {distancia: '3.0'}}, agua: {1: {copos: 3}}, peso: {1: {peso: 80.5}}},"
                + " refeicoes: {1: {id: 1, refeicao: 'Almoco', hora: '12', minuto: '00',"
                + " alimentos: [{description: 'Arroz'}, {description: 'Feijao'}]}}}");
        semear(beto, "{perfil: {nome: 'Beto', sexo: 'M', dataNascimento: '2/2/1980'},"
                + " treinos: {1: {nome: 'Treino B', exercicios: {1: {nome: 'Remo', idTreino: 1}}}},"
                + " historicos: {corridas: {1: {distancia: '2.0'}}, agua: {1: {copos: 5}}, peso: {1: {peso: 60.5}}},"
                + " refeicoes: {1: {id: 1, refeicao: 'Jantar', hora: '19', minuto: '00', alimentos: [{description: 'Sopa'}]}}}");
        String daAna = "T:1 Treino A E:Supino 1 0 1 A:Bike 1 H:1 Treino A C:3.0 G:1 3 P:1 80.5 R:Almoco F:Arroz,Feijao";
        String doBeto = "T:1 Treino B E:Remo 1 0 1 A: H: C:2.0 G:1 5 P:1 60.5 R:Jantar F:Sopa";
        SharedPreferences perfil = App.getAppContext().getSharedPreferences("PERFIL", 0);

        // Beto twice in a row: his run stays single, and the admin flag granted on the server in
        // between, while his profile is on the phone, comes down and stays set.
        String[][] vezes = {{"ana@teste.com", "senhaAna1", daAna}, {"beto@teste.com", "senhaBeto1", doBeto},
                {"beto@teste.com", "senhaBeto1", doBeto}, {"ana@teste.com", "senhaAna1", daAna}};
        // The local tables before each round: empty at first, then the previous account's rows.
        String antes = "T: E: A: H: C: G: P: R: F:";
        for (String[] vez : vezes) {
            // A wrong password first: the toast shows and the local tables still hold the previous
            // account's rows, so a failed login neither clears nor downloads.
            LoginActivity login = entrar(vez[0], "errada123");
            assertEquals(login.getString(R.string.text_mensagem_usuario_senha_invalido),
                    ShadowToast.getTextOfLatestToast());
            assertEquals(antes, tabelas());

            abriuPrincipalUmaVez(entrar(vez[0], vez[1]));
            // After a successful login only the new account's rows are left locally.
            assertEquals(vez[2], tabelas());
            // The third round is the second account's second login, the first one after the admin
            // flag was set on the server.
            if (vez == vezes[2]) assertTrue(perfil.getBoolean("ADMIN", false));
            antes = vez[2];
            FirebaseAuth.getInstance().signOut();
            // The flag is set after the second account's first round, while no one is signed in.
            if (vez == vezes[1]) FirebaseDatabase.getInstance().getReference().child("users/" + beto + "/perfil/admin").setValue(true);
        }
        // Beto's node did not take Ana's rows or profile, nor Ana his.
        assertEquals("Treino B 60.5 Beto true", ler("users/" + beto + "/treinos/1/nome") + " "
                + ler("users/" + beto + "/historicos/peso/1/peso") + " " + ler("users/" + beto + "/perfil/nome")
                + " " + ler("users/" + beto + "/perfil/admin"));
        // The last round was the first account's, so PERFIL holds its name and altura; the default
        // true for ADMIN makes a missing key fail the check.
        assertEquals("Ana 1.65 false", perfil.getString("NOME", "") + " " + perfil.getString("ALTURA", "")
                + " " + perfil.getBoolean("ADMIN", true));
    }
}
