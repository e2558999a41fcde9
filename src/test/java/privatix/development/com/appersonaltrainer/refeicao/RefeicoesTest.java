/*
 * Covers the meal and food features under Robolectric: foods made locally or for everyone, the
 * meal plan editor, today's copy of the plan, the food picker, the approval queue and the food
 * base sync. Tests write rows into SQLite through App.bancoDados and values into the Firebase tree
 * through App.databaseRef, build each activity from the intent the screen before it started, and
 * read results back with contar, ler and texto. Lists are RecyclerViews, some inside a ViewPager2,
 * so linha forces a layout before taking a row, and the two tabs are found as fragments tagged f0
 * for today and f1 for the plan.
 */
package privatix.development.com.appersonaltrainer.refeicao;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.TesteBase;
import privatix.development.com.appersonaltrainer.premium.activity.PremiumActivity;
import privatix.development.com.appersonaltrainer.refeicao.activity.AlimentosActivity;
import privatix.development.com.appersonaltrainer.refeicao.activity.AprovacaoAlimentosActivity;
import privatix.development.com.appersonaltrainer.refeicao.activity.EditarRefeicaoActivity;
import privatix.development.com.appersonaltrainer.refeicao.activity.NovoAlimentoActivity;
import privatix.development.com.appersonaltrainer.refeicao.activity.RefeicoesActivity;
import privatix.development.com.appersonaltrainer.refeicao.adapter.AdapterAlimentosDiarios;
import privatix.development.com.appersonaltrainer.refeicao.model.Alimento;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RefeicoesTest extends TesteBase {

    /**
     * refeicaoNotificacao is static, so it is cleared before each test to keep a value left by an
     * earlier test from carrying over.
     */
    @Before
    public void semNotificacao() {
        RefeicoesActivity.refeicaoNotificacao = "";
    }

    /** Done when: a premium admin's foods, a meal with them, today's tab and the premium card. */
    @Test
    public void adminCriaAlimentosERefeicaoEMarcaConsumido() throws Exception {
        App.premium = true;
        admin();
        // Arroz: 100 g, 130 kcal, for everyone; Feijao: 1 unit (spinner index 1), 90 kcal, local
        // only.
        novoAlimento("Arroz", "100", 0, "130", true);
        novoAlimento("Feijao", "1", 1, "90", false);

        // The food for everyone goes to the remote list at key 1 while the local base table is
        // still empty; opening the meals screen pulls it in.
        assertEquals("Arroz", ler("food/1/description"));
        assertEquals(0, contar("SELECT * FROM basealimentos"));
        ActivityController<RefeicoesActivity> tela = abrirRefeicoes();
        assertEquals(1, contar("SELECT * FROM basealimentos WHERE descricao = 'Arroz' AND kcal = 130"));

        shadowOf(tela.get()).clickMenuItem(R.id.meal);
        EditarRefeicaoActivity editor = Robolectric.buildActivity(EditarRefeicaoActivity.class,
                shadowOf(tela.get()).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.edtRefeicao)).setText("Almoço");
        editor.findViewById(R.id.edtHora).performClick();
        TimePickerDialog relogio = (TimePickerDialog) ShadowDialog.getLatestDialog();
        relogio.updateTime(12, 30);
        relogio.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 150 g of Arroz at 130 kcal per 100 g gives 195 kcal; 2 units of Feijao at 90 each give
        // 180.
        assertEquals("g = 195 kcal", escolher(editor, "Arr", "150"));
        assertEquals("uni = 180 kcal", escolher(editor, "Feij", "2"));
        editor.findViewById(R.id.btnOkRefeicao).performClick();
        esperar();

        // Resuming reloads the cards; the new meal shows its name and the 12:30 picked on the
        // clock.
        tela.pause().resume();
        esperar();
        RecyclerView cartoes = tela.get().findViewById(R.id.rcvRefeicoes);
        View cartao = linha(cartoes, 0);
        assertEquals("Almoço 12:30", texto(cartao, R.id.txtNome) + " " + texto(cartao, R.id.txtHora));
        // Opening the card and ticking its first food makes the card's kcal text read 195.
        cartao.performClick();
        ((CheckBox) linha(cartao.findViewById(R.id.rcvAlimentos), 0).findViewById(R.id.chbAlimento)).performClick();
        esperar();
        assertEquals("195 kcal", texto(linha(cartoes, 0), R.id.txtCaloriasRefeicao));

        // Without premium, the card shows the premium panel and hides the food list.
        App.premium = false;
        cartao = linha(abrirRefeicoes().get().findViewById(R.id.rcvRefeicoes), 0);
        assertEquals(View.VISIBLE, cartao.findViewById(R.id.cdvPremium).getVisibility());
        assertEquals(View.GONE, cartao.findViewById(R.id.rcvAlimentos).getVisibility());
    }

    /** Meal plan: empty fields, create, edit and delete, mirrored per user; leaving arms the reminder. */
    @Test
    public void planoCriaEditaExcluiEAgendaLembrete() throws Exception {
        // commit() writes the user id synchronously, before the editor reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("USERID", 0).edit().putString("USERID", "u1").commit();
        EditarRefeicaoActivity editor = Robolectric.buildActivity(EditarRefeicaoActivity.class,
                new Intent().putExtra("refeicaoNova", true)).setup().get();
        EditText nome = editor.findViewById(R.id.edtRefeicao), hora = editor.findViewById(R.id.edtHora);
        // The name is checked before the time: each save attempt stops at the first empty field
        // and sets that field's error.
        editor.findViewById(R.id.btnOkRefeicao).performClick();
        assertEquals(editor.getString(R.string.txt_erro_refeicao), nome.getError().toString());
        nome.setText("Café");
        editor.findViewById(R.id.btnOkRefeicao).performClick();
        assertEquals(editor.getString(R.string.txt_erro_hora), hora.getError().toString());
        hora.setText("07:15");
        editor.findViewById(R.id.btnOkRefeicao).performClick();
        // The new plan meal is mirrored under users/u1/refeicoes/1.
        assertEquals("Café", ler("users/u1/refeicoes/1/refeicao"));

        ActivityController<RefeicoesActivity> tela = abrirRefeicoes();
        View cartao = cartaoDoPlano(tela);
        assertEquals("07:15", texto(cartao, R.id.txtHora));
        // Edit opens the editor with the stored time filled in.
        cartao.findViewById(R.id.btnEditar).performClick();
        editor = Robolectric.buildActivity(EditarRefeicaoActivity.class, shadowOf(tela.get()).getNextStartedActivity()).setup().get();
        assertEquals("07:15", texto(editor.getWindow().getDecorView(), R.id.edtHora));
        ((EditText) editor.findViewById(R.id.edtRefeicao)).setText("Desjejum");
        editor.findViewById(R.id.btnOkRefeicao).performClick();
        assertEquals("Desjejum", ler("users/u1/refeicoes/1/refeicao"));
        // Today's copy, made on the first load, takes the plan's new name and goes with the meal.
        ((ViewPager2) tela.get().findViewById(R.id.pager)).setCurrentItem(0, false);
        esperar();
        assertEquals("Desjejum", texto(linha(hoje(tela), 0), R.id.txtNome));

        tela.pause().resume();
        esperar();
        cartao = cartaoDoPlano(tela);
        assertEquals("Desjejum", texto(cartao, R.id.txtNome));
        // Deleting after confirmation removes the plan row, its remote copy, today's copy and
        // today's card.
        cartao.findViewById(R.id.btnExcluir).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar();
        assertEquals(0, contar("SELECT * FROM refeicoes"));
        assertNull(ler("users/u1/refeicoes/1"));
        assertEquals(0, contar("SELECT * FROM historicorefeicoes"));
        assertEquals(0, hoje(tela).getAdapter().getItemCount());

        // Leaving through Up schedules a repeating alarm every 60 000 ms, one minute, and shows a
        // toast.
        shadowOf(tela.get()).clickMenuItem(android.R.id.home);
        AlarmManager alarmes = (AlarmManager) tela.get().getSystemService(Context.ALARM_SERVICE);
        assertEquals(60_000, shadowOf(alarmes).getNextScheduledAlarm().interval);
        assertEquals(tela.get().getString(R.string.alarme_configurado), ShadowToast.getTextOfLatestToast());
    }

    /** Foods in a meal: a premium user changes and deletes one through the picker; others are sent to premium. */
    @Test
    public void alimentosDaRefeicaoAlteraExcluiEPedePremium() throws Exception {
        App.premium = true;
        // Plan dinner with 2 eggs at 140 kcal; the base lists an egg as 1 unit, 70 kcal, both
        // locally and remotely, so the picker can find it.
        App.bancoDados.execSQL("INSERT INTO refeicoes (nomeRefeicao, hora, minuto) VALUES ('Jantar', '19', '00')");
        App.bancoDados.execSQL("INSERT INTO alimentos (idRefeicao, descricao, qtde, unidade, kcal) VALUES (1, 'Ovo', 2, 'uni', 140)");
        App.bancoDados.execSQL("INSERT INTO basealimentos VALUES (5, 1, 'Ovo', 1, 'uni', 70)");
        App.databaseRef.child("food/5").setValue(new Alimento(5, 0, 1, "Ovo", "uni", 1, 70));
        ActivityController<RefeicoesActivity> tela = abrirRefeicoes();
        // The first pass sets the quantity to 3, so 3 × 70 = 210 kcal; the second pass, with null,
        // deletes the food and leaves the loop.
        for (String qtde : new String[]{"3", null}) {
            cartaoDoPlano(tela).findViewById(R.id.btnEditar).performClick();
            EditarRefeicaoActivity editor = Robolectric.buildActivity(EditarRefeicaoActivity.class, shadowOf(tela.get()).getNextStartedActivity()).setup().get();
            linha(editor.findViewById(R.id.rcvAlimentos), 0).performClick();
            AlimentosActivity picker = Robolectric.buildActivity(AlimentosActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
            // Opened on a food already in the meal, the picker's add button reads as update.
            assertEquals(picker.getString(R.string.btn_atualizar), texto(picker.getWindow().getDecorView(), R.id.btnAdd));
            if (qtde == null) {
                picker.findViewById(R.id.btnDelete).performClick();
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                esperar();
                assertEquals(0, contar("SELECT * FROM alimentos"));
                break;
            }
            assertEquals("uni = 140 kcal", caloria(picker));
            ((EditText) picker.findViewById(R.id.edtQtde)).setText(qtde);
            picker.findViewById(R.id.btnAdd).performClick();
            editor.findViewById(R.id.btnOkRefeicao).performClick();
            assertEquals(1, contar("SELECT * FROM alimentos WHERE qtde = 3 AND kcal = 210"));
        }

        // The phone's first own food (id 0) added to the stored meal is inserted too.
        App.bancoDados.execSQL("INSERT INTO basealimentosinterno VALUES (0, 1, 'Tapioca', 1, 'uni', 100)");
        cartaoDoPlano(tela).findViewById(R.id.btnEditar).performClick();
        EditarRefeicaoActivity editor = Robolectric.buildActivity(EditarRefeicaoActivity.class, shadowOf(tela.get()).getNextStartedActivity()).setup().get();
        // escolher also checks that the picker lists the food once, next to the new-food entry.
        escolher(editor, "Tapioca", "1");
        editor.findViewById(R.id.btnOkRefeicao).performClick();
        assertEquals(1, contar("SELECT * FROM alimentos WHERE descricao = 'Tapioca' AND kcal = 100"));

        App.premium = false;
        // A user without premium who tries to add a food is sent to the premium screen with a
        // toast.
        editor = Robolectric.buildActivity(EditarRefeicaoActivity.class, new Intent().putExtra("refeicaoNova", true)).setup().get();
        editor.findViewById(R.id.btnAddOpcaoAlimentos).performClick();
        assertEquals(PremiumActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertEquals(editor.getString(R.string.text_seja_premium), ShadowToast.getTextOfLatestToast());
    }

    /** Today's meals: the copy follows the plan and keeps its ticks and extras; the notified meal starts open. */
    @Test
    public void hojeSegueOPlanoAbreNotificadaEAdicionaExtra() throws Exception {
        App.premium = true;
        // Jantar at 19:00 and Lanche at 16:00; below, Lanche is the first card and Jantar the
        // second.
        App.bancoDados.execSQL("INSERT INTO refeicoes (nomeRefeicao, hora, minuto) VALUES ('Jantar', '19', '00'), ('Lanche', '16', '00')");
        App.bancoDados.execSQL("INSERT INTO alimentos (idRefeicao, descricao, qtde, unidade, kcal) VALUES (1, 'Arroz', 100, 'g', 130), (1, 'Feijao', 1, 'uni', 90)");
        App.bancoDados.execSQL("INSERT INTO basealimentos VALUES (1, 1, 'Pao', 50, 'g', 140)");
        App.databaseRef.child("food/1").setValue(new Alimento(1, 0, 1, "Pao", "g", 50, 140));
        // The intent names Jantar, so its card starts with the food list open while Lanche's stays
        // closed.
        ActivityController<RefeicoesActivity> tela = abrirRefeicoes(new Intent().putExtra("nomeRefeicao", "Jantar"));
        RecyclerView cartoes = tela.get().findViewById(R.id.rcvRefeicoes);
        assertEquals("Lanche", texto(linha(cartoes, 0), R.id.txtNome));
        assertEquals(View.GONE, linha(cartoes, 0).findViewById(R.id.cltAlimentos).getVisibility());
        assertEquals(View.VISIBLE, linha(cartoes, 1).findViewById(R.id.cltAlimentos).getVisibility());
        ((CheckBox) linha(linha(cartoes, 1).findViewById(R.id.rcvAlimentos), 0).findViewById(R.id.chbAlimento)).performClick();

        // Arroz, dinner's first food, is ticked before Pao is added through the card's add button.
        linha(cartoes, 1).findViewById(R.id.btnAdd).performClick();
        AlimentosActivity picker = Robolectric.buildActivity(AlimentosActivity.class, shadowOf(tela.get()).getNextStartedActivity()).setup().get();
        // Row 0 is the new-food entry, so row 1 is Pao; 25 g at 140 kcal per 50 g is 70 kcal. The
        // card's 200 is the ticked Arroz (130) plus Pao (70), stored as consumed; the unticked
        // Feijao does not count.
        linha(picker.findViewById(R.id.rcvAlimentos), 1).performClick();
        ((EditText) picker.findViewById(R.id.edtQtde)).setText("25");
        picker.findViewById(R.id.btnAdd).performClick();
        esperar();
        assertEquals("200 kcal", texto(linha(cartoes, 1), R.id.txtCaloriasRefeicao));
        assertEquals(2, contar("SELECT * FROM historicorefeicoes"));
        assertEquals(1, contar("SELECT * FROM historicoalimentos WHERE descricao = 'Pao' AND consumido = 1"));

        // The plan's dinner changes: more rice, no beans, eggs.
        App.bancoDados.execSQL("UPDATE alimentos SET qtde = 200, kcal = 260 WHERE descricao = 'Arroz'");
        App.bancoDados.execSQL("DELETE FROM alimentos WHERE descricao = 'Feijao'");
        App.bancoDados.execSQL("INSERT INTO alimentos (idRefeicao, descricao, qtde, unidade, kcal) VALUES (1, 'Ovo', 1.5, 'uni', 105)");
        // After resume, the copy follows the plan: Arroz now 260 and still ticked, Feijao gone,
        // Ovo added unticked, Pao kept, so 260 + 70 = 330 over three foods.
        tela.pause().resume();
        esperar();
        assertEquals("330 kcal", texto(linha(cartoes, 1), R.id.txtCaloriasRefeicao));
        assertEquals(3, ((RecyclerView) linha(cartoes, 1).findViewById(R.id.rcvAlimentos)).getAdapter().getItemCount());
        assertEquals(1, contar("SELECT * FROM historicoalimentos WHERE descricao = 'Arroz' AND qtde = 200 AND consumido = 1"));
        assertEquals(1, contar("SELECT * FROM historicoalimentos WHERE descricao = 'Ovo' AND consumido = 0"));
        assertEquals(0, contar("SELECT * FROM historicoalimentos WHERE descricao = 'Feijao'"));
        // Still one copy row for each plan meal.
        assertEquals(2, contar("SELECT * FROM historicorefeicoes"));

        // A holder bound again to another food does not write that food's tick onto the earlier one.
        int idPao = (int) DatabaseUtils.longForQuery(App.bancoDados, "SELECT idHistoricoAlimento FROM historicoalimentos WHERE descricao = 'Pao'", null);
        List<Alimento> lista = new ArrayList<>();
        lista.add(new Alimento(idPao, 1, "Pao", "g", 25, 70, true));
        AdapterAlimentosDiarios adapter = new AdapterAlimentosDiarios(tela.get(), lista);
        AdapterAlimentosDiarios.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(tela.get()), 0);
        adapter.onBindViewHolder(holder, 0);
        // Rebinding the same holder to an unticked Ovo must leave Pao's stored tick at 1.
        lista.set(0, new Alimento(0, 1, "Ovo", "uni", 1.5, 105, false));
        adapter.onBindViewHolder(holder, 0);
        assertEquals(1, contar("SELECT * FROM historicoalimentos WHERE descricao = 'Pao' AND consumido = 1"));
    }

    /** New food: local ids count up from 0; shared ones take the highest key plus one; an admin's batch goes to food. */
    @Test
    public void novoAlimentoIdsAprovacaoLoteEJsonInvalido() {
        // Keys 3, 7 and 12 exist in both remote lists, so the next shared id is 13.
        for (String chave : new String[]{"3", "7", "12"}) {
            App.databaseRef.child("foodForApproval/" + chave).setValue(new Alimento(0, 0, 1, "x", "g", 1, 1));
            App.databaseRef.child("food/" + chave).setValue(new Alimento(0, 0, 1, "x", "g", 1, 1));
        }
        novoAlimento("Pao", "50", 0, "140", true);
        // A quantity typed with a decimal comma.
        novoAlimento("Ovo", "1,5", 1, "70", false);
        assertEquals("Pao", ler("foodForApproval/13/description"));
        assertEquals(13L, ler("foodForApproval/13/id"));
        // Local foods count from 0, so Ovo, the second, has id 1; the comma quantity is stored as
        // 1.5.
        assertEquals(1, contar("SELECT * FROM basealimentosinterno WHERE idAlimento = 1 AND descricao = 'Ovo' AND qtde = 1.5"));

        // As admin, a pasted JSON array is added to food in one go, continuing after 12 (Maca at
        // 13, Uva at 14).
        admin();
        NovoAlimentoActivity tela = Robolectric.buildActivity(NovoAlimentoActivity.class).setup().get();
        // An empty clipboard pastes nothing.
        tela.findViewById(R.id.btnColar).performClick();
        assertEquals("", ((EditText) tela.findViewById(R.id.edtCodigo)).getText().toString());
        ((EditText) tela.findViewById(R.id.edtCodigo)).setText("[{\"category_id\": 2, \"description\": \"Maca\", \"base_unit\": \"g\", \"base_qty\": 100, \"kcal\": 52},"
                + " {\"category_id\": 2, \"description\": \"Uva\", \"base_unit\": \"g\", \"base_qty\": 100, \"kcal\": 69}]");
        tela.findViewById(R.id.btnAdd).performClick();
        esperar();
        assertEquals("Maca", ler("food/13/description"));
        assertEquals("Uva", ler("food/14/description"));

        // Invalid JSON with the single-food fields filled: the button is enabled, but saving shows
        // a toast and adds no local row, so the count stays at 2.
        tela = Robolectric.buildActivity(NovoAlimentoActivity.class).setup().get();
        ((EditText) tela.findViewById(R.id.edtCodigo)).setText("[{");
        ((EditText) tela.findViewById(R.id.edtAlimento)).setText("Kiwi");
        ((EditText) tela.findViewById(R.id.edtQtdeBase)).setText("1");
        ((EditText) tela.findViewById(R.id.edtKcalBase)).setText("40");
        assertTrue(tela.findViewById(R.id.btnAdd).isEnabled());
        tela.findViewById(R.id.btnAdd).performClick();
        assertEquals("JSON inválido", ShadowToast.getTextOfLatestToast());
        assertEquals(2, contar("SELECT * FROM basealimentosinterno"));
    }

    /** Approval: pending foods listed; approving moves one to food under the highest key plus one; rejecting drops it. */
    @Test
    public void aprovacaoMoveComProximoIdEReprovaRemove() {
        // The highest food key is 7, so the approved food gets 8.
        for (int chave : new int[]{1, 2, 7}) App.databaseRef.child("food/" + chave).setValue(new Alimento(chave, 0, 1, "x", "g", 1, 1));
        App.databaseRef.child("foodForApproval/5").setValue(new Alimento(5, 0, 1, "Pao", "g", 50, 140));
        App.databaseRef.child("foodForApproval/6").setValue(new Alimento(6, 0, 2, "Uva", "g", 100, 69));
        AprovacaoAlimentosActivity tela = Robolectric.buildActivity(AprovacaoAlimentosActivity.class).setup().get();
        esperar();
        RecyclerView lista = tela.findViewById(R.id.rcvAlimentos);
        assertEquals(2, lista.getAdapter().getItemCount());
        linha(lista, 0).findViewById(R.id.btnAprovar).performClick();
        esperar();
        assertEquals("Pao", ler("food/8/description"));
        assertEquals(8L, ler("food/8/id"));
        assertNull(ler("foodForApproval/5"));
        // After the approval, row 0 is Uva; rejecting it empties the queue without writing food/9,
        // and the empty message shows.
        linha(lista, 0).findViewById(R.id.btnReprovar).performClick();
        esperar();
        assertNull(ler("foodForApproval"));
        assertNull(ler("food/9"));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.txtSemAlimentos).getVisibility());
    }

    /** Food base sync: equal counts leave the base alone; other counts update, add and renumber remote ids. */
    @Test
    public void sincronizaBaseSoQuandoContagemDifere() throws Exception {
        App.premium = true;
        // Local and remote Arroz differ in kcal but the counts match (1 and 1), so the first open
        // keeps 130. A second remote food makes the counts differ: the next open updates Arroz to
        // 140, adds Pao as 2, and rewrites Pao's remote id from 0 to 2.
        App.bancoDados.execSQL("INSERT INTO basealimentos VALUES (1, 1, 'Arroz', 100, 'g', 130)");
        App.databaseRef.child("food/1").setValue(new Alimento(1, 0, 1, "Arroz", "g", 100, 140));
        abrirRefeicoes();
        assertEquals(1, contar("SELECT * FROM basealimentos WHERE kcal = 130"));
        App.databaseRef.child("food/2").setValue(new Alimento(0, 0, 1, "Pao", "g", 50, 140));
        abrirRefeicoes();
        assertEquals(1, contar("SELECT * FROM basealimentos WHERE idAlimento = 1 AND kcal = 140"));
        assertEquals(1, contar("SELECT * FROM basealimentos WHERE idAlimento = 2 AND descricao = 'Pao'"));
        assertEquals(2L, ler("food/2/id"));
    }

    /** Kcal scale by quantity over base and are truncated; units take decimals with a comma; no quantity, no add. */
    @Test
    public void caloriasEscalamPorGramasEUnidades() {
        // Aveia 100 g, 250 kcal; Banana 1 unit, 80 kcal. Row 0 of the picker is the new-food
        // entry.
        App.bancoDados.execSQL("INSERT INTO basealimentosinterno VALUES (0, 1, 'Aveia', 100, 'g', 250), (1, 1, 'Banana', 1, 'uni', 80)");
        AlimentosActivity picker = Robolectric.buildActivity(AlimentosActivity.class, new Intent().putExtra("alimentoNovo", true)).setup().get();
        RecyclerView lista = picker.findViewById(R.id.rcvAlimentos);
        EditText qtde = picker.findViewById(R.id.edtQtde);
        // Picking a food fills its base quantity; 33 g gives 250 × 33 / 100 = 82.5, truncated to
        // 82.
        linha(lista, 1).performClick();
        assertEquals("100", qtde.getText().toString());
        qtde.setText("33");
        assertEquals("g = 82 kcal", caloria(picker));
        // An empty quantity gives 0 kcal and disables add.
        qtde.setText("");
        assertEquals("g = 0 kcal", caloria(picker));
        assertFalse(picker.findViewById(R.id.btnAdd).isEnabled());
        ((EditText) picker.findViewById(R.id.edtAlimento)).setText("");
        linha(lista, 2).performClick();
        // Units show the base quantity with a decimal, 1.0; a lone dot reads as 0; 1,5 units give
        // 1.5 × 80 = 120 kcal.
        assertEquals("1.0", qtde.getText().toString());
        qtde.setText(".");
        assertEquals("uni = 0 kcal", caloria(picker));
        qtde.setText("1,5");
        assertEquals("uni = 120 kcal", caloria(picker));
        // The static list the picker adds to is reset, so the added food is at index 0 with
        // quantity 1.5 and 120 kcal.
        EditarRefeicaoActivity.alimentos = new ArrayList<>();
        picker.findViewById(R.id.btnAdd).performClick();
        assertEquals(1.5, EditarRefeicaoActivity.alimentos.get(0).getBase_qty(), 0);
        assertEquals(120, EditarRefeicaoActivity.alimentos.get(0).getKcal());
    }

    /**
     * Marks the profile as admin in the PERFIL preferences, committed synchronously.
     */
    private static void admin() {
        RuntimeEnvironment.getApplication().getSharedPreferences("PERFIL", 0).edit().putBoolean("ADMIN", true).commit();
    }

    private static void novoAlimento(String nome, String qtde, int unidade, String kcal, boolean todos) {
        NovoAlimentoActivity tela = Robolectric.buildActivity(NovoAlimentoActivity.class).setup().get();
        ((EditText) tela.findViewById(R.id.edtAlimento)).setText(nome);
        ((EditText) tela.findViewById(R.id.edtQtdeBase)).setText(qtde);
        ((Spinner) tela.findViewById(R.id.spnUnidade)).setSelection(unidade);
        ((EditText) tela.findViewById(R.id.edtKcalBase)).setText(kcal);
        ((CheckBox) tela.findViewById(R.id.chbListaGlobal)).setChecked(todos);
        tela.findViewById(R.id.btnAdd).performClick();
        esperar();
    }

    private static ActivityController<RefeicoesActivity> abrirRefeicoes() {
        return abrirRefeicoes(new Intent());
    }

    /** Opens the meals screen and lets the food sync answer; for premium its overlay shows as the screen is made. */
    private static ActivityController<RefeicoesActivity> abrirRefeicoes(Intent intent) {
        // Only create() runs first, so the updating overlay can be checked before the sync
        // answers; the rest of the lifecycle follows after esperar().
        ActivityController<RefeicoesActivity> tela = Robolectric.buildActivity(RefeicoesActivity.class, intent).create();
        View atualizando = tela.get().findViewById(R.id.cdvAtualizandoAlimentos);
        if (App.premium) assertEquals(View.VISIBLE, atualizando.getVisibility());
        esperar();
        tela.start().postCreate(null).resume().visible();
        esperar();
        return tela;
    }

    /** The first card of the plan tab. */
    private static View cartaoDoPlano(ActivityController<RefeicoesActivity> tela) {
        ((ViewPager2) tela.get().findViewById(R.id.pager)).setCurrentItem(1, false);
        esperar();
        // ViewPager2's fragment adapter tags its fragments f plus the position, so f1 is the plan
        // tab selected above.
        Fragment plano = tela.get().getSupportFragmentManager().findFragmentByTag("f1");
        return linha(plano.requireView().findViewById(R.id.rcvRefeicoes), 0);
    }

    /** Today's list. */
    private static RecyclerView hoje(ActivityController<RefeicoesActivity> tela) {
        return tela.get().getSupportFragmentManager().findFragmentByTag("f0").requireView().findViewById(R.id.rcvRefeicoes);
    }

    /** Picks the food found by the text in the picker, with this quantity; returns its kcal line. */
    private static String escolher(EditarRefeicaoActivity editor, String busca, String qtde) {
        editor.findViewById(R.id.btnAddOpcaoAlimentos).performClick();
        AlimentosActivity picker = Robolectric.buildActivity(AlimentosActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        ((EditText) picker.findViewById(R.id.edtAlimento)).setText(busca);
        RecyclerView lista = picker.findViewById(R.id.rcvAlimentos);
        // The new-food entry and the food once, though a food made for everyone is in both tables.
        assertEquals(2, lista.getAdapter().getItemCount());
        linha(lista, 1).performClick();
        ((EditText) picker.findViewById(R.id.edtQtde)).setText(qtde);
        String kcal = caloria(picker);
        picker.findViewById(R.id.btnAdd).performClick();
        return kcal;
    }

    /** Lays the list out, as the screen would, and returns the row at this position. */
    private static View linha(RecyclerView lista, int posicao) {
        // Without a layout pass the RecyclerView has made no holders and
        // findViewHolderForAdapterPosition would return null; rows beyond the 2000-pixel height
        // stay unbound.
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 2000);
        return lista.findViewHolderForAdapterPosition(posicao).itemView;
    }

    /** The picker's kcal line (list rows hold views of the same id). */
    private static String caloria(AlimentosActivity picker) {
        return texto((View) picker.findViewById(R.id.edtQtde).getParent(), R.id.txtCaloria);
    }

    /**
     * Returns the plain value at a path (a String, Long or map) or null when nothing is stored
     * there, which the deletion checks rely on.
     */
    private static Object ler(String caminho) {
        Object[] valor = new Object[1];
        App.databaseRef.child(caminho).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                valor[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        esperar();
        return valor[0];
    }

    private static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    private static int contar(String sql) {
        // Counts the rows of any query; try-with-resources closes the cursor even when an
        // assertion is not reached.
        try (Cursor cursor = App.bancoDados.rawQuery(sql, null)) {
            return cursor.getCount();
        }
    }
}
