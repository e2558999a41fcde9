package privatix.development.com.appersonaltrainer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.Configuration;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import privatix.development.com.appersonaltrainer.premium.model.InfoBeneficiosPremium;
import privatix.development.com.appersonaltrainer.utils.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Start class: opens the local database with every table the screens use, sets up Firebase and
 * the Play Billing client, and keeps the state the screens share.
 */
public class App extends Application implements PurchasesUpdatedListener, Configuration.Provider {

    /**
     * The Play product that makes the user premium, sold as a subscription.
     */
    private static final String PRODUTO_PREMIUM = "premium";

    private static Context context;
    private static BillingClient billingClient;

    public static SQLiteDatabase bancoDados;
    public static DatabaseReference databaseRef;
    /**
     * Becomes true only when Play Billing reports the premium product as purchased.
     */
    public static boolean premium = false;
    public static boolean isMainOpen = false;
    /**
     * The loaded interstitial, or null while none is ready.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Filled by the screen that opens BeneficiosPremiumActivity.
     */
    public static List<InfoBeneficiosPremium> infoList = new ArrayList<>();

    public static Context getAppContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        criarBancoDados();

        // Without the google_app_id strings FirebaseApp is not created; the start goes on.
        if (FirebaseApp.initializeApp(this) == null) {
            Log.w(Constants.TAG(this), "FirebaseApp not initialised");
        }
        databaseRef = FirebaseDatabase.getInstance().getReference();

