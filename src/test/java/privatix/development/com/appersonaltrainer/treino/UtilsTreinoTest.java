package privatix.development.com.appersonaltrainer.treino;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import privatix.development.com.appersonaltrainer.TesteBase;
import privatix.development.com.appersonaltrainer.treino.model.Exercicio;
import privatix.development.com.appersonaltrainer.treino.model.ExercicioFicha;
import privatix.development.com.appersonaltrainer.treino.utils.Compress;
import privatix.development.com.appersonaltrainer.utils.Constants;
import privatix.development.com.appersonaltrainer.utils.Utils;
import privatix.development.com.appersonaltrainer.utils.UtilsPicture;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class UtilsTreinoTest extends TesteBase {

    private final Utils utils = new Utils(RuntimeEnvironment.getApplication());

    /**
     * Rest is ((minutes * 60) + seconds + 3) per series; execution depends on the repetition type.
     */
    @Test
    public void tempoMedioPorTipoDeRepeticaoELado() {
        // Type 0: seconds per rep * rep1 * series; one-sided doubles execution only, 2 adds 8 s.
        assertEquals(72 + 279, tempo(0, 2, 3, 0, 1, 30, 12));
        assertEquals(144 + 279, tempo(0, 2, 3, 1, 1, 30, 12));
        assertEquals(152 + 279, tempo(0, 2, 3, 2, 1, 30, 12));
        // 1000 or more is milliseconds: 1000 is one second; 1.5 s * 3 reps * 3 series truncates 13.5.
        assertEquals(10 + 3, tempo(0, 1000, 1, 0, 0, 0, 10));
        assertEquals(13 + 9, tempo(0, 1500, 3, 0, 0, 0, 3));
        // Type 1: every rep slot adds, whatever the series count.
        assertEquals(3 * 36 + 33 * 4, tempo(1, 3, 4, 0, 0, 30, 12, 10, 8, 6));
        // Type 2: rep1 * rep5 per series; a rep5 of 0 leaves rest alone.
        assertEquals(180 + 9, tempo(2, 2, 3, 0, 0, 0, 10, 0, 0, 0, 3));
        assertEquals(9, tempo(2, 2, 3, 0, 0, 0, 10));
        // Any other type counts 20 reps a series.
        assertEquals(80 + 26, tempo(4, 2, 2, 0, 0, 10, 12));
    }

    @Test
    public void listaDoGrupoMuscularEhUmaCopiaETricepsForaDaFaixa() {
        List<List<ExercicioFicha>> grupos = Arrays.asList(Constants.ABDOMEN, Constants.BICEPS, Constants.COSTAS,
                Constants.PEITO, Constants.PERNAS, Constants.OMBRO, Constants.TRICEPS);
        for (int g = 0; g < grupos.size(); g++) {
            assertEquals(grupos.get(g), utils.getExercicioFichaList(g));
        }
        assertEquals(Constants.TRICEPS, utils.getExercicioFichaList(7));
        assertEquals(Constants.TRICEPS, utils.getExercicioFichaList(-1));
        int tamanho = Constants.ABDOMEN.size();
        utils.getExercicioFichaList(0).clear();
        assertEquals(tamanho, Constants.ABDOMEN.size());
    }

    @Test
    public void exercicioPorNomeOuIdEPersonalizadoQuandoNaoExiste() {
        ExercicioFicha cross = Constants.PEITO.get(1);
        assertSame(cross, utils.getExercicio(cross.getNome(), 3, Constants.PEITO));
        assertSame(cross, utils.getExercicio(cross.getTraducaoNome(), 3, Constants.PEITO));
        assertSame(Constants.BICEPS.get(1), utils.getExercicio(109, 1, Constants.BICEPS));
        // An id or name from another group's list is not found in this one.
        assertPersonalizado(utils.getExercicio(Constants.BICEPS.get(0).getNome(), 3, Constants.PEITO), 3);
        assertPersonalizado(utils.getExercicio(500, 1, Constants.BICEPS), 1);
    }

    /**
     * Compressed text longer than one Base64 line, with a character split between the 1024-byte
     * buffers and spaces at either end, comes back whole.
     */
    @Test
    public void compressIdaEVolta() {
        StringBuilder texto = new StringBuilder(" ");
        for (int i = 0; texto.length() < 1023; i++) texto.append(i).append(',');
        texto.setLength(1023);
        texto.append("ção  \n");
        assertEquals(texto.toString(), Compress.descompacta(Compress.compacta(texto.toString())));
    }

    /** The trimmed picture keeps the last column and row that hold colour. */
    @Test
    public void recorteGuardaAUltimaColunaELinha() {
        Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bmp.setPixel(1, 1, Color.RED);
        bmp.setPixel(2, 2, Color.RED);
        Bitmap recorte = new UtilsPicture(RuntimeEnvironment.getApplication()).trimBitmap(bmp);
        assertEquals("2x2", recorte.getWidth() + "x" + recorte.getHeight());
    }

    private static void assertPersonalizado(ExercicioFicha ex, int grupo) {
        assertEquals(99, ex.getId());
        assertEquals(grupo, ex.getIdGrupoMuscular());
        assertEquals("Personalizado", ex.getNome());
        assertEquals(3, ex.getUnilateral().getNumber());
        assertEquals(5, ex.getTipoRep().getNumber());
    }

    private int tempo(int tipoRep, int execucao, int series, int unilateral, int minutos, int segundos, int... reps) {
        Exercicio ex = new Exercicio();
        ex.setTipoRep(tipoRep);
        ex.setTempoExecucao(execucao);
        ex.setSeries(series);
        ex.setUnilateral(unilateral);
        ex.setDescansoM(minutos);
        ex.setDescansoS(segundos);
        int[] r = Arrays.copyOf(reps, 8);
        ex.setRep1(r[0]);
        ex.setRep2(r[1]);
        ex.setRep3(r[2]);
        ex.setRep4(r[3]);
        ex.setRep5(r[4]);
        ex.setRep6(r[5]);
        ex.setRep7(r[6]);
        ex.setRep8(r[7]);
        return utils.calcularTempoMedio(ex);
    }
}
