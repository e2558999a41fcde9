package privatix.development.com.appersonaltrainer.refeicao.model;

/**
 * A food sent to the shared list, either typed in or read by gson from a JSON batch. Its fields
 * carry the names Alimento uses, so the food is read back from Firebase as an Alimento.
 */
public class NovoAlimentoCodigo {
    private int id;
    private int category_id;
    private String description;
    private String base_unit;
    private double base_qty;
    private int kcal;

    /**
     * Used by gson; every field starts empty.
     */
    public NovoAlimentoCodigo() {
    }

    /**
     * id is not set here; the caller sets it once the next free key is known.
     */
    public NovoAlimentoCodigo(int category_id, String description, String base_unit, double base_qty, int kcal) {
        this.category_id = category_id;
        this.description = description;
        this.base_unit = base_unit;
        this.base_qty = base_qty;
        this.kcal = kcal;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }
}
