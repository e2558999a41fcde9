package privatix.development.com.appersonaltrainer.treino.model;

/**
 * An exercise row of a workout being done. completo is the text "sim" once the exercise is done;
 * any other text means not done.
 */
public class Exercicios {
    private String nome;
    private String completo;

    public Exercicios() {
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getCompleto() {
        return completo;
    }

    public void setCompleto(String completo) {
        this.completo = completo;
    }
}
