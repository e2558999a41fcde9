/*
 * Checks two premium flows under Robolectric: subscribing when no billing service answers, and the
 * benefits list reached from the meal editor's info icon. The first expects a billing-unavailable
 * toast with App.premium still false; the second follows the started intent into the benefits
 * screen and checks each row's text and icon.
 */
package privatix.development.com.appersonaltrainer.premium;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.TesteBase;
import privatix.development.com.appersonaltrainer.premium.activity.BeneficiosPremiumActivity;
import privatix.development.com.appersonaltrainer.premium.activity.PremiumActivity;
import privatix.development.com.appersonaltrainer.refeicao.activity.EditarRefeicaoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class PremiumTest extends TesteBase {

    @Test
    public void assinarSemLojaAvisaEContinuaGratuito() {
        PremiumActivity a = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        esperar();
        a.findViewById(R.id.btnAssinar).performClick();
        esperar();
        // With no store available, the click only shows a toast and the static premium flag stays
        // off.
        assertEquals(a.getString(R.string.billing_indisponivel), ShadowToast.getTextOfLatestToast());
        assertFalse(App.premium);
    }

    @Test
    public void beneficiosDoInfoDoEditorDeRefeicao() {
        EditarRefeicaoActivity editor = Robolectric.buildActivity(EditarRefeicaoActivity.class).setup().get();
        esperar();
        editor.findViewById(R.id.imgInfo).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(BeneficiosPremiumActivity.class.getName(), intent.getComponent().getClassName());

        // The benefits screen is built from the exact intent the editor started.
        BeneficiosPremiumActivity a = Robolectric.buildActivity(BeneficiosPremiumActivity.class, intent).setup().get();
        esperar();
        ListView lista = a.findViewById(R.id.lstBeneficios);
        assertEquals(3, lista.getAdapter().getCount());
        // Three rows in this order, each with its text and a drawable set.
        String[] textos = {"Watermark", "Agua", "Dev"};
        for (int i = 0; i < textos.length; i++) {
            View linha = lista.getAdapter().getView(i, null, lista);
            assertEquals(textos[i], ((TextView) linha.findViewById(R.id.txtBeneficio)).getText().toString());
            assertNotNull(((ImageView) linha.findViewById(R.id.imgBeneficio)).getDrawable());
        }
    }
}
