/*
 * Holds one record's fields as a mutable object with one getter and setter per field. It is built
 * either empty or through one of two constructors, which differ in whether they fill id or
 * consumido.
 */
package privatix.development.com.appersonaltrainer.refeicao.model;

public class Alimento {
    /**
     * id and idAlimento are separate fields, and the constructor taking consumido never sets id.
     */
    private int id;
    private int idAlimento;
    private int category_id;
    private String description;
    private String base_unit;
    /**
     * base_qty is a double while kcal is an int, so the calorie value carries no fraction here.
     */
    private double base_qty;
    private int kcal;
    /**
     * Stays false unless the second constructor or setConsumido sets it.
     */
    private boolean consumido;

    public Alimento() {
    }

    /**
     * Sets every field except consumido, which keeps its default of false.
     */
    public Alimento(int id, int idAlimento, int category_id, String description, String base_unit, double base_qty, int kcal) {
        this.id = id;
        this.idAlimento = idAlimento;
        this.category_id = category_id;
        this.description = description;
        this.base_unit = base_unit;
        this.base_qty = base_qty;
        this.kcal = kcal;
    }

    /**
     * Sets every field except id, which stays 0 until setId is called.
     */
    public Alimento(int idAlimento,int category_id, String description, String base_unit, double base_qty, int kcal,boolean consumido) {
        this.idAlimento = idAlimento;
        this.category_id = category_id;
        this.description = description;
        this.base_unit = base_unit;
        this.base_qty = base_qty;
        this.kcal = kcal;
        this.consumido = consumido;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdAlimento() {
        return idAlimento;
    }

    public void setIdAlimento(int idAlimento) {
        this.idAlimento = idAlimento;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBase_unit() {
        return base_unit;
    }

    public void setBase_unit(String base_unit) {
        this.base_unit = base_unit;
    }

    public double getBase_qty() {
        return base_qty;
    }

    public void setBase_qty(double base_qty) {
        this.base_qty = base_qty;
    }

    public int getKcal() {
        return kcal;
    }

    public void setKcal(int kcal) {
        this.kcal = kcal;
    }

    public boolean isConsumido() {
        return consumido;
    }

    public void setConsumido(boolean consumido) {
        this.consumido = consumido;
    }
}
