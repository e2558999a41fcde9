package privatix.development.com.appersonaltrainer.treino.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.historico.model.HistoricoTreino;
import privatix.development.com.appersonaltrainer.treino.adapter.AdapterExercicios;
import privatix.development.com.appersonaltrainer.treino.model.Aerobico;
import privatix.development.com.appersonaltrainer.treino.model.Exercicio;
import privatix.development.com.appersonaltrainer.treino.model.ExercicioFicha;
import privatix.development.com.appersonaltrainer.treino.model.Exercicios;
import privatix.development.com.appersonaltrainer.treino.model.TipoRep;
import privatix.development.com.appersonaltrainer.treino.model.Unilateral;
import privatix.development.com.appersonaltrainer.utils.Constants;
import privatix.development.com.appersonaltrainer.utils.Utils;

import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

/**
 * Runs one workout, given by the int extra idTreino: the current item's sets are counted, timed
 * and rested with sound through Utils, the list below can also be ticked off by hand, and
 * finishing stores the session in historico and under users/<id>/historicos/treinos.
 */
public class TreinoXActivity extends AppCompatActivity {

    private final List<Exercicios> exercicios = new ArrayList<>();
    /**
     * The workout's exercises and aerobic entries in pos order, in the same order as exercicios.
     * An aerobic entry has minus its idAerobico as idExercicio.
     */
    private final List<Exercicio> itens = new ArrayList<>();
    private AdapterExercicios adapterExercicios;
    private int idTreino;
    private String nomeTreino = "";
    /**
     * When the session began: the screen's opening, or the first one while a session left
     * unfinished keeps its progress; stored as the session's dataInicio.
     */
    private long dataInicio;
    private Utils utils;
    /**
     * The first item not completo, or null when all are done.
     */
    private Exercicio atual;
    /**
     * True from the start of a set until it ends.
     */
    private boolean emSerie;
    /**
     * Runs the counts and countdowns; leaving the screen or the next step clears it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AudioManager audioManager;
    private View layAtual;
    private ImageView imgExercicio;
    private TextView txtExercicio, txtSerie, txtRepeticoes, txtCarga, txtLado, txtObs, txtDescanso, txtContagem;
    private Button btnSerie, btnVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treino_x);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        dataInicio = System.currentTimeMillis();
        idTreino = getIntent().getIntExtra("idTreino", 0);

        utils = new Utils(this);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        utils.loadAds(getWindow().getDecorView().findViewById(android.R.id.content), Constants.ID_AD_INTERSTITIAL_FIM_TREINO);

        Cursor cursor = App.bancoDados.rawQuery("SELECT treino FROM treinos WHERE idTreino = ?",
                new String[]{String.valueOf(idTreino)});
        if (cursor.moveToFirst()) {
            nomeTreino = cursor.getString(0);
        }
        cursor.close();

        TextView txtNomeTreino = findViewById(R.id.txtNomeTreino);
        txtNomeTreino.setText(nomeTreino);

        ListView lstExercicios = findViewById(R.id.lstExercicios);
        adapterExercicios = new AdapterExercicios(exercicios, this);
        lstExercicios.setAdapter(adapterExercicios);
        lstExercicios.setOnItemClickListener((parent, view, position, id) -> marcarExercicio(position));

        Button btnFinalizar = findViewById(R.id.btnFinalizar);
        btnFinalizar.setOnClickListener(v -> finalizarTreino());

        layAtual = findViewById(R.id.layAtual);
        imgExercicio = findViewById(R.id.imgExercicio);
        txtExercicio = findViewById(R.id.txtExercicio);
        txtSerie = findViewById(R.id.txtSerie);
        txtRepeticoes = findViewById(R.id.txtRepeticoes);
        txtCarga = findViewById(R.id.txtCarga);
        txtLado = findViewById(R.id.txtLado);
        txtObs = findViewById(R.id.txtObs);
        txtDescanso = findViewById(R.id.txtDescanso);
        txtContagem = findViewById(R.id.txtContagem);
        btnSerie = findViewById(R.id.btnSerie);
        btnVideo = findViewById(R.id.btnVideo);
        btnSerie.setOnClickListener(v -> {
            if (emSerie) {
                terminarSerie();
            } else {
                iniciarSerie();
            }
        });
        btnVideo.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.youtube.com/watch?v=" + ficha(atual).getVideo()))));

        carregarExercicios();
    }

    private void carregarExercicios() {
        List<Object> lidos = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        MeusTreinosActivity.lerItens(idTreino, lidos, ids);
        itens.clear();
        for (int i = 0; i < lidos.size(); i++) {
            itens.add(ids.get(i) > 0 ? (Exercicio) lidos.get(i) : comoExercicio((Aerobico) lidos.get(i), ids.get(i)));
        }
        // A set or item already done is an unfinished session: it keeps the start saved with it.
        for (Exercicio ex : itens) {
            if (ex.getSerieAtual() > 1 || ex.getCompleto() == 1) {
                dataInicio = getSharedPreferences("TreinoX", MODE_PRIVATE).getLong("dataInicio" + idTreino, dataInicio);
                break;
            }
        }
        atualizarLista();
        mostrarAtual();
    }

    /**
     * An aerobic entry runs as a held set: its duration counts down as an isometric hold does. Its
     * progress lasts while the screen is open, as aerobicos keeps none.
     */
    private static Exercicio comoExercicio(Aerobico aerobico, int id) {
        Exercicio ex = new Exercicio();
        ex.setIdExercicio(id);
        ex.setNome(aerobico.getNome());
        ex.setSeries(MeusTreinosActivity.inteiro(aerobico.getSeries()));
        ex.setSerieAtual(1);
        ex.setTipoRep(4);
        ex.setTempoExecucao(MeusTreinosActivity.inteiro(aerobico.getDuracaoH()) * 3600
                + MeusTreinosActivity.inteiro(aerobico.getDuracaoM()) * 60 + MeusTreinosActivity.inteiro(aerobico.getDuracaoS()));
        ex.setDescansoM(MeusTreinosActivity.inteiro(aerobico.getDescansoM()));
        ex.setDescansoS(MeusTreinosActivity.inteiro(aerobico.getDescansoS()));
        ex.setCarga(Objects.toString(aerobico.getDistancia(), "") + " " + Objects.toString(aerobico.getKm(), ""));
        ex.setObs(aerobico.getObs());
        return ex;
    }

