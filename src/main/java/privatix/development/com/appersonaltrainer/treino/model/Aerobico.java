/*
 * Mutable holder for one Aerobico entry of a treino, with one getter and setter per field and no
 * logic. Every value except pos is a String returned exactly as set, so callers must parse and
 * check durations, distances and rests themselves.
 */
package privatix.development.com.appersonaltrainer.treino.model;

public class Aerobico {

    /**
     * Duration is split across three strings (duracaoH, duracaoM, duracaoS) and rest across two
     * (descansoM, descansoS). None of them is combined or checked here, and each stays null until
     * it is set.
     */
    private String nome, duracaoH, duracaoM, duracaoS, series, descansoM, descansoS, distancia,
                    km, obs, idTreino, tempoMedio;
    /**
     * pos is the only numeric field and is 0 until set.
     */
    private long pos;

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getDuracaoH() {
        return duracaoH;
    }

    public void setDuracaoH(String duracaoH) {
        this.duracaoH = duracaoH;
    }

    public String getDuracaoM() {
        return duracaoM;
    }

    public void setDuracaoM(String duracaoM) {
        this.duracaoM = duracaoM;
    }

    public String getDuracaoS() {
        return duracaoS;
    }

    public void setDuracaoS(String duracaoS) {
        this.duracaoS = duracaoS;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getDescansoM() {
        return descansoM;
    }

    public void setDescansoM(String descansoM) {
        this.descansoM = descansoM;
    }

    public String getDescansoS() {
        return descansoS;
    }

    public void setDescansoS(String descansoS) {
        this.descansoS = descansoS;
    }

    public String getDistancia() {
        return distancia;
    }

    public void setDistancia(String distancia) {
        this.distancia = distancia;
    }

    public String getKm() {
        return km;
    }

    public void setKm(String km) {
        this.km = km;
    }

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public long getPos() {
        return pos;
    }

    public void setPos(long pos) {
        this.pos = pos;
    }


    /**
     * idTreino is a String here, while Exercicio keeps a field of the same name as an int, so
     * matching the two needs a conversion.
     */
    public String getIdTreino() {
        return idTreino;
    }

    public void setIdTreino(String idTreino) {
        this.idTreino = idTreino;
    }

    public String getTempoMedio() {
        return tempoMedio;
    }

    public void setTempoMedio(String tempoMedio) {
        this.tempoMedio = tempoMedio;
    }

}
