package privatix.development.com.appersonaltrainer.treino.model;

/**
 * A workout as listed and synced: its name, the instant it was last finished and, for history
 * rows, the instant it was started. A time of 0 means none.
 */
public class Treinos {
    private String nome;
    private long data;
    private long dataInicio;

    /**
     * Needed to rebuild a workout from Firebase.
     */
    public Treinos() {
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public long getData() {
        return data;
    }

    public void setData(long data) {
        this.data = data;
    }

    public long getDataInicio() {
        return dataInicio;
    }

    public void setDataInicio(long dataInicio) {
        this.dataInicio = dataInicio;
    }
}
