/*
 * Checks the calculators screen and the Calculadoras formulas under Robolectric. Screen tests open
 * a fresh CalculadorasActivity through abrir, type with setText, click buttons and read the
 * displayed text or the EditText error. TesteBase resets App.premium before each test, so the
 * premium tests set it before opening. The profile test seeds the PERFIL preferences and the
 * historicopeso table before opening, because the fields are checked right after creation. Formula
 * tests call Calculadoras directly with plain numbers and no screen.
 */
package privatix.development.com.appersonaltrainer.calculadoras;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.TesteBase;
import privatix.development.com.appersonaltrainer.calculadoras.activity.CalculadorasActivity;
import privatix.development.com.appersonaltrainer.calculadoras.utils.Calculadoras;
import privatix.development.com.appersonaltrainer.premium.activity.PremiumActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CalculadorasTest extends TesteBase {

    private CalculadorasActivity abrir() {
        CalculadorasActivity activity = Robolectric.buildActivity(CalculadorasActivity.class).setup().get();
        // Idles the main looper so work posted while the screen was set up has run before anything
        // is asserted.
        esperar();
        return activity;
    }

    private static Menu menu(CalculadorasActivity a) {
        // The PopupMenu is only a source of an empty Menu; filling it through onCreateOptionsMenu
        // shows which items the screen adds for the current premium state.
        Menu menu = new PopupMenu(a, a.findViewById(R.id.lytIMC)).getMenu();
        a.onCreateOptionsMenu(menu);
        return menu;
    }

    private static String texto(CalculadorasActivity a, int id) {
        // The displayed text includes the units and formatting the screen adds, so it differs from
        // what was typed.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void digitar(CalculadorasActivity a, int id, String valor) {
        ((EditText) a.findViewById(id)).setText(valor);
    }

    @Test
    public void imcMostraValorEFaixa() {
        CalculadorasActivity a = abrir();
        a.findViewById(R.id.lytIMC).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.cltIMC).getVisibility());
        // A new user starts from zeroed fields: the weight is refused.
        a.findViewById(R.id.btnCalcularIMC).performClick();
        assertEquals(a.getString(R.string.msg_erro_peso), ((EditText) a.findViewById(R.id.edtPesoIMC)).getError());

        // setText fires the field's text watchers as typing does: "700" shows as "70.0 kg" and
        // "175" as "175 cm".
        digitar(a, R.id.edtPesoIMC, "700");
        digitar(a, R.id.edtAlturaIMC, "175");
        assertEquals("70.0 kg", texto(a, R.id.edtPesoIMC));
        assertEquals("175 cm", texto(a, R.id.edtAlturaIMC));
        a.findViewById(R.id.btnCalcularIMC).performClick();
        // 70 / 1.75² is about 22.86, shown with a comma as "22,9"; it lies between 18.4 and 24.9,
        // which imcFaixas maps to text_imc_3.
        assertEquals("22,9" + a.getString(R.string.text_imc_3), texto(a, R.id.txtResultadoIMC));
        // Emptied, the weight reads as zero and its check refuses it on calculate.
        digitar(a, R.id.edtPesoIMC, "");
        a.findViewById(R.id.btnCalcularIMC).performClick();
        assertEquals(a.getString(R.string.msg_erro_peso), ((EditText) a.findViewById(R.id.edtPesoIMC)).getError());
    }

    @Test
    public void gorduraPorSexo() {
        CalculadorasActivity a = abrir();
        // With the default sex at index 0 the hip row stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.lltDadosGordura4).getVisibility());
        digitar(a, R.id.edtAlturaGordura, "175");
        digitar(a, R.id.edtCinturaGordura, "85");
        digitar(a, R.id.edtPescocoGordura, "38");
        a.findViewById(R.id.btnCalcularGordura).performClick();
        String rotulo = a.getString(R.string.text_resultado_percentual_gordura);
        // The percentage is shown as a whole number right after the label.
        assertEquals(rotulo + "16%", texto(a, R.id.txtResultadoGordura));

        // A waist no larger than the neck cannot be computed.
        digitar(a, R.id.edtCinturaGordura, "38");
        a.findViewById(R.id.btnCalcularGordura).performClick();
        assertEquals(a.getString(R.string.txt_erro_calculo), texto(a, R.id.txtResultadoGordura));

        // Female: the hip row appears and is required.
        ((Spinner) a.findViewById(R.id.spnSexoGordura)).setSelection(1);
        // The spinner's selection listener runs from the looper, so the looper is idled before the
        // hip row's visibility is read.
        esperar();
        assertEquals(View.VISIBLE, a.findViewById(R.id.lltDadosGordura4).getVisibility());
        // The fields keep the earlier values, so each is retyped with the female measures.
        digitar(a, R.id.edtAlturaGordura, "165");
        digitar(a, R.id.edtCinturaGordura, "75");
        digitar(a, R.id.edtPescocoGordura, "33");
        a.findViewById(R.id.btnCalcularGordura).performClick();
        // The hip field is still empty here, so calculating sets an error on it instead of a
        // result.
        assertNotNull(((EditText) a.findViewById(R.id.edtQuadrilGordura)).getError());
        digitar(a, R.id.edtQuadrilGordura, "100");
        a.findViewById(R.id.btnCalcularGordura).performClick();
        assertEquals(rotulo + "29%", texto(a, R.id.txtResultadoGordura));
    }

    @Test
    public void tmbGratuitoVeCartaoPremium() {
        CalculadorasActivity a = abrir();
        a.findViewById(R.id.lytTMB).performClick();
        // A free user gets the premium card in place of the TMB fields.
        assertEquals(View.GONE, a.findViewById(R.id.cltDadosTMB).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.cdvPremiumTMB).getVisibility());
        assertNotNull(menu(a).findItem(R.id.premium));
        // getNextStartedActivity returns the intent the card click launched, compared by class
        // name.
        a.findViewById(R.id.cdvPremiumTMB).performClick();
        assertEquals(PremiumActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tmbPremiumCalcula() {
        App.premium = true;
        CalculadorasActivity a = abrir();
        assertEquals(View.VISIBLE, a.findViewById(R.id.cltDadosTMB).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.cdvPremiumTMB).getVisibility());
        Menu menu = menu(a);
        // Premium removes the premium menu item while settings stays.
        assertNull(menu.findItem(R.id.premium));
        assertNotNull(menu.findItem(R.id.settings));

        digitar(a, R.id.edtPesoTMB, "700");
        digitar(a, R.id.edtAlturaTMB, "175");
        digitar(a, R.id.edtIdadeTMB, "30");
        ((Spinner) a.findViewById(R.id.spnAtividadeFisicaTMB)).setSelection(2);
        a.findViewById(R.id.btnCalcularTMB).performClick();
        assertEquals(a.getString(R.string.text_resultado_tmb) + "2628 kcal", texto(a, R.id.txtResultadoTMB));
        // Without profile data no save is offered.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void usarMeusDadosPreencheDoPerfilEUltimoPeso() {
        App.premium = true;
        // Birthday ten days ago: 30 years old today.
        Calendar nascimento = Calendar.getInstance();
        // Going back thirty years and then ten more days puts the birthday already past this year,
        // on any day the test runs.
        nascimento.add(Calendar.YEAR, -30);
        nascimento.add(Calendar.DAY_OF_MONTH, -10);
        SharedPreferences perfil = App.getAppContext().getSharedPreferences("PERFIL", 0);
        // ALTURA is metres as text, shown as "165 cm"; "Feminino" puts both sex spinners at index
        // 1.
        perfil.edit().putString("SEXO", "Feminino").putString("ALTURA", "1.65")
                .putString("DATANASCIMENTO", new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(nascimento.getTime()))
                .putInt("TMB_ATIVIDADE_FISICA", 1).apply();
        // The later insert has the smaller data, yet 62.5 kg is expected, so the latest weight is
        // picked by data, not by insert order.
        pesar(62.5, 2000L);
        pesar(80.0, 1000L);

        CalculadorasActivity a = abrir();
        CheckBox usar = a.findViewById(R.id.chbUsarDados);
        assertTrue(usar.isChecked());
        assertEquals("165 cm", texto(a, R.id.edtAlturaIMC));
        assertEquals("62.5 kg", texto(a, R.id.edtPesoTMB));
        assertEquals("30", texto(a, R.id.edtIdadeTMB));
        assertEquals(1, ((Spinner) a.findViewById(R.id.spnSexoTMB)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) a.findViewById(R.id.spnAtividadeFisicaTMB)).getSelectedItemPosition());
        // While profile data is used the weight fields are locked.
        assertFalse(a.findViewById(R.id.edtPesoIMC).isEnabled());

        // Female, Harris-Benedict, level 1: (655 + 600 + 297 - 141) * 1.375.
        a.findViewById(R.id.btnCalcularTMB).performClick();
        assertEquals(a.getString(R.string.text_resultado_tmb) + "1940 kcal", texto(a, R.id.txtResultadoTMB));
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog stores the rounded result under TMB and sets TMB_ATUALIZAR in the
        // profile.
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar();
        assertEquals(1940, perfil.getInt("TMB", 0));
        assertTrue(perfil.getBoolean("TMB_ATUALIZAR", false));

        // Unchecking restores the zeroed fields, as "000 cm" shows, unlocks entry and hides the
        // profile button.
        usar.performClick();
        assertEquals("000 cm", texto(a, R.id.edtAlturaIMC));
        assertTrue(a.findViewById(R.id.edtPesoIMC).isEnabled());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.btnVerPerfil).getVisibility());
    }

    private static void pesar(double peso, long data) {
        ContentValues valores = new ContentValues();
        valores.put("peso", peso);
        valores.put("data", data);
        App.bancoDados.insert("historicopeso", null, valores);
    }

    @Test
    public void tmbFormulasENiveis() {
        Calculadoras c = new Calculadoras();
        int[] homem = {2035, 2332, 2628, 2925, 3222};
        for (int nivel = 0; nivel < homem.length; nivel++) {
            // The expected values fit 1696 times 1.2, 1.375, 1.55, 1.725 and 1.9, each cut to a
            // whole number: 2035, 2332, 2628, 2925, 3222.
            assertEquals(homem[nivel], c.TaxaMetabolicaBasal("M", 175, 30, 70, nivel, false));
        }
        // Levels past the list, or negative, take the highest multiplier.
        assertEquals(3222, c.TaxaMetabolicaBasal("M", 175, 30, 70, -1, false));
        assertEquals(1801, c.TaxaMetabolicaBasal("F", 175, 30, 70, 0, false));
        // With the last argument true the same inputs give a different value for each sex.
        assertEquals(1978, c.TaxaMetabolicaBasal("M", 175, 30, 70, 0, true));
        assertEquals(1779, c.TaxaMetabolicaBasal("F", 175, 30, 70, 0, true));
    }

    @Test
    public void gorduraPorSexoNaFormula() {
        Calculadoras c = new Calculadoras();
        // Arguments as the screen passes them: sex, height, waist, neck, hip.
        assertEquals(16, c.percentualGordura("M", 175, 85, 38, 0));
        // The hip counts only for women.
        assertEquals(16, c.percentualGordura("M", 175, 85, 38, 100));
        assertEquals(29, c.percentualGordura("F", 165, 75, 33, 100));
        // Waist below neck: no logarithm, no value.
        assertEquals(0, c.percentualGordura("M", 175, 30, 38, 0));
    }

    @Test
    public void imcFaixas() {
        Calculadoras c = new Calculadoras();
        int[] faixas = {R.string.text_imc_1, R.string.text_imc_2, R.string.text_imc_3, R.string.text_imc_4,
                R.string.text_imc_5, R.string.text_imc_6, R.string.text_imc_7};
        // Each value is the lowest of its band (the first just below the second band).
        double[] valores = {16.8, 16.9, 18.4, 24.9, 29.9, 34.9, 40.0};
        String[] mostrados = {"16,8", "16,9", "18,4", "24,9", "29,9", "34,9", "40,0"};
        for (int i = 0; i < valores.length; i++) {
            // Each call returns the value with one decimal and a comma, followed by its band's
            // string, so each band's lowest value is checked with its label.
            assertEquals(mostrados[i] + App.getAppContext().getString(faixas[i]), c.imcConvert(valores[i]));
        }
    }
}
