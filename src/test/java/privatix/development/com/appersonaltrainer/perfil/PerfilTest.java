/*
 * Exercises the profile screen end to end under Robolectric: each test seeds a user id and the
 * profile of a woman who turns 30 this year, builds the activity, and drives height, weight,
 * photo, menu and back handling through clicks, typing and dialogs. Results are checked in the
 * views, in the SQLite tables reached through App.bancoDados, in shared preferences and in
 * Firebase database and storage, read back by small helpers that call esperar() first. The a and
 * controle fields hold the latest screen built by abrir(), so calling abrir() again replaces them
 * and every later helper acts on the new screen.
 */
package privatix.development.com.appersonaltrainer.perfil;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.jjoe64.graphview.GraphView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import javax.imageio.ImageIO;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.TesteBase;
import privatix.development.com.appersonaltrainer.configuracao.activity.ConfiguracoesActivity;
import privatix.development.com.appersonaltrainer.lembretes.activity.AguaActivity;
import privatix.development.com.appersonaltrainer.perfil.activity.EditarPerfilActivity;
import privatix.development.com.appersonaltrainer.perfil.activity.PerfilActivity;
import privatix.development.com.appersonaltrainer.utils.Utils;
import privatix.development.com.appersonaltrainer.utils.UtilsPicture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PerfilTest extends TesteBase {
    private PerfilActivity a;
    private ActivityController<PerfilActivity> controle;

    /** Opens the profile of Ana, a woman who turns 30 this year. */
    private PerfilActivity abrir() {
        Context c = RuntimeEnvironment.getApplication();
        c.getSharedPreferences("USERID", Context.MODE_PRIVATE).edit().putString("USERID", "u1").apply();
        // The birth date is 1 January of the current year minus 30, so the age shown is 30
        // whenever the test runs.
        c.getSharedPreferences("PERFIL", Context.MODE_PRIVATE).edit().putString("NOME", "Ana").putString("SEXO", "Feminino")
                .putString("DATANASCIMENTO", "1/1/" + (Calendar.getInstance().get(Calendar.YEAR) - 30)).apply();
        // setup() runs the whole create-to-resume lifecycle; controle is kept so a test can pause
        // and resume the same screen.
        controle = Robolectric.buildActivity(PerfilActivity.class).setup();
        a = controle.get();
        esperar();
        return a;
    }

    private void clicar(int id) {
        a.findViewById(id).performClick();
        esperar();
    }

    /**
     * Inserts one character at a time at the cursor, as a keyboard would, so the field's
     * formatting reacts to each digit; setText, used elsewhere, replaces the whole text in one
     * step.
     */
    private void digitar(int id, String digitos) {
        EditText e = a.findViewById(id);
        for (char c : digitos.toCharArray()) e.getText().insert(e.getSelectionEnd(), String.valueOf(c));
    }

    private String texto(int id) {
        return texto(a.getWindow().getDecorView(), id);
    }

    private static String texto(View v, int id) { // also reads list rows
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * One read of a database path through a one-slot array; the result stays null unless
     * onDataChange ran before esperar() returned.
     */
    private static DataSnapshot ler(String caminho) {
        DataSnapshot[] s = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference().child(caminho).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot d) { s[0] = d; }
            public void onCancelled(DatabaseError e) { }
        });
        esperar();
        return s[0];
    }

    private static void escolherNoMenu(int item) {
        // Clicks the item at this index in the latest list dialog, which a long press on a list
        // row opens: 0 edits and 1 deletes in the tests below.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        esperar();
    }

    @Test
    public void alturaPesosGraficoListaEMenuDeContexto() {
        // One water record of 5 glasses today, which the water graph plots as 500.
        App.bancoDados.execSQL("INSERT INTO historicoagua (coposAgua, data) VALUES (5, ?)", new Object[]{System.currentTimeMillis()});
        abrir();
        assertEquals("Ana", texto(R.id.txtNomePerfil));
        assertEquals("30 anos", texto(R.id.txtIdade));
        assertEquals(500, ((GraphView) a.findViewById(R.id.graphAgua)).getSeries().get(0).getHighestValueY(), 0);
        clicar(R.id.btnEditarAltura);
        // Typing 1, 7, 5 into the height field gives 1.75 m.
        digitar(R.id.edtAltura, "175");
        clicar(R.id.btnSalvarAltura);
        assertEquals("Altura: 1.75 m", texto(R.id.txtAltura));

        clicar(R.id.btnNovoPeso);
        // Weight digits fill in from the right with one decimal: 725 becomes 72.5 kg.
        digitar(R.id.edtPeso, "725");
        clicar(R.id.btnSalvarPeso);
        // A second weight dated a week back, 74.0 kg with 20.0% body fat; being older, it does not
        // become the current weight.
        Calendar semana = Calendar.getInstance();
        semana.add(Calendar.DATE, -7);
        clicar(R.id.btnNovoPeso);
        digitar(R.id.edtPeso, "740");
        clicar(R.id.chbGorduraCorporal);
        digitar(R.id.edtGorduraCorporal, "200");
        clicar(R.id.edtDataPeso);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(semana.get(Calendar.YEAR), semana.get(Calendar.MONTH), semana.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar();
        clicar(R.id.btnSalvarPeso);

        assertEquals("Peso atual: 72.5 kg", texto(R.id.txtPesoAtual));
        // BMI 72.5 / 1.75² = 23.67, shown with a decimal comma as 23,7 and the normal-weight band.
        assertEquals("Seu IMC: 23,7 - Peso normal", texto(R.id.txtIMC));
        GraphView grafico = a.findViewById(R.id.graphPeso);
        // Series 0 plots the weights, from 72.5 to 74.0; series 1 plots body fat, whose only value
        // is 20.
        assertEquals(74.0, grafico.getSeries().get(0).getHighestValueY(), 0);
        assertEquals(72.5, grafico.getSeries().get(0).getLowestValueY(), 0);
        assertEquals(20.0, grafico.getSeries().get(1).getHighestValueY(), 0);
        // Saving also mirrors the profile name and both weight entries remotely.
        assertEquals("Ana", ler("users/u1/perfil/nome").getValue());
        assertEquals(2, ler("users/u1/historicos/peso").getChildrenCount());

        // After btnTrocar the list rows are read: newest first, and the newest, saved without body
        // fat, shows a dash.
        clicar(R.id.btnTrocar);
        RecyclerView lista = a.findViewById(R.id.rcvPeso);
        assertEquals("72.5 kg", texto(lista.getChildAt(0), R.id.txtPeso));
        assertEquals(a.getString(R.string.text_traco), texto(lista.getChildAt(0), R.id.txtGordura));
        assertEquals("74.0 kg", texto(lista.getChildAt(1), R.id.txtPeso));
        assertEquals("20.0%", texto(lista.getChildAt(1), R.id.txtGordura));
        assertEquals(new Utils(a).formatData(semana.getTime()), texto(lista.getChildAt(1), R.id.txtData));

        // Edit the newest row from the context menu, then delete the older one after confirming.
        lista.getChildAt(0).performLongClick();
        // Choosing edit loads the row's weight back into the weight field, where a new value
        // replaces it on save.
        escolherNoMenu(0);
        assertEquals("72.5 kg", texto(R.id.edtPeso));
        ((EditText) a.findViewById(R.id.edtPeso)).setText("730");
        clicar(R.id.btnSalvarPeso);
        assertEquals("Peso atual: 73.0 kg", texto(R.id.txtPesoAtual));
        assertEquals("73.0 kg", texto(lista.getChildAt(0), R.id.txtPeso));
        // Deleting the older row takes the confirmation dialog's positive button.
        lista.getChildAt(1).performLongClick();
        escolherNoMenu(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar();
        assertEquals(a.getString(R.string.text_peso_excluido), ShadowToast.getTextOfLatestToast());
        assertEquals(1, lista.getAdapter().getItemCount());
        DataSnapshot remotos = ler("users/u1/historicos/peso");
        assertEquals(1, remotos.getChildrenCount());
        // The remaining remote entry sits under key 1 and its 73.0 reads back as the Long 73.
        assertEquals(73L, remotos.child("1").child("peso").getValue());
        // With one weight left, btnTrocar is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.btnTrocar).getVisibility());
    }

    @Test
    public void fotoEscolhidaVoltaAoReabrir() throws Exception {
        abrir();
        // Tapping the photo and then its edit icon opens a dialog; the first child of its custom
        // view starts the image picker for a result.
        clicar(R.id.imgPerfil);
        clicar(R.id.imgPerfilEdit);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.custom)).getChildAt(0).performClick();
        Intent pedido = shadowOf(a).getNextStartedActivityForResult().intent;
        // A 1600 × 1200 PNG written to a temp file is returned as the picked image's URI.
        File png = File.createTempFile("foto", ".png");
        ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(a).receiveResult(pedido, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        esperar();
        // The screen shows the full-size bitmap right away.
        assertEquals(1600, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imgPerfil)).getDrawable()).getBitmap().getWidth());

        // Stored resized to fit 800 x 800 and uploaded; a new screen reads it back.
        Cursor c = App.bancoDados.rawQuery("SELECT img FROM imagemperfil", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // The local blob and the uploaded images/u1.jpg hold the same bytes.
        assertArrayEquals(c.getBlob(0), FirebaseStorage.getInstance().getReference()
                .child("images/u1.jpg").getBytes(Long.MAX_VALUE).getResult());
        c.close();
        // 1600 × 1200 fitted into 800 × 800 keeps the 4:3 ratio: 800 × 600.
        Bitmap reaberta = ((BitmapDrawable) ((ImageView) abrir().findViewById(R.id.imgPerfil)).getDrawable()).getBitmap();
        assertEquals(800, reaberta.getWidth());
        assertEquals(600, reaberta.getHeight());
    }

    @Test
    public void semFotoLocalBaixaACopiaEnviada() {
        abrir();
        // With no local image and nothing uploaded, the image view stays empty.
        assertNull(((ImageView) a.findViewById(R.id.imgPerfil)).getDrawable());

        StorageReference remota = FirebaseStorage.getInstance().getReference().child("images/u1.jpg");
        // Uploads a 300 × 200 bitmap; a screen opened with no local copy downloads it, hides the
        // progress bar and stores one local row.
        remota.putBytes(new UtilsPicture(a).getBitmapAsByteArray(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)));
        ImageView img = abrir().findViewById(R.id.imgPerfil);
        assertEquals(300, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
        assertEquals(View.GONE, a.findViewById(R.id.pgbImagem).getVisibility());
        assertEquals(1, DatabaseUtils.queryNumEntries(App.bancoDados, "imagemperfil"));
    }

    @Test
    public void menuEVoltarComAnuncio() {
        abrir();
        // Each menu id must start the activity at the same position in telas.
        int[] ids = {R.id.editar_perfil, R.id.settings, R.id.water};
        Class<?>[] telas = {EditarPerfilActivity.class, ConfiguracoesActivity.class, AguaActivity.class};
        for (int i = 0; i < ids.length; i++) {
            shadowOf(a).clickMenuItem(ids[i]);
            assertEquals(telas[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }

        // Shown only once loaded, for a user who is not premium, while showAd holds.
        int[] mostrados = new int[1];
        // Counts show() calls instead of displaying an ad.
        InterstitialAd anuncio = new InterstitialAd() {
            public void show(Activity activity) { mostrados[0]++; }
        };
        PerfilActivity.showAd = true;
        a.onBackPressed(); // none loaded
        // Case 0: ad set, not premium, showAd on, so it is shown and the count becomes 1. Case 1:
        // premium, not shown. Case 2: showAd off, not shown. The count must stay 1 after each
        // case.
        for (int caso = 0; caso < 3; caso++) {
            abrir();
            App.interstitialAd = anuncio;
            App.premium = caso == 1;
            PerfilActivity.showAd = caso != 2;
            a.onBackPressed();
            assertEquals(1, mostrados[0]);
        }
        // showAd is static, so it is set back to true for the tests that follow.
        PerfilActivity.showAd = true;
    }

    @Test
    public void imcPorFaixaSoComPesoEAltura() {
        abrir();
        clicar(R.id.btnNovoPeso);
        // 50.0 kg with no height saved: the BMI block stays hidden.
        digitar(R.id.edtPeso, "500");
        clicar(R.id.btnSalvarPeso);
        assertEquals(View.GONE, a.findViewById(R.id.lltIMC).getVisibility());

        // At 1,00 m the BMI equals the weight; each bound opens the next band.
        double[] pesos = {16.8, 16.9, 18.4, 24.9, 29.9, 34.9, 40};
        int[] faixas = {R.string.text_imc_1, R.string.text_imc_2, R.string.text_imc_3, R.string.text_imc_4,
                R.string.text_imc_5, R.string.text_imc_6, R.string.text_imc_7};
        for (int i = 0; i < pesos.length; i++) {
            ContentValues cv = new ContentValues();
            cv.put("peso", pesos[i]);
            // Each weight is dated one more second ahead so it becomes the newest, and the BMI
            // shown is built from it.
            cv.put("data", System.currentTimeMillis() + 1000 * (i + 1));
            App.bancoDados.insert("historicopeso", null, cv);
            clicar(R.id.btnEditarAltura);
            ((EditText) a.findViewById(R.id.edtAltura)).setText("100");
            clicar(R.id.btnSalvarAltura);
            assertEquals(View.VISIBLE, a.findViewById(R.id.lltIMC).getVisibility());
            // pt-BR formatting prints a comma, for example 18.4 as 18,4, which at 1,00 m expects
            // text_imc_3.
            assertEquals("Seu IMC: " + String.format(new Locale("pt", "BR"), "%.1f", pesos[i]) + a.getString(faixas[i]),
                    texto(R.id.txtIMC));
        }
    }

    @Test
    public void alturaFormataEmMetrosERecusaAbaixoDeUm() {
        abrir();
        SharedPreferences perfil = a.getSharedPreferences("PERFIL", Context.MODE_PRIVATE);
        clicar(R.id.btnEditarAltura);
        // The height editor starts at 0.00 and shifts digits in from the right: 1, 7, 5, 3 give
        // 0.01, 0.17, 1.75 and 7.53.
        assertEquals("0.00", texto(R.id.edtAltura));
        String[] passos = {"0.01", "0.17", "1.75", "7.53"};
        for (int i = 0; i < passos.length; i++) {
            digitar(R.id.edtAltura, "1753".substring(i, i + 1));
            assertEquals(passos[i], texto(R.id.edtAltura));
        }
        ((EditText) a.findViewById(R.id.edtAltura)).setText("99");
        clicar(R.id.btnSalvarAltura);
        assertEquals(a.getString(R.string.text_valor_invalido), ShadowToast.getTextOfLatestToast());
        assertNull(perfil.getString("ALTURA", null));
        assertEquals(View.VISIBLE, a.findViewById(R.id.cvAltura).getVisibility());

        ((EditText) a.findViewById(R.id.edtAltura)).setText("180");
        clicar(R.id.btnSalvarAltura);
        assertEquals(a.getString(R.string.text_altura_salva), ShadowToast.getTextOfLatestToast());
        // 180 is stored as 1.8, with no trailing zero, and the card closes.
        assertEquals("1.8", perfil.getString("ALTURA", null));
        assertEquals(View.GONE, a.findViewById(R.id.cvAltura).getVisibility());
        // Opened again, the editor shows the saved height as it was typed.
        clicar(R.id.btnEditarAltura);
        assertEquals("1.80", texto(R.id.edtAltura));
    }

    @Test
    public void pesoFormataRecusaAbaixoDe20ERecalculaTMB() {
        RuntimeEnvironment.getApplication().getSharedPreferences("PERFIL", Context.MODE_PRIVATE).edit()
                .putString("ALTURA", "1.75").putBoolean("TMB_ATUALIZAR", true).apply();
        abrir();
        clicar(R.id.btnNovoPeso);
        // The weight editor starts at 00.0 kg; 1, 9, 9 give 19.9 kg, under the 20 kg minimum, so
        // saving shows a toast and writes no row.
        assertEquals("00.0 kg", texto(R.id.edtPeso));
        digitar(R.id.edtPeso, "199");
        assertEquals("19.9 kg", texto(R.id.edtPeso));
        clicar(R.id.btnSalvarPeso);
        assertEquals(a.getString(R.string.text_valor_invalido), ShadowToast.getTextOfLatestToast());
        assertEquals(0, DatabaseUtils.queryNumEntries(App.bancoDados, "historicopeso"));
        // Two more nines show 999.9 kg, so the field keeps only the last four digits.
        digitar(R.id.edtPeso, "99");
        assertEquals("999.9 kg", texto(R.id.edtPeso));
        // Emptied, it reads as zero (and would be refused on save) instead of throwing.
        ((EditText) a.findViewById(R.id.edtPeso)).setText("");
        assertEquals("00.0 kg", texto(R.id.edtPeso));

        clicar(R.id.chbGorduraCorporal);
        // Body fat formats the same way; 2, 1, 5, 5 end as 15.5%, the last three digits.
        assertEquals("00.0%", texto(R.id.edtGorduraCorporal));
        digitar(R.id.edtGorduraCorporal, "2155");
        assertEquals("15.5%", texto(R.id.edtGorduraCorporal));
        ((EditText) a.findViewById(R.id.edtPeso)).setText("725");
        // 72.5 kg is saved with 15.5% body fat, and the height and TMB flag seeded above trigger
        // the TMB recount.
        clicar(R.id.btnSalvarPeso);
        assertEquals(1, DatabaseUtils.queryNumEntries(App.bancoDados, "historicopeso", "gordura = 15.5"));
        // Woman of 30 at 175 cm and 72,5 kg, activity level 0: (655 + 696 + 315 - 141) * 1.2.
        assertEquals(1830, a.getSharedPreferences("PERFIL", Context.MODE_PRIVATE).getInt("TMB", 0));
    }

    @Test
    public void voltaDoEditorMostraONomeNovo() {
        abrir();
        shadowOf(a).clickMenuItem(R.id.editar_perfil);
        // The editor is built from the intent the menu started; after it saves, pausing and
        // resuming the profile screen makes it show the new name.
        EditarPerfilActivity editor = Robolectric.buildActivity(EditarPerfilActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.edtNome)).setText("Bia");
        editor.findViewById(R.id.btnSalvar).performClick();
        controle.pause().resume();
        assertEquals("Bia", texto(R.id.txtNomePerfil));
    }
}