    private void atualizarLista() {
        exercicios.clear();
        for (Exercicio ex : itens) {
            Exercicios exercicio = new Exercicios();
            exercicio.setNome(ex.getNome());
            // AdapterExercicios shows the done mark only for the text "sim".
            exercicio.setCompleto(ex.getCompleto() == 1 ? "sim" : "");
            exercicios.add(exercicio);
        }
        adapterExercicios.notifyDataSetChanged();
    }

    /**
     * Flips the item between done (completo 1) and not done (completo 0).
     */
    private void marcarExercicio(int position) {
        Exercicio ex = itens.get(position);
        ex.setCompleto(ex.getCompleto() == 1 ? 0 : 1);
        salvarProgresso(ex);
        atualizarLista();
        mostrarAtual();
    }

    /**
     * serieAtual and completo of an exercise are saved as they change, with the session's start,
     * so coming back resumes.
     */
    private void salvarProgresso(Exercicio ex) {
        if (ex.getIdExercicio() > 0) {
            getSharedPreferences("TreinoX", MODE_PRIVATE).edit().putLong("dataInicio" + idTreino, dataInicio).apply();
            ContentValues values = new ContentValues();
            values.put("completo", ex.getCompleto());
            values.put("serieAtual", ex.getSerieAtual());
            App.bancoDados.update("exercicios", values, "idExercicio = ?",
                    new String[]{String.valueOf(ex.getIdExercicio())});
        }
    }

    private ExercicioFicha ficha(Exercicio ex) {
        return utils.getExercicio(ex.getNome(), ex.getMusculoSpinner(), utils.getExercicioFichaList(ex.getMusculoSpinner()));
    }

