package privatix.development.com.appersonaltrainer.refeicao.model;

import java.util.List;

/**
 * A meal: its name (refeicao), hour and minute as text, its foods and, for sorting, time, the
 * instant of today at that hour and minute.
 */
public class Refeicoes {
    private int id;
    private String refeicao;
    private String hora;
    private String minuto;
    private List<Alimento> alimentos;
    private long time;

    /**
     * Needed to rebuild a meal from Firebase.
     */
    public Refeicoes() {
    }

    /**
     * time stays 0 until setTime is called.
     */
    public Refeicoes(int id, String refeicao, String hora, String minuto, List<Alimento> alimentos) {
        this.id = id;
        this.refeicao = refeicao;
        this.hora = hora;
        this.minuto = minuto;
        this.alimentos = alimentos;
    }

    /**
     * Used by the reminder, which needs no foods, so alimentos stays null.
     */
    public Refeicoes(int id, String refeicao, String hora, String minuto, long time) {
        this.id = id;
        this.refeicao = refeicao;
        this.hora = hora;
        this.minuto = minuto;
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRefeicao() {
        return refeicao;
    }

    public String getHora() {
        return hora;
    }

    public String getMinuto() {
        return minuto;
    }

    public List<Alimento> getAlimentos() {
        return alimentos;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
