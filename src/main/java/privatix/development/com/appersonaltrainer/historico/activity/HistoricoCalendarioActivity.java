/*
 * Reads one local calendar day's rows from the historico and historicocorrida tables of the shared
 * App.bancoDados and shows them in two lists. onCreate stores the views in fields, creates the
 * Utils helper, hooks the calendar, and only then calls mostrarDia for today. Each later date pick
 * calls mostrarDia again, which builds fresh adapters rather than updating the old ones.
 * mostrarDia needs the view fields and utils already set, which is why the first call comes last
 * in onCreate. The up arrow is routed into onBackPressed, where the ad check lives.
 */
package privatix.development.com.appersonaltrainer.historico.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CalendarView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.corrida.model.Corrida;
import privatix.development.com.appersonaltrainer.historico.adapter.AdapterHistoricoCorridas;
import privatix.development.com.appersonaltrainer.historico.adapter.AdapterHistoricoTreinos;
import privatix.development.com.appersonaltrainer.treino.model.Treinos;
import privatix.development.com.appersonaltrainer.utils.Constants;
import privatix.development.com.appersonaltrainer.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * History by day: a calendar, and for the chosen day (today at open) the workouts finished and the
 * runs made, each in time order. Shows an interstitial on back unless the user is premium.
 */
public class HistoricoCalendarioActivity extends AppCompatActivity {
    /**
     * These views are kept as fields because mostrarDia runs on every date pick and sets their
     * adapters and visibility.
     */
    private ListView lstTreinos, lstCorridas;
    private TextView txtTreinos, txtCorridas, txtSemRegistros;
    private Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historico_calendario);
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        utils = new Utils(this);
        utils.loadAds(getWindow().getDecorView().findViewById(android.R.id.content), Constants.ID_AD_INTERSTITIAL_HISTORICO);

        CalendarView calendario = findViewById(R.id.calendario);
        lstTreinos = findViewById(R.id.lstTreinos);
        lstCorridas = findViewById(R.id.lstCorridas);
        txtTreinos = findViewById(R.id.txtTreinos);
        txtCorridas = findViewById(R.id.txtCorridas);
        txtSemRegistros = findViewById(R.id.txtSemRegistros);

        // CalendarView gives the month counting from 0, as Calendar.set expects, so the three
        // values pass straight through. A pick in March arrives with mes 2.
        calendario.setOnDateChangeListener((view, ano, mes, dia) -> mostrarDia(ano, mes, dia));

        // The listener fires only when the user picks a date, so this call fills the lists for the
        // day the calendar opens on.
        Calendar hoje = Calendar.getInstance();
        mostrarDia(hoje.get(Calendar.YEAR), hoje.get(Calendar.MONTH), hoje.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Lists the rows whose data falls in the given local day; the month counts from 0, as
     * CalendarView gives it.
     */
    private void mostrarDia(int ano, int mes, int dia) {
        // Calendar.set keeps the milliseconds of the current time, hence the reset below. Without
        // it the day would start up to 999 ms late and miss rows saved in that first second.
        Calendar inicio = Calendar.getInstance();
        inicio.set(ano, mes, dia, 0, 0, 0);
        inicio.set(Calendar.MILLISECOND, 0);
        Calendar fim = (Calendar) inicio.clone();
        // Adding a day through the calendar rolls over month and year ends and gives a 23- or
        // 25-hour day across a daylight-saving change. The range is half-open, so a row stamped at
        // the next midnight belongs to the next day.
        fim.add(Calendar.DAY_OF_MONTH, 1);
        // Both bounds go in as text; the INTEGER affinity of the data column makes SQLite compare
        // them as numbers.
        String[] periodo = {String.valueOf(inicio.getTimeInMillis()), String.valueOf(fim.getTimeInMillis())};

        ArrayList<Treinos> treinos = new ArrayList<>();
        Cursor cursorTreinos = App.bancoDados.rawQuery("SELECT * FROM historico WHERE data >= ? AND data < ? ORDER BY data ASC", periodo);
        int indiceNome = cursorTreinos.getColumnIndex("treinoH");
        int indiceData = cursorTreinos.getColumnIndex("data");
        int indiceDataInicio = cursorTreinos.getColumnIndex("dataInicio");
        while (cursorTreinos.moveToNext()) {
            Treinos treino = new Treinos();
            treino.setNome(cursorTreinos.getString(indiceNome));
            treino.setData(cursorTreinos.getLong(indiceData));
            treino.setDataInicio(cursorTreinos.getLong(indiceDataInicio));
            treinos.add(treino);
        }
        cursorTreinos.close();

        ArrayList<Corrida> corridas = new ArrayList<>();
        Cursor cursorCorridas = App.bancoDados.rawQuery("SELECT * FROM historicocorrida WHERE data >= ? AND data < ? ORDER BY data ASC", periodo);
        int indiceTempo = cursorCorridas.getColumnIndex("tempo");
        int indiceDistancia = cursorCorridas.getColumnIndex("distancia");
        int indiceVelocidade = cursorCorridas.getColumnIndex("velocidade");
        int indicePathImagem = cursorCorridas.getColumnIndex("pathImagem");
        int indiceDataCorrida = cursorCorridas.getColumnIndex("data");
        while (cursorCorridas.moveToNext()) {
            corridas.add(new Corrida(cursorCorridas.getString(indiceTempo),
                    cursorCorridas.getString(indiceDistancia),
                    cursorCorridas.getString(indiceVelocidade),
                    cursorCorridas.getString(indicePathImagem),
                    cursorCorridas.getLong(indiceDataCorrida)));
        }
        cursorCorridas.close();

        // The lists sit in a scroll view, so each is sized to all its rows.
        lstTreinos.setAdapter(new AdapterHistoricoTreinos(treinos, this));
        utils.setListViewHeightBasedOnItems(lstTreinos);
        lstCorridas.setAdapter(new AdapterHistoricoCorridas(this, corridas, this));
        utils.setListViewHeightBasedOnItems(lstCorridas);

        // For example, two workouts and no runs show the workout heading and list and hide both
        // run views. The no-records text appears only when both lists are empty.
        int visibilidadeTreinos = treinos.isEmpty() ? View.GONE : View.VISIBLE;
        txtTreinos.setVisibility(visibilidadeTreinos);
        lstTreinos.setVisibility(visibilidadeTreinos);
        int visibilidadeCorridas = corridas.isEmpty() ? View.GONE : View.VISIBLE;
        txtCorridas.setVisibility(visibilidadeCorridas);
        lstCorridas.setVisibility(visibilidadeCorridas);
        txtSemRegistros.setVisibility(treinos.isEmpty() && corridas.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Routing the up arrow into onBackPressed gives it the same ad check. Returning true stops the
     * superclass from handling it too.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The ad is shown only once loaded; back navigation proceeds whether or not it is shown.
        if (App.interstitialAd != null && !App.premium) App.interstitialAd.show(this);
        super.onBackPressed();
    }
}