    /**
     * Stops any count and shows the current item with its set serieAtual of series.
     */
    private void mostrarAtual() {
        handler.removeCallbacksAndMessages(null);
        emSerie = false;
        btnSerie.setText(R.string.treino_iniciar_serie);
        txtContagem.setText("");
        atual = null;
        for (Exercicio ex : itens) {
            if (ex.getCompleto() != 1) {
                atual = ex;
                break;
            }
        }
        layAtual.setVisibility(atual == null ? View.GONE : View.VISIBLE);
        if (atual == null) {
            return;
        }
        boolean aerobico = atual.getIdExercicio() < 0;
        imgExercicio.setVisibility(aerobico ? View.GONE : View.VISIBLE);
        btnVideo.setVisibility(aerobico ? View.GONE : View.VISIBLE);
        if (!aerobico) {
            imgExercicio.setImageResource(ficha(atual).getImage());
        }
        int tipoRep = atual.getTipoRep();
        String valor = tipoRep == 4 ? tempo(atual.getTempoExecucao())
                : tipoRep == 2 ? atual.getRep1() + " x " + atual.getRep5() : String.valueOf(repeticoes(atual));
        // The labels in the flags' fixed order, which tipoRep and unilateral index.
        String rotulo = aerobico ? getString(R.string.treino_duracao)
                : new TipoRep(true, true, true, true, true).getTipoRepList().get(tipoRep);
        txtExercicio.setText(atual.getNome());
        txtSerie.setText(getString(R.string.treino_serie_de, atual.getSerieAtual(), atual.getSeries()));
        txtRepeticoes.setText(tipoRep == 3 ? rotulo : rotulo + ": " + valor);
        txtCarga.setText(getString(aerobico ? R.string.treino_distancia_valor : R.string.treino_carga_valor,
                Objects.toString(atual.getCarga(), "")));
        txtLado.setText(aerobico ? "" : new Unilateral(true, true, true).getUnilateralList().get(atual.getUnilateral()));
        txtObs.setText(atual.getObs());
        txtDescanso.setText(getString(R.string.treino_descanso_valor, utils.montaHora(atual.getDescansoM(), atual.getDescansoS())));
    }

    /**
     * The reps of the current set where calcularTempoMedio reads them: rep1 for type 0, the set's
     * own slot for type 1, rep1 for each of the rep5 drops for type 2; none for the others.
     */
    private static int repeticoes(Exercicio ex) {
        int[] reps = {ex.getRep1(), ex.getRep2(), ex.getRep3(), ex.getRep4(), ex.getRep5(), ex.getRep6(), ex.getRep7(), ex.getRep8()};
        switch (ex.getTipoRep()) {
            case 0:
                return ex.getRep1();
            case 1:
                return reps[Math.min(Math.max(ex.getSerieAtual(), 1), 8) - 1];
            case 2:
                return ex.getRep1() * ex.getRep5();
            default:
                return 0;
        }
    }

    /**
     * Starts the set with largada; a set with an execution time counts its reps at that pace (on
     * each side for alternado and unilateral) and an isometric set (or an aerobic entry) counts
     * its hold down one second after largada, then ends by itself.
     */
    private void iniciarSerie() {
        mostrarAtual();
        emSerie = true;
        btnSerie.setText(R.string.treino_terminar_serie);
        som(() -> utils.largada(1));
        int total = repeticoes(atual);
        if (atual.getTipoRep() == 4) {
            int segundos = atual.getTempoExecucao();
            handler.postDelayed(() -> regressiva(segundos, this::terminarSerie), 1000);
        } else if (atual.getTempoExecucao() > 0 && total > 0) {
            int lados = atual.getUnilateral() > 0 ? 2 : 1;
            contarRepeticoes(1, total * lados, atual.getTipoRep() == 2 ? atual.getRep1() : total);
        }
    }

    /**
     * Says rep after rep, one execution time apart; a dropset starts again at 1 on each drop, and
     * a second side at 1 again. The set ends one execution time after the last number, so each
     * clip is asked for on its own step (Utils.contagem plays only the last one asked in a pass).
     */
    private void contarRepeticoes(int rep, int total, int porDrop) {
        handler.postDelayed(() -> {
            int numero = (rep - 1) % porDrop + 1;
            txtContagem.setText(String.valueOf(numero));
            // The clips cover 0 to 50.
            if (numero <= 50) {
                falar(numero);
            }
            if (rep < total) {
                contarRepeticoes(rep + 1, total, porDrop);
            } else {
                handler.postDelayed(this::terminarSerie, atual.getTempoExecucao() * 1000L);
            }
        }, atual.getTempoExecucao() * 1000L);
    }

