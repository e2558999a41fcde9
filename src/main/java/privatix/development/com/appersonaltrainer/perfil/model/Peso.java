package privatix.development.com.appersonaltrainer.perfil.model;

/**
 * One weighing from historicopeso: weight in kg, body fat in percent (0 when not measured) and the
 * instant it was taken.
 */
public class Peso {
    private int id;
    private double peso;
    private double gordura;
    private long data;

    /**
     * Needed to rebuild a weighing from Firebase.
     */
    public Peso() {
    }

    public Peso(int id, double peso, double gordura, long data) {
        this.id = id;
        this.peso = peso;
        this.gordura = gordura;
        this.data = data;
    }

    /**
     * The row's idPeso, also the key of its Firebase node.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getPeso() {
        return peso;
    }

    public void setPeso(double peso) {
        this.peso = peso;
    }

    public double getGordura() {
        return gordura;
    }

    public void setGordura(double gordura) {
        this.gordura = gordura;
    }

    public long getData() {
        return data;
    }

    public void setData(long data) {
        this.data = data;
    }
}
