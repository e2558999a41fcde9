/*
 * Holds one recorded run: the elapsed time, distance and speed as already formatted strings, the
 * path of an image file, and a long timestamp in data. The history adapter reads every field to
 * fill a row, treating imagem as a file path and passing data to the date formatters.
 */
package privatix.development.com.appersonaltrainer.corrida.model;

public class Corrida{
    private String tempo;
    private String distancia;
    private String velocidade;
    private String imagem;
    /**
     * Stays 0 when the no-argument constructor is used and setData is never called.
     */
    private long data;

    public Corrida() {
    }

    public Corrida(String tempo, String distancia, String velocidade, String imagem, long data) {
        this.tempo = tempo;
        this.distancia = distancia;
        this.velocidade = velocidade;
        this.imagem = imagem;
        this.data = data;
    }

    public String getTempo() {
        return tempo;
    }

    public void setTempo(String tempo) {
        this.tempo = tempo;
    }

    public String getDistancia() {
        return distancia;
    }

    public void setDistancia(String distancia) {
        this.distancia = distancia;
    }

    public String getVelocidade() {
        return velocidade;
    }

    public void setVelocidade(String velocidade) {
        this.velocidade = velocidade;
    }

    public String getPathImagem() {
        return imagem;
    }

    public void setPathImagem(String imagem) {
        this.imagem = imagem;
    }

    public long getData() {
        return data;
    }

    public void setData(long data) {
        this.data = data;
    }
}
