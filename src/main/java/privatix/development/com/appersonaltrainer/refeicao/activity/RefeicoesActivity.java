/*
 * Shows the user's meals in a two-tab pager and keeps a static list of meals read from the local
 * SQLite tables refeicoes and alimentos, each stamped with today's date at its stored hour and
 * minute and sorted by that time. carregarRefeicoes refills the shared static list and can refresh
 * both fragments, while getRefeicoes builds a separate sorted list the same way. onCreate must run
 * before carregarRefeicoes, because it creates that list. For premium users, onCreate also
 * compares the remote "food" node with the local basealimentos table and inserts or updates rows,
 * with an overlay shown meanwhile. onResume polls for a premium change to restart the screen, and
 * leaving through back schedules a repeating one-minute alarm broadcast and enables the boot
 * receiver.
 */
package privatix.development.com.appersonaltrainer.refeicao.activity;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.configuracao.activity.ConfiguracoesActivity;
import privatix.development.com.appersonaltrainer.inicializacao.receiver.OnBootReceiver;
import privatix.development.com.appersonaltrainer.premium.activity.PremiumActivity;
import privatix.development.com.appersonaltrainer.refeicao.adapter.TabAdapterRefeicao;
import privatix.development.com.appersonaltrainer.refeicao.fragment.EditarRefeicoesFragment;
import privatix.development.com.appersonaltrainer.refeicao.fragment.MinhasRefeicoesFragment;
import privatix.development.com.appersonaltrainer.refeicao.model.Alimento;
import privatix.development.com.appersonaltrainer.refeicao.model.Refeicoes;
import privatix.development.com.appersonaltrainer.refeicao.receiver.OnAlarmRefeicaoReceiver;
import privatix.development.com.appersonaltrainer.utils.Constants;
import privatix.development.com.appersonaltrainer.utils.Utils;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class RefeicoesActivity extends AppCompatActivity {

    /**
     * Meal name from the launching intent's "nomeRefeicao" extra, readable by other classes. It is
     * only overwritten when the intent has extras, so otherwise it keeps whatever an earlier
     * launch stored.
     */
    public static String refeicaoNotificacao = "";
    /**
     * Shared meal list, created in onCreate and refilled in place by carregarRefeicoes. Until
     * onCreate has run it is null, so calling carregarRefeicoes earlier fails on clear().
     */
    public static ArrayList<Refeicoes> refeicoes;
    /**
     * Number of premium checks the onResume poll has done; reset on every resume.
     */
    private int count;
    private Handler handler;

    /**
     * Premium flag captured in onCreate; the onResume poll restarts the activity when App.premium
     * no longer matches it.
     */
    private boolean premiumInicial;
    private ViewPager2 viewPager;
    /**
     * Overlay shown while the food base sync runs and hidden when onDataChange finishes.
     */
    private LinearLayout cdvAtualizandoRefeicoes;

    /**
     * Tab titles indexed by pager position (0 and 1). They are resolved through the application
     * context when the field is initialised, so that context must already be available when the
     * activity is created.
     */
    private final String[] titles = new String[]{App.getAppContext().getString(R.string.text_minhas_refeicoes), App.getAppContext().getString(R.string.text_editar)};

    /**
     * Clears and refills the same list object, so anything that holds this reference sees the new
     * data. It then optionally tells the two fragments to redraw.
     */
    @SuppressLint("Range")
    public static void carregarRefeicoes(boolean atualizarMinhas, boolean atualizarEditar) {
        refeicoes.clear();

        // Carrega todas as refeições
        String selectRefeicoes = "SELECT * FROM refeicoes";
        // One query loads all meals, then one extra query per meal loads its foods.
        Cursor cursorRefeicoes = App.bancoDados.rawQuery(selectRefeicoes, null);

        // Column indexes are looked up once per cursor; getColumnIndex gives -1 for an absent
        // column, which the Range lint suppression lets through.
        int idRfeicao = cursorRefeicoes.getColumnIndex("idRefeicao");
        int nomeRefeicao = cursorRefeicoes.getColumnIndex("nomeRefeicao");
        int horaRefeicao = cursorRefeicoes.getColumnIndex("hora");
        int minutoRefeicao = cursorRefeicoes.getColumnIndex("minuto");

        while (cursorRefeicoes.moveToNext()) {
            int id = cursorRefeicoes.getInt(idRfeicao);
            Log.i(Constants.TAG(App.getAppContext()), "idRefeição: " + id);

            // Sort key: the current instant with only hour and minute replaced. For example, hora
            // "7" and minuto "30" read at 14:05:12 give today at 07:30:12, because seconds and
            // milliseconds stay as they were.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            try {
                int horaInt = Integer.parseInt(cursorRefeicoes.getString(horaRefeicao));
                int minutoInt = Integer.parseInt(cursorRefeicoes.getString(minutoRefeicao));
                calendar.set(Calendar.HOUR_OF_DAY, horaInt);
                calendar.set(Calendar.MINUTE, minutoInt);
            } catch (Exception e) {
                e.printStackTrace();
            }
            long time = calendar.getTimeInMillis();

            // Carrega todos os alimentos da refeição especificada
            List<Alimento> alimentos = new ArrayList<>();
            // The meal id is an int read from the database and appended directly to the query
            // text.
            String selectAlimentos = "SELECT * FROM alimentos WHERE idRefeicao = " + id;
            Cursor cursorAlimentos = App.bancoDados.rawQuery(selectAlimentos, null);

            int idAlimento = cursorAlimentos.getColumnIndex("idAlimento");
            int descricao = cursorAlimentos.getColumnIndex("descricao");
            int qtde = cursorAlimentos.getColumnIndex("qtde");
            int unidade = cursorAlimentos.getColumnIndex("unidade");
            int kcal = cursorAlimentos.getColumnIndex("kcal");

            while (cursorAlimentos.moveToNext()) {
                int id_ = cursorAlimentos.getInt(idAlimento);
                String descString = cursorAlimentos.getString(descricao);
                String unitString = cursorAlimentos.getString(unidade);
                double qtdeDouble = cursorAlimentos.getDouble(qtde);
                int kcalInt = cursorAlimentos.getInt(kcal);
                // Each food gets the current meal id, which links it to its parent meal.
                Alimento alimento = new Alimento(0, id_, id, descString, unitString, qtdeDouble, kcalInt);
                alimentos.add(alimento);
            }
            cursorAlimentos.close();

            // Hour and minute are kept as the raw stored strings; the parsed sort time is attached
            // separately.
            Refeicoes refeicao = new Refeicoes(id, cursorRefeicoes.getString(nomeRefeicao), cursorRefeicoes.getString(horaRefeicao), cursorRefeicoes.getString(minutoRefeicao), alimentos);
            refeicao.setTime(time);

            RefeicoesActivity.refeicoes.add(refeicao);
        }
        cursorRefeicoes.close();

        // Ordena as refeições
        RefeicoesActivity.ordenaPorNumero(refeicoes);

        // Lets callers choose which fragment to refresh. The edit refresh uses a static adapter,
        // so that fragment must already have set it.
        if (atualizarMinhas)
            MinhasRefeicoesFragment.carregarHistoricoRefeicoes();

        if (atualizarEditar)
            EditarRefeicoesFragment.adapterEditarRefeicoes.notifyDataSetChanged();
    }

    /**
     * Same load and sort as carregarRefeicoes, but into a new list. It changes neither the shared
     * list nor the fragments, so it also works before onCreate.
     */
    @SuppressLint("Range")
    public static ArrayList<Refeicoes> getRefeicoes() {
        ArrayList<Refeicoes> arrayRefeicoes = new ArrayList<>();

        // Carrega todas as refeições
        String selectRefeicoes = "SELECT * FROM refeicoes";
        Cursor cursorRefeicoes = App.bancoDados.rawQuery(selectRefeicoes, null);

        int idRfeicao = cursorRefeicoes.getColumnIndex("idRefeicao");
        int nomeRefeicao = cursorRefeicoes.getColumnIndex("nomeRefeicao");
        int horaRefeicao = cursorRefeicoes.getColumnIndex("hora");
        int minutoRefeicao = cursorRefeicoes.getColumnIndex("minuto");

        while (cursorRefeicoes.moveToNext()) {
            int id = cursorRefeicoes.getInt(idRfeicao);
            Log.i(Constants.TAG(App.getAppContext()), "idRefeição: " + id);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            try {
                int horaInt = Integer.parseInt(cursorRefeicoes.getString(horaRefeicao));
                int minutoInt = Integer.parseInt(cursorRefeicoes.getString(minutoRefeicao));
                calendar.set(Calendar.HOUR_OF_DAY, horaInt);
                calendar.set(Calendar.MINUTE, minutoInt);
            } catch (Exception e) {
                e.printStackTrace();
            }
            long time = calendar.getTimeInMillis();

            // Carrega todos os alimentos da refeição especificada
            List<Alimento> alimentos = new ArrayList<>();
            String selectAlimentos = "SELECT * FROM alimentos WHERE idRefeicao = " + id;
            Cursor cursorAlimentos = App.bancoDados.rawQuery(selectAlimentos, null);

            int idAlimento = cursorAlimentos.getColumnIndex("idAlimento");
            int descricao = cursorAlimentos.getColumnIndex("descricao");
            int qtde = cursorAlimentos.getColumnIndex("qtde");
            int unidade = cursorAlimentos.getColumnIndex("unidade");
            int kcal = cursorAlimentos.getColumnIndex("kcal");

            while (cursorAlimentos.moveToNext()) {
                int id_ = cursorAlimentos.getInt(idAlimento);
                String descString = cursorAlimentos.getString(descricao);
                String unitString = cursorAlimentos.getString(unidade);
                double qtdeDouble = cursorAlimentos.getDouble(qtde);
                int kcalInt = cursorAlimentos.getInt(kcal);
                Alimento alimento = new Alimento(0, id_, id, descString, unitString, qtdeDouble, kcalInt);
                alimentos.add(alimento);
            }
            cursorAlimentos.close();

            Refeicoes refeicao = new Refeicoes(id, cursorRefeicoes.getString(nomeRefeicao), cursorRefeicoes.getString(horaRefeicao), cursorRefeicoes.getString(minutoRefeicao), alimentos);
            refeicao.setTime(time);

            arrayRefeicoes.add(refeicao);
        }
        cursorRefeicoes.close();

        // Ordena as refeições
        RefeicoesActivity.ordenaPorNumero(arrayRefeicoes);

        return arrayRefeicoes;
    }

    /**
     * Sorts in place by the time computed above, earliest first. Collections.sort is stable, so
     * meals with equal times keep the database order; 07:30 sorts before 12:00 whatever their ids.
     */
    public static void ordenaPorNumero(List<Refeicoes> list) {
        Collections.sort(list, (a1, a2) -> Long.compare(a1.getTime(), a2.getTime()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refeicoes);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The empty-string default keeps the field non-null when the extra is absent.
            refeicaoNotificacao = extras.getString("nomeRefeicao", "");
            Log.i(Constants.TAG(this), "Extras: " + refeicaoNotificacao);
        }

        // Throws if the theme provides no action bar.
        ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
        actionBar.setDisplayHomeAsUpEnabled(true);

        cdvAtualizandoRefeicoes = findViewById(R.id.cdvAtualizandoAlimentos);
        // Setting a click listener makes the overlay clickable, so taps that land on it are
        // consumed there instead of reaching views behind it.
        cdvAtualizandoRefeicoes.setOnClickListener(view -> Log.i(Constants.TAG(RefeicoesActivity.this), "Click"));

        TabLayout tabs = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.pager);
        TabAdapterRefeicao pagerAdapter = new TabAdapterRefeicao(this);
        viewPager.setAdapter(pagerAdapter);

        // The mediator creates one tab per adapter page and labels it from titles by position.
        new TabLayoutMediator(tabs, viewPager, (tab, position) -> tab.setText(titles[position])).attach();

        // Captured before the ad load and sync so the onResume poll can detect a later purchase.
        premiumInicial = App.premium;

        new Utils(this).loadAds(getWindow().getDecorView().findViewById(android.R.id.content), "ca-app-pub-0000000000000000/0000000000");

        // Each onCreate replaces the static list with an empty one; carregarRefeicoes fills
        // whichever list is current.
        refeicoes = new ArrayList<>();

        // Verifica se precisa atualizar a lista de alimentos
        if (App.premium) {
            // Only premium users sync the food base. It starts here, on the UI thread, which the
            // overlay and pager it touches need.
            updateAlimentos();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The premium menu variant is chosen when the menu is built. A premium change is shown
        // after the onResume poll restarts the activity.
        if (App.premium)
            getMenuInflater().inflate(R.menu.menu_refeicao_premium, menu);
        else
            getMenuInflater().inflate(R.menu.menu_refeicao, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each id is checked separately, and the method always reports the item as handled. The
        // home arrow goes through onBackPressed, so it also schedules the alarm.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        if (item.getItemId() == R.id.settings) {
            Intent intent = new Intent(this, ConfiguracoesActivity.class);
            startActivity(intent);
        }
        if (item.getItemId() == R.id.premium) {
            Intent intent = new Intent(this, PremiumActivity.class);
            startActivity(intent);
        }

        if (item.getItemId() == R.id.meal) {
            // The refeicaoNova flag asks the edit screen for a new meal rather than an existing
            // one.
            Intent intent = new Intent(this, EditarRefeicaoActivity.class).putExtra("refeicaoNova", true);
            startActivity(intent);
        }
        return true;
    }

    @Override
    protected void onResume() {
        // The poll runs once immediately, then every 500 ms. It runs while count goes from 0 to 9,
        // which makes 10 checks over about 4.5 seconds, unless a premium change stops it first.
        count = 0;
        handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (premiumInicial != App.premium) {
                    Intent intent = getIntent();
                    // Relaunching with the same intent runs onCreate again, so premiumInicial, the
                    // menu and the sync all follow the new premium state.
                    finish();
                    startActivity(intent);
                    if (App.premium)
                        Toast.makeText(getApplicationContext(), R.string.text_agradecimento_premium, Toast.LENGTH_LONG).show();
                } else {
                    ++count;
                    if (count < 10)
                        handler.postDelayed(this, 500);
                }
            }
        };
        handler.post(runnable);
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Scheduling happens every time the screen is left through back.
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intentAlarm = new Intent(this, OnAlarmRefeicaoReceiver.class);
        // The fixed request code 2 and same receiver intent give a matching PendingIntent each
        // time. AlarmManager therefore replaces the earlier repeating alarm instead of adding
        // another.
        PendingIntent broadcast = PendingIntent.getBroadcast(this, 2, intentAlarm, PendingIntent.FLAG_IMMUTABLE);

        ComponentName receiver = new ComponentName(this, OnBootReceiver.class);
        PackageManager packageManager = getPackageManager();
        // Enables the boot receiver component persistently; DONT_KILL_APP keeps the running
        // process alive while the state changes.
        packageManager.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        // The first broadcast fires right away, then every 60,000 ms, waking the device if needed.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60 * 1000, broadcast);
        Toast.makeText(this, R.string.alarme_configurado, Toast.LENGTH_SHORT).show();
        super.onBackPressed();
    }

    /**
     * Runs only for premium users. It blocks the pager behind the overlay until a one-time read of
     * the remote "food" node has been merged into basealimentos.
     */
    private void updateAlimentos() {
        try {
            Log.i(Constants.TAG(this), "Atualizando lista de alimentos");
            cdvAtualizandoRefeicoes.setVisibility(View.VISIBLE);
            viewPager.setClickable(false);
            viewPager.setFocusable(false);
            ValueEventListener listener = new ValueEventListener() {
                @SuppressLint("Range")
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // Only counts are compared: if the remote child count equals the local row
                    // count, no row is checked. For example, 500 remote children against 500 local
                    // rows skips the merge even when contents differ.
                    Cursor cursor = App.bancoDados.rawQuery("SELECT COUNT(*) AS total FROM basealimentos", null);
                    cursor.moveToFirst();
                    int totalCount = cursor.getInt(0);
                    cursor.close();
                    if (snapshot.getChildrenCount() != totalCount) {
                        Log.i(Constants.TAG(getApplicationContext()), "Precisa atualizar");

                        for (DataSnapshot shot : snapshot.getChildren()) {
                            String keyString = Objects.requireNonNull(shot.getKey());
                            // Remote keys must be numeric. The outer try only covers registering
                            // the listener, not this callback, which runs later.
                            int key = Integer.parseInt(keyString);
                            Alimento alimento = shot.getValue(Alimento.class);
                            // When the id stored inside the remote record differs from its key,
                            // the key is written back as that record's id.
                            if (key != alimento.getId())
                                App.databaseRef.child("food").child(String.valueOf(key)).child("id").setValue(key);

                            Log.i(Constants.TAG(getApplicationContext()), "id: " + key + " - alimento: " + alimento.getDescription());

                            // Rows are read in ascending id from the key upward, and the loop
                            // stops at the first row whose id equals the key.
                            String selectAlimentos = "SELECT * FROM basealimentos WHERE idAlimento >= " + key + " ORDER BY idAlimento ASC";
                            Cursor cursor1 = App.bancoDados.rawQuery(selectAlimentos, null);

                            int idAlimento = cursor1.getColumnIndex("idAlimento");
                            int idCategoria = cursor1.getColumnIndex("idCategoria");
                            int descricao = cursor1.getColumnIndex("descricao");
                            int qtde = cursor1.getColumnIndex("qtde");
                            int unidade = cursor1.getColumnIndex("unidade");
                            int kcal = cursor1.getColumnIndex("kcal");

                            boolean contido = false;
                            while (cursor1.moveToNext() && !contido) {
                                int idA = cursor1.getInt(idAlimento);

                                if (key == idA) {
                                    // The local row is rewritten only when some field differs from
                                    // the remote record.
                                    if (alimento.getCategory_id() != cursor1.getInt(idCategoria) ||
                                            !alimento.getDescription().equals(cursor1.getString(descricao)) ||
                                            alimento.getBase_qty() != cursor1.getInt(qtde) ||
                                            !alimento.getBase_unit().equals(cursor1.getString(unidade)) ||
                                            alimento.getKcal() != cursor1.getInt(kcal)) {

                                        App.bancoDados.execSQL("UPDATE basealimentos SET idCategoria = ?, descricao = ?, qtde = ?, unidade = ?, kcal = ? WHERE idAlimento = ?",
                                                new Object[]{alimento.getCategory_id(), alimento.getDescription().replace("'", ""), alimento.getBase_qty(), alimento.getBase_unit(), alimento.getKcal(), idA});
                                    }
                                    // Ends the scan; a key with no matching row leaves this false
                                    // and falls through to the insert.
                                    contido = true;
                                }
                            }
                            // New foods are inserted under the remote key as idAlimento, so later
                            // syncs find them by the same id.
                            if (!contido) {
                                Log.i(Constants.TAG(getApplicationContext()), alimento.getDescription());
                                App.bancoDados.execSQL("INSERT INTO basealimentos (idAlimento, idCategoria, descricao, qtde, unidade, kcal) VALUES (?, ?, ?, ?, ?, ?)",
                                        new Object[]{key, alimento.getCategory_id(), alimento.getDescription().replace("'", ""), alimento.getBase_qty(), alimento.getBase_unit(), alimento.getKcal()});
                            }
                            cursor1.close();
                        }
                    }
                    // Reached whether or not the merge ran, so the overlay is always hidden after
                    // a successful read.
                    cdvAtualizandoRefeicoes.setVisibility(View.GONE);
                    viewPager.setClickable(true);
                    viewPager.setFocusable(true);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                }
            };
            // A single-value read delivers the whole "food" node once; Firebase calls the listener
            // on the main thread, which is where the overlay and pager changes must happen.
            App.databaseRef.child("food").addListenerForSingleValueEvent(listener);
        } catch (Exception ignore) {
        }
    }
}
