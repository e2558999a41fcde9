package privatix.development.com.appersonaltrainer.historico.model;

/**
 * One finished workout as kept under historicos/treinos. Every field is text; data and dataInicio
 * hold the finish and start instants in milliseconds.
 */
public class HistoricoTreino {
    private String nome;
    private String idTreino;
    private String data;
    private String dataInicio;

    /**
     * Needed to rebuild an entry from Firebase.
     */
    public HistoricoTreino() {
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getIdTreino() {
        return idTreino;
    }

    public void setIdTreino(String idTreino) {
        this.idTreino = idTreino;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDataInicio() {
        return dataInicio;
    }

    public void setDataInicio(String dataInicio) {
        this.dataInicio = dataInicio;
    }
}
