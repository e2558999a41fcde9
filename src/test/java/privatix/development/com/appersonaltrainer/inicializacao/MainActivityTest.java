/*
 * Tests MainActivity, the home screen: after a real sign-up its buttons and toolbar menu open each
 * screen and sign-out asks first; a profile without a birth date sends the user to the editor; the
 * menu depends on App.premium and on an installed third-party launcher app; a lastversion value in
 * the Firebase database brings an update notice; the CONFIG flag DicasFlutuantes controls the
 * floating tips; AppRate and RatingDialog preferences bring the rating prompt; a change of
 * App.premium restarts the screen; and a click_action extra opens a link first. The helper
 * controlador seeds a complete PERFIL before each build, and passar moves the main looper's clock.
 */
package privatix.development.com.appersonaltrainer.inicializacao;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.vorlonsoft.android.rate.AppRate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.TesteBase;
import privatix.development.com.appersonaltrainer.calculadoras.activity.CalculadorasActivity;
import privatix.development.com.appersonaltrainer.configuracao.activity.ConfiguracoesActivity;
import privatix.development.com.appersonaltrainer.configuracao.activity.SobreNosActivity;
import privatix.development.com.appersonaltrainer.corrida.activity.VerificarLocalizacaoActivity;
import privatix.development.com.appersonaltrainer.historico.activity.HistoricoCalendarioActivity;
import privatix.development.com.appersonaltrainer.inicializacao.activity.CadastroActivity;
import privatix.development.com.appersonaltrainer.inicializacao.activity.LoginActivity;
import privatix.development.com.appersonaltrainer.inicializacao.activity.MainActivity;
import privatix.development.com.appersonaltrainer.lembretes.activity.AguaActivity;
import privatix.development.com.appersonaltrainer.lembretes.activity.AlarmeActivity;
import privatix.development.com.appersonaltrainer.perfil.activity.EditarPerfilActivity;
import privatix.development.com.appersonaltrainer.perfil.activity.PerfilActivity;
import privatix.development.com.appersonaltrainer.premium.activity.PremiumActivity;
import privatix.development.com.appersonaltrainer.refeicao.activity.RefeicoesActivity;
import privatix.development.com.appersonaltrainer.treino.activity.MeusTreinosActivity;
import privatix.development.com.appersonaltrainer.treino.activity.TreinarActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends TesteBase {

    /**
     * The Robolectric application, whose SharedPreferences are the ones the activities read.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void aposCadastroBotoesEMenuAbremTelasESairVoltaAoLogin() {
        // The form is filled by typing, the birth date included, rather than through the picker.
        CadastroActivity cadastro = Robolectric.buildActivity(CadastroActivity.class).setup().get();
        ((EditText) cadastro.findViewById(R.id.edtNome)).setText("Ana");
        ((EditText) cadastro.findViewById(R.id.edtDataNascimento)).setText("5/3/2001");
        ((EditText) cadastro.findViewById(R.id.edtEmail)).setText("ana@mail.example");
        ((EditText) cadastro.findViewById(R.id.edtSenha)).setText("segredo123");
        cadastro.findViewById(R.id.btnCadastro).performClick();
        esperar();
        // The Intent the sign-up started is used to build MainActivity, so its extras reach the
        // screen as in the app.
        Intent paraPrincipal = shadowOf(cadastro).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, paraPrincipal).setup().get();
        esperar();
        // The profile saved by the sign-up passes the check: no toast, no editor.
        assertNull(ShadowToast.getTextOfLatestToast());
        // No started Intent means no redirect to EditarPerfilActivity.
        assertNull(shadowOf(main).getNextStartedActivity());

        int[] botoes = {R.id.btnTreinar, R.id.btnCorrida, R.id.btnMeusTreinos, R.id.btnAlarme,
                R.id.btnPerfil, R.id.btnHistorico, R.id.btnRefeicao, R.id.btnCalculadoras};
        Class<?>[] telas = {TreinarActivity.class, VerificarLocalizacaoActivity.class, MeusTreinosActivity.class,
                AlarmeActivity.class, PerfilActivity.class, HistoricoCalendarioActivity.class,
                RefeicoesActivity.class, CalculadorasActivity.class};
        // Each button must start its screen, and that screen, built from the Intent, must not
        // finish itself once set up.
        for (int i = 0; i < botoes.length; i++) {
            main.findViewById(botoes[i]).performClick();
            abrir(shadowOf(main).getNextStartedActivity(), telas[i]);
        }

        Menu menu = menu(main);
        // The expected list includes the premium item, as the menu shows it when App.premium is
        // false in menusPorPremiumEGympass.
        assertEquals(titulos(R.string.menu_agua, R.string.menu_premium, R.string.menu_configuracoes,
                R.string.menu_sobre, R.string.menu_sair), titulos(menu));
        int[] itens = {R.id.water, R.id.premium, R.id.settings, R.id.about};
        Class<?>[] telasMenu = {AguaActivity.class, PremiumActivity.class, ConfiguracoesActivity.class,
                SobreNosActivity.class};
        for (int i = 0; i < itens.length; i++) {
            // performIdentifierAction runs the item as a tap would, and each item's Intent is then
            // checked like the buttons'.
            menu.performIdentifierAction(itens[i], 0);
            abrir(shadowOf(main).getNextStartedActivity(), telasMenu[i]);
        }

        // Sign-out asks first: "no" keeps the account and the screen.
        menu.performIdentifierAction(R.id.signout, 0);
        AlertDialog confirmar = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(ctx.getString(R.string.deseja_sair),
                ((TextView) confirmar.findViewById(android.R.id.message)).getText().toString());
        confirmar.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        esperar();
        assertFalse(confirmar.isShowing());
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(main.isFinishing());

        // Confirming with the positive button signs out, opens LoginActivity and finishes the home
        // screen.
        menu.performIdentifierAction(R.id.signout, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void perfilIncompletoLevaAoEditor() {
        // A profile without DATANASCIMENTO counts as incomplete: the home screen shows a toast and
        // opens the profile editor.
        ctx.getSharedPreferences("PERFIL", Context.MODE_PRIVATE).edit()
                .putString("NOME", "Ana").putString("SEXO", "Feminino").apply();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(ctx.getString(R.string.text_mensagem_concluir_cadastro), ShadowToast.getTextOfLatestToast());
        assertEquals(EditarPerfilActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menusPorPremiumEGympass() throws Exception {
        // With premium on, the premium item disappears and the others keep their order.
        App.premium = true;
        assertEquals(titulos(R.string.menu_agua, R.string.menu_configuracoes, R.string.menu_sobre,
                R.string.menu_sair), titulos(menu(abrirPrincipal(new Intent()))));

        // An installed Gympass adds its item to both menus; the item opens that app.
        PackageInfo gympass = new PackageInfo();
        // The installed package gets an activity with a MAIN/LAUNCHER filter, so the package
        // manager can resolve a launch Intent for it.
        gympass.packageName = "com.gympass";
        shadowOf(ctx.getPackageManager()).installPackage(gympass);
        ComponentName inicio = new ComponentName("com.gympass", "com.gympass.Inicio");
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(inicio);
        IntentFilter lancador = new IntentFilter(Intent.ACTION_MAIN);
        lancador.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(inicio, lancador);
        // Its item comes first, ahead of water.
        assertEquals(titulos(R.string.menu_gympass, R.string.menu_agua, R.string.menu_configuracoes,
                R.string.menu_sobre, R.string.menu_sair), titulos(menu(abrirPrincipal(new Intent()))));

        App.premium = false;
        MainActivity main = abrirPrincipal(new Intent());
        Menu menu = menu(main);
        assertEquals(titulos(R.string.menu_gympass, R.string.menu_agua, R.string.menu_premium,
                R.string.menu_configuracoes, R.string.menu_sobre, R.string.menu_sair), titulos(menu));
        menu.performIdentifierAction(R.id.gympass, 0);
        // The item starts the registered launcher component.
        assertEquals(inicio, shadowOf(main).getNextStartedActivity().getComponent());
    }

    @Test
    public void avisoDeAtualizacaoSoAcimaDe87() {
        // The stand-in server starts at 87: no notice, and no rating prompt on a first launch.
        abrirPrincipal(new Intent());
        assertNull(ShadowDialog.getLatestDialog());

        // Raising lastversion in the database above its starting value makes the next home screen
        // show the notice.
        FirebaseDatabase.getInstance().getReference().child("lastversion").setValue(88);
        MainActivity main = abrirPrincipal(new Intent());
        AlertDialog aviso = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(aviso.isShowing());
        assertEquals(ctx.getString(R.string.title_msg_update),
                ((TextView) aviso.findViewById(R.id.alertTitle)).getText().toString());
        // The notice cannot be dismissed with back; only its button acts.
        assertFalse(shadowOf(aviso).isCancelable());
        aviso.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar();
        // Its positive button opens this app's store page with ACTION_VIEW.
        Intent loja = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, loja.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=privatix.development.com.appersonaltrainer",
                loja.getDataString());
    }

    @Test
    public void dicasSoComDicasFlutuantesLigado() {
        // With DicasFlutuantes false no popup window is shown.
        ctx.getSharedPreferences("CONFIG", Context.MODE_PRIVATE).edit().putBoolean("DicasFlutuantes", false).apply();
        abrirPrincipal(new Intent());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // Removing the key rather than setting true checks that a missing flag means the tips are
        // on.
        ctx.getSharedPreferences("CONFIG", Context.MODE_PRIVATE).edit().remove("DicasFlutuantes").apply();
        abrirPrincipal(new Intent());
        // Root views named PopupWindow are the open tips; two are expected at once.
        long dicas = Arrays.stream(WindowManagerGlobal.getInstance().getViewRootNames())
                .filter(nome -> nome.startsWith("PopupWindow")).count();
        assertEquals(2, dicas);
        ViewGroup ultima = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Child 1 of the last tip's content view is its text.
        TextView texto = (TextView) ultima.getChildAt(1);
        assertEquals(ctx.getString(R.string.msg_main_desativar), texto.getText().toString());
        // The text was laid out wider than it is tall.
        assertTrue(texto.getWidth() > texto.getHeight());
    }

    @Test
    public void vigesimaAberturaDiasAposInstalarMostraAAvaliacao() {
        // AppRate keeps an earlier test's context in a static: a new one reads this test's prefs.
        ReflectionHelpers.setStaticField(AppRate.class, "singleton", null);
        // AppRate's prefs: 19 launches since an install 4 days ago; the RatingDialog's session is due.
        ctx.getSharedPreferences("androidrate_pref_file", Context.MODE_PRIVATE).edit()
                .putInt("androidrate_launch_times", 19)
                .putLong("androidrate_install_date", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4)).apply();
        // RatingDialog keeps its own session counter in this preferences file.
        ctx.getSharedPreferences("RatingDialog", Context.MODE_PRIVATE).edit().putInt("session_count", 2).apply();
        abrirPrincipal(new Intent());
        RatingDialog avaliacao = (RatingDialog) ShadowDialog.getLatestDialog();
        assertTrue(avaliacao.isShowing());
        assertEquals(ctx.getString(R.string.new_rate_dialog_message),
                ((TextView) avaliacao.findViewById(R.id.dialog_rating_title)).getText().toString());
        // Five stars, and the positive button closes the dialog.
        assertEquals(5, ((RatingBar) avaliacao.findViewById(R.id.dialog_rating_rating_bar)).getNumStars());
        avaliacao.findViewById(R.id.dialog_rating_button_positive).performClick();
        assertFalse(avaliacao.isShowing());
    }

    @Test
    public void premiumMudandoReiniciaATela() {
        // The Cadastro extra is given so the restart can be shown to carry it.
        ActivityController<MainActivity> ganhou = controlador(new Intent().putExtra("Cadastro", 1));
        App.premium = true;
        // Half a second on the main looper lets a check notice the change: the screen finishes and
        // restarts itself with the same extras and a thanks toast.
        passar(500);
        assertTrue(ganhou.get().isFinishing());
        Intent reinicio = shadowOf(ganhou.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), reinicio.getComponent().getClassName());
        assertEquals(1, reinicio.getIntExtra("Cadastro", 0));
        assertEquals(ctx.getString(R.string.text_agradecimento_premium), ShadowToast.getTextOfLatestToast());

        // Clearing the toast record makes the null check below see only what this case shows.
        ShadowToast.reset();
        ActivityController<MainActivity> perdeu = controlador(new Intent());
        App.premium = false;
        passar(500);
        assertTrue(perdeu.get().isFinishing());
        // Losing premium restarts the screen without the thanks toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        // Ten checks per resume: a change after them waits for the next resume.
        ActivityController<MainActivity> depois = controlador(new Intent());
        // 5000 ms lets this resume's checks run out before premium changes.
        passar(5000);
        App.premium = true;
        passar(1000);
        assertFalse(depois.get().isFinishing());
        // Pausing and resuming starts the checks again, and with no time passed the change is
        // already seen.
        depois.pause().resume();
        passar(0);
        assertTrue(depois.get().isFinishing());
    }

    @Test
    public void clickActionAbreOEnderecoAntesDoResto() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("click_action", "https://mail.example/promo")).setup().get();
        List<Intent> iniciadas = new ArrayList<>();
        // Each call returns the most recent start first, so adding at the front rebuilds start
        // order: the link view, then the profile editor.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) iniciadas.add(0, i);
        assertEquals(Intent.ACTION_VIEW, iniciadas.get(0).getAction());
        assertEquals("https://mail.example/promo", iniciadas.get(0).getDataString());
        assertEquals(EditarPerfilActivity.class.getName(), iniciadas.get(1).getComponent().getClassName());

        // A value that no app can open is skipped, and the home screen still opens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("click_action", "promo")).setup().get();
        assertFalse(main.isFinishing());
    }

    private ActivityController<MainActivity> controlador(Intent intent) {
        // A profile with name, sex and birth date passes the completeness check, so no screen
        // built here redirects to the editor.
        ctx.getSharedPreferences("PERFIL", Context.MODE_PRIVATE).edit().putString("NOME", "Ana")
                .putString("SEXO", "Feminino").putString("DATANASCIMENTO", "5/3/2001").apply();
        // The controller is returned so a test can drive pause and resume later.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        esperar();
        return c;
    }

    private MainActivity abrirPrincipal(Intent intent) {
        return controlador(intent).get();
    }

    private static void passar(long ms) {
        // idleFor advances the main looper's clock by ms and runs every task that becomes due,
        // delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Checks the Intent targets the expected class, then builds that activity from it to see it
     * opens without finishing.
     */
    private static void abrir(Intent intent, Class<?> tela) {
        assertEquals(tela.getName(), intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Activity aberta = Robolectric.buildActivity((Class<Activity>) tela, intent).setup().get();
        esperar();
        assertFalse(aberta.isFinishing());
    }

    private static Menu menu(MainActivity main) {
        // The toolbar with id action_bar holds the menu, so its titles are read from there.
        return ((Toolbar) main.findViewById(R.id.action_bar)).getMenu();
    }

    /**
     * Titles as shown, compared with the list the other overload resolves from string ids.
     */
    private static List<String> titulos(Menu menu) {
        List<String> t = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) t.add(menu.getItem(i).getTitle().toString());
        return t;
    }

    private List<String> titulos(int... ids) {
        List<String> t = new ArrayList<>();
        for (int id : ids) t.add(ctx.getString(id));
        return t;
    }
}
