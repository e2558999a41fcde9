/*
 * Mutable record of one exercise in a treino: ids, series count, up to eight repetition values,
 * timing and rest, spinner indexes and progress state. It has plain getters and setters and does
 * no validation. Int fields are 0 and the three String fields are null until set.
 */
package privatix.development.com.appersonaltrainer.treino.model;

public class Exercicio {

    /**
     * rep1 to rep8 give eight fixed repetition slots, one per series. Nothing here limits series
     * to 8 or clears the slots past it. tipoRep and unilateral are single ints here, unlike the
     * TipoRep and Unilateral flag objects held by ExercicioFicha, and musculoSpinner and
     * exercicioSpinner are stored and returned unchanged.
     */
    private int idExercicio,  idTreino,  series, rep1, rep2, rep3, rep4, rep5, rep6, rep7,
    rep8, tempoExecucao, descansoM, descansoS, tipoRep, unilateral, musculoSpinner, exercicioSpinner,
    tempoMedio, completo, serieAtual;

    /**
     * carga is a String, so a load such as "12.5" is kept as typed rather than as a number.
     */
    private String nome, obs, carga;
    /**
     * pos is a long, the same as Aerobico.pos.
     */
    private long pos;

    public int getIdExercicio() {
        return idExercicio;
    }

    public void setIdExercicio(int idExercicio) {
        this.idExercicio = idExercicio;
    }

    public int getIdTreino() {
        return idTreino;
    }

    public void setIdTreino(int idTreino) {
        this.idTreino = idTreino;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public int getSeries() {
        return series;
    }

    public void setSeries(int series) {
        this.series = series;
    }

    public int getRep1() {
        return rep1;
    }

    public void setRep1(int rep1) {
        this.rep1 = rep1;
    }

    public int getRep2() {
        return rep2;
    }

    public void setRep2(int rep2) {
        this.rep2 = rep2;
    }

    public int getRep3() {
        return rep3;
    }

    public void setRep3(int rep3) {
        this.rep3 = rep3;
    }

    public int getRep4() {
        return rep4;
    }

    public void setRep4(int rep4) {
        this.rep4 = rep4;
    }

    public int getRep5() {
        return rep5;
    }

    public void setRep5(int rep5) {
        this.rep5 = rep5;
    }

    public int getRep6() {
        return rep6;
    }

    public void setRep6(int rep6) {
        this.rep6 = rep6;
    }

    public int getRep7() {
        return rep7;
    }

    public void setRep7(int rep7) {
        this.rep7 = rep7;
    }

    public int getRep8() {
        return rep8;
    }

    public void setRep8(int rep8) {
        this.rep8 = rep8;
    }

    public int getTempoExecucao() {
        return tempoExecucao;
    }

    public void setTempoExecucao(int tempoExecucao) {
        this.tempoExecucao = tempoExecucao;
    }

    public int getDescansoM() {
        return descansoM;
    }

    public void setDescansoM(int descansoM) {
        this.descansoM = descansoM;
    }

    public int getDescansoS() {
        return descansoS;
    }

    public void setDescansoS(int descansoS) {
        this.descansoS = descansoS;
    }

    public int getTipoRep() {
        return tipoRep;
    }

    public void setTipoRep(int tipoRep) {
        this.tipoRep = tipoRep;
    }

    public int getUnilateral() {
        return unilateral;
    }

    public void setUnilateral(int unilateral) {
        this.unilateral = unilateral;
    }

    public int getMusculoSpinner() {
        return musculoSpinner;
    }

    public void setMusculoSpinner(int musculoSpinner) {
        this.musculoSpinner = musculoSpinner;
    }

    public int getExercicioSpinner() {
        return exercicioSpinner;
    }

    public void setExercicioSpinner(int exercicioSpinner) {
        this.exercicioSpinner = exercicioSpinner;
    }

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public String getCarga() {
        return carga;
    }

    public void setCarga(String carga) {
        this.carga = carga;
    }

    public int getTempoMedio() {
        return tempoMedio;
    }

    public void setTempoMedio(int tempoMedio) {
        this.tempoMedio = tempoMedio;
    }

    public long getPos() {
        return pos;
    }

    public void setPos(long pos) {
        this.pos = pos;
    }

    /**
     * completo and serieAtual are plain ints with no bounds, and nothing here keeps serieAtual
     * within series.
     */
    public int getCompleto() {
        return completo;
    }

    public void setCompleto(int completo) {
        this.completo = completo;
    }

    public int getSerieAtual() {
        return serieAtual;
    }

    public void setSerieAtual(int serieAtual) {
        this.serieAtual = serieAtual;
    }
}