        iniciarBilling();
    }

    /**
     * Lets WorkManager start on first use where the manifest's start-up provider has not run, as
     * under Robolectric; on a device that provider starts it first with this same default setup.
     * The default process is named as on a device (Robolectric leaves the manifest's process name
     * empty), so work runs in this process.
     */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().setDefaultProcessName(getPackageName()).build();
    }

    /**
     * Opens the database and creates the tables that are missing. Ids are autoincrement keys;
     * times are milliseconds, except historicorefeicoes.data, the day as yyyyMMdd.
     */
    private void criarBancoDados() {
        bancoDados = openOrCreateDatabase(Constants.DATABASE, MODE_PRIVATE, null);
        bancoDados.execSQL("CREATE TABLE IF NOT EXISTS treinos (idTreino INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "treino TEXT, data INTEGER)");
        bancoDados.execSQL("CREATE TABLE IF NOT EXISTS exercicios (idExercicio INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "exercicio TEXT, series INTEGER, serieAtual INTEGER, tipoRep INTEGER, rep1 INTEGER, "
                + "rep2 INTEGER, rep3 INTEGER, rep4 INTEGER, rep5 INTEGER, rep6 INTEGER, rep7 INTEGER, "
                + "rep8 INTEGER, tempoExecucao INTEGER, descansoM INTEGER, descansoS INTEGER, "
                + "unilateral INTEGER, idTreino INTEGER, obs TEXT, pos INTEGER, musculoSpinner INTEGER, "
                + "exercicioSpinner INTEGER, completo INTEGER, tempoMedio INTEGER, carga TEXT)");
        bancoDados.execSQL("CREATE TABLE IF NOT EXISTS aerobicos (idAerobico INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "aerobico TEXT, duracaoH TEXT, duracaoM TEXT, duracaoS TEXT, series TEXT, descansoM TEXT, "
                + "descansoS TEXT, distancia TEXT, km TEXT, obs TEXT, pos INTEGER, idTreino INTEGER, "
                + "tempoMedio TEXT)");
        bancoDados.execSQL("CREATE TABLE IF NOT EXISTS historico (idHistorico INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "idTreino INTEGER, treinoH TEXT, data INTEGER, dataInicio INTEGER)");
        bancoDados.execSQL("CREATE TABLE IF NOT EXISTS historicocorrida (idHistoricoCorrida INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "tempo TEXT, distancia TEXT, velocidade TEXT, pathImagem TEXT, data INTEGER)");
        bancoDados.execSQL("CREATE TABLE IF NOT EXISTS historicoagua (idHistoricoAgua INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "coposAgua INTEGER, data INTEGER)");
        bancoDados.execSQL("CREATE TABLE IF NOT EXISTS historicopeso (idPeso INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "peso REAL, gordura REAL, data INTEGER)");
        // hora and minuto are text, so "08" keeps its leading zero.
        bancoDados.execSQL("CREATE TABLE IF NOT EXISTS refeicoes (idRefeicao INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "nomeRefeicao TEXT, hora TEXT, minuto TEXT)");
        bancoDados.execSQL("CREATE TABLE IF NOT EXISTS alimentos (idAlimento INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "idRefeicao INTEGER, descricao TEXT, qtde REAL, unidade TEXT, kcal INTEGER)");
        bancoDados.execSQL("CREATE TABLE IF NOT EXISTS basealimentos (idAlimento INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "idCategoria INTEGER, descricao TEXT, qtde REAL, unidade TEXT, kcal INTEGER)");
        bancoDados.execSQL("CREATE TABLE IF NOT EXISTS basealimentosinterno (idAlimento INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "idCategoria INTEGER, descricao TEXT, qtde REAL, unidade TEXT, kcal INTEGER)");
        bancoDados.execSQL("CREATE TABLE IF NOT EXISTS historicorefeicoes (idHistoricoRefeicao INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "idRefeicao INTEGER, nomeRefeicao TEXT, hora TEXT, minuto TEXT, data INTEGER)");
        // idAlimento is the plan food a day's copy came from; foods added to the day alone have none.
        bancoDados.execSQL("CREATE TABLE IF NOT EXISTS historicoalimentos (idHistoricoAlimento INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "idHistoricoRefeicao INTEGER, descricao TEXT, qtde REAL, unidade TEXT, kcal INTEGER, "
                + "consumido INTEGER, idAlimento INTEGER)");
        bancoDados.execSQL("CREATE TABLE IF NOT EXISTS imagemperfil (img BLOB)");
    }

    /**
     * Connects to Play Billing and, once connected, looks for purchases already owned.
     */
    private void iniciarBilling() {
        billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    consultarCompras(BillingClient.ProductType.SUBS);
                    consultarCompras(BillingClient.ProductType.INAPP);
                } else {
                    Log.w(Constants.TAG(context), "Billing: " + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.w(Constants.TAG(context), "Billing disconnected");
            }
        });
    }

    private void consultarCompras(String tipo) {
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(tipo).build(),
                (billingResult, compras) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        verificarCompras(compras);
                    }
                });
    }

    /**
     * Called by Play Billing when a purchase flow ends. A cancelled or failed flow changes nothing.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> compras) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && compras != null) {
            verificarCompras(compras);
        }
    }

    /**
     * Only a purchased premium product sets premium; a pending one waits for its update. A new
     * purchase is acknowledged, or Play refunds it.
     */
    private static void verificarCompras(List<Purchase> compras) {
        for (Purchase compra : compras) {
            if (compra.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && compra.getProducts().contains(PRODUTO_PREMIUM)) {
                premium = true;
                if (!compra.isAcknowledged()) {
                    billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(compra.getPurchaseToken()).build(),
                            resultado -> Log.i(Constants.TAG(context), "Acknowledge: " + resultado.getResponseCode()));
                }
            }
        }
    }

    /**
     * Starts the Play purchase of the premium subscription over the given screen. When Play
     * Billing is not connected or has no such product, a toast says so and premium stays false.
     */
    public static void comprarPremium(Activity activity) {
        if (billingClient == null || !billingClient.isReady()) {
            Toast.makeText(activity, R.string.billing_indisponivel, Toast.LENGTH_LONG).show();
            return;
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(PRODUTO_PREMIUM)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()))
                .build();
        billingClient.queryProductDetailsAsync(params, (billingResult, produtos) -> activity.runOnUiThread(() -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || produtos.isEmpty()
                    || !abrirCompra(activity, produtos.get(0))) {
                Toast.makeText(activity, R.string.billing_indisponivel, Toast.LENGTH_LONG).show();
            }
        }));
    }

    /**
     * Opens Play's purchase sheet on the product's first offer; false when Play cannot open it.
     */
    private static boolean abrirCompra(Activity activity, ProductDetails produto) {
        List<ProductDetails.SubscriptionOfferDetails> ofertas = produto.getSubscriptionOfferDetails();
        if (ofertas == null || ofertas.isEmpty()) {
            return false;
        }
        BillingFlowParams fluxo = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(produto)
                                .setOfferToken(ofertas.get(0).getOfferToken())
                                .build()))
                .build();
        return billingClient.launchBillingFlow(activity, fluxo).getResponseCode()
                == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Returns the address a notification's click_action carries when it is an http or https
     * address, and an empty string for anything else.
     */
    public static String urlNotification(String clickAction) {
        String endereco = clickAction.trim();
        Uri uri = Uri.parse(endereco);
        String esquema = uri.getScheme();
        if (("http".equalsIgnoreCase(esquema) || "https".equalsIgnoreCase(esquema))
                && !TextUtils.isEmpty(uri.getHost())) {
            return endereco;
        }
        return "";
    }
}