    /**
     * Saves the next set, or completo after the last one, and starts the rest countdown; when no
     * item is left the workout is finished.
     */
    private void terminarSerie() {
        Exercicio feito = atual;
        if (feito.getSerieAtual() >= feito.getSeries()) {
            feito.setCompleto(1);
        } else {
            feito.setSerieAtual(feito.getSerieAtual() + 1);
        }
        salvarProgresso(feito);
        atualizarLista();
        mostrarAtual();
        if (atual == null) {
            finalizarTreino();
        } else {
            regressiva(feito.getDescansoM() * 60 + feito.getDescansoS(), () -> {
            });
        }
    }

    /**
     * Shows the time left once a second, says the minute and second marks the clips cover and the
     * last five seconds, and vibrates at zero before fim runs.
     */
    private void regressiva(int segundos, Runnable fim) {
        txtContagem.setText(tempo(segundos));
        if (segundos <= 0) {
            utils.vibrar(500);
            fim.run();
            return;
        }
        int clipe = marca(segundos);
        if (clipe > 0) {
            falar(clipe);
        }
        handler.postDelayed(() -> regressiva(segundos - 1, fim), 1000);
    }

    /**
     * The contagem code for a countdown at this many seconds, or -1 when nothing is said.
     */
    private static int marca(int segundos) {
        switch (segundos) {
            case 1800:
                return 1130;
            case 600:
                return 1110;
            case 300:
                return 1105;
            case 60:
                return 1101;
            case 30:
                return 1030;
            case 10:
                return 1010;
            default:
                return segundos <= 5 ? segundos : -1;
        }
    }

    private String tempo(int segundos) {
        return utils.montaHora(segundos / 60, segundos % 60);
    }

    private void falar(int numero) {
        som(() -> utils.contagem(numero));
    }

    /**
     * Every clip takes the audio focus and lowers the music before it, and gives them back after.
     */
    private void som(Runnable tocar) {
        utils.focoAudio(audioManager);
        utils.reduzirVolumeMusica(audioManager);
        tocar.run();
        utils.voltarVolumeMusica(audioManager);
    }

    private void finalizarTreino() {
        handler.removeCallbacksAndMessages(null);
        // 0 is birl, 1 to 13 the bambam clips.
        som(() -> utils.bambam(new Random().nextInt(14)));
        long data = System.currentTimeMillis();
        String[] args = new String[]{String.valueOf(idTreino)};

        ContentValues historico = new ContentValues();
        historico.put("idTreino", idTreino);
        historico.put("treinoH", nomeTreino);
        historico.put("data", data);
        historico.put("dataInicio", dataInicio);
        long idHistorico = App.bancoDados.insert("historico", null, historico);

        ContentValues treino = new ContentValues();
        treino.put("data", data);
        App.bancoDados.update("treinos", treino, "idTreino = ?", args);

        // The done marks and sets only last for one session.
        ContentValues exercicio = new ContentValues();
        exercicio.put("completo", 0);
        exercicio.put("serieAtual", 1);
        App.bancoDados.update("exercicios", exercicio, "idTreino = ?", args);
        getSharedPreferences("TreinoX", MODE_PRIVATE).edit().remove("dataInicio" + idTreino).apply();

        // Keeps the workout reminder quiet for the rest of today.
        utils.atualizarData();

        HistoricoTreino historicoTreino = new HistoricoTreino();
        historicoTreino.setNome(nomeTreino);
        historicoTreino.setIdTreino(String.valueOf(idTreino));
        historicoTreino.setData(String.valueOf(data));
        historicoTreino.setDataInicio(String.valueOf(dataInicio));

        String userId = getSharedPreferences("USERID", MODE_PRIVATE).getString("USERID", "");
        DatabaseReference databaseUsuario = App.databaseRef.child("users").child(userId);
        databaseUsuario.child("treinos").child(String.valueOf(idTreino)).child("data").setValue(data);
        databaseUsuario.child("historicos")
                .child("treinos")
                .child(String.valueOf(idHistorico))
                .setValue(historicoTreino);

        // Shown only when an ad is loaded and the user is not premium.
        if (App.interstitialAd != null && !App.premium) {
            App.interstitialAd.show(this);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
