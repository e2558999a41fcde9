/*
 * Robolectric tests for the settings screen and what it controls. Clicking its switches and voice
 * radio buttons writes to the CONFIG shared preferences, and a newly built settings screen shows
 * those stored values. Turning off floating tips stops the main screen from showing its tip
 * popups. The about screen shows version "1.0". dicasNaTela finds the popups by going through
 * every window known to WindowManagerGlobal and keeping those attached to one screen's window.
 */
package privatix.development.com.appersonaltrainer.configuracao;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.TesteBase;
import privatix.development.com.appersonaltrainer.configuracao.activity.ConfiguracoesActivity;
import privatix.development.com.appersonaltrainer.configuracao.activity.SobreNosActivity;
import privatix.development.com.appersonaltrainer.inicializacao.activity.MainActivity;
import privatix.development.com.appersonaltrainer.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ConfiguracoesTest extends TesteBase {

    /**
     * setup() takes the screen through create, start and resume and makes it visible; esperar()
     * then runs before any view is read.
     */
    private static ConfiguracoesActivity configuracoes() {
        ConfiguracoesActivity a = Robolectric.buildActivity(ConfiguracoesActivity.class).setup().get();
        esperar();
        return a;
    }

    /**
     * The CompoundButton cast lets one helper read both switches and radio buttons; an id missing
     * from the layout gives null and so a NullPointerException.
     */
    private static boolean marcado(Activity a, int id) {
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }

    @Test
    public void configuracoesMostramOSalvo() {
        ConfiguracoesActivity a = configuracoes();
        assertTrue(marcado(a, R.id.swtDicasFlutuantes));
        assertTrue(marcado(a, R.id.swtSomTreino));
        assertTrue(marcado(a, R.id.swtFocoAudio));
        assertTrue(marcado(a, R.id.rdbVozMasculina));

        a.findViewById(R.id.swtSomTreino).performClick();
        a.findViewById(R.id.swtFocoAudio).performClick();
        a.findViewById(R.id.rdbVozFeminina).performClick();
        // Mode 0 is MODE_PRIVATE. Each default passed below is the opposite of the expected value,
        // so a key the clicks never wrote fails the assertion instead of passing by chance.
        SharedPreferences config = App.getAppContext().getSharedPreferences(Constants.CONFIG, 0);
        assertFalse(config.getBoolean(Constants.SOM_TREINO, true));
        assertFalse(config.getBoolean(Constants.FOCO_AUDIO, true));
        assertEquals(1, config.getInt(Constants.VOZ, 0));

        // A second, separate instance shows the checked states come back from storage, not from
        // the first screen's views.
        ConfiguracoesActivity b = configuracoes();
        assertTrue(marcado(b, R.id.swtDicasFlutuantes));
        assertFalse(marcado(b, R.id.swtSomTreino));
        assertFalse(marcado(b, R.id.swtFocoAudio));
        assertTrue(((RadioButton) b.findViewById(R.id.rdbVozFeminina)).isChecked());
        b.findViewById(R.id.rdbVozMasculina).performClick();
        // The default of 1 means only a stored 0 passes, which proves the male voice click was
        // saved.
        assertEquals(0, config.getInt(Constants.VOZ, 1));
    }

    @Test
    public void desligarDicasTiraDaTelaInicial() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        esperar();
        List<String> dicas = dicasNaTela(main);
        assertTrue(dicas.contains(main.getString(R.string.msg_main)));
        assertTrue(dicas.contains(main.getString(R.string.msg_main_desativar)));

        // The settings screen is built only to flip the tips switch; the next main screen must
        // then show no popup at all.
        configuracoes().findViewById(R.id.swtDicasFlutuantes).performClick();

        MainActivity outra = Robolectric.buildActivity(MainActivity.class).setup().get();
        esperar();
        assertTrue(dicasNaTela(outra).isEmpty());
    }

    /**
     * Texts of the popups shown over the given screen's window.
     */
    private static List<String> dicasNaTela(Activity activity) {
        List<String> textos = new ArrayList<>();
        View decor = activity.getWindow().getDecorView();
        for (View janela : WindowManagerGlobal.getInstance().getWindowViews()) {
            // A popup attached to this screen carries the decor view's window token in its layout
            // params, so this filter keeps this screen's popups and skips its own decor view and
            // windows owned by other screens still alive.
            if (janela != decor && janela.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) janela.getLayoutParams()).token == decor.getWindowToken()) {
                juntarTextos(janela, textos);
            }
        }
        return textos;
    }

    /**
     * Depth-first: each TextView, Button included, adds its text, each ViewGroup recurses into its
     * children in order, and any other view adds nothing.
     */
    private static void juntarTextos(View view, List<String> textos) {
        if (view instanceof TextView) {
            textos.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                juntarTextos(((ViewGroup) view).getChildAt(i), textos);
            }
        }
    }

    @Test
    public void sobreMostraAVersao() {
        SobreNosActivity a = Robolectric.buildActivity(SobreNosActivity.class).setup().get();
        // The R.string.txt_sobre_versao template is filled with "1.0", so the whole formatted line
        // must match.
        assertEquals(a.getString(R.string.txt_sobre_versao, "1.0"),
                ((TextView) a.findViewById(R.id.txtVersao)).getText().toString());
    }
}
