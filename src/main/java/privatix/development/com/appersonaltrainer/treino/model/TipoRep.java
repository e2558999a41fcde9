/*
 * Holds five boolean flags for repetition styles and derives two results from them: getNumber
 * counts the flags that are true, and getTipoRepList turns them into localized labels using App's
 * context. Both check the flags in the same fixed order, so the list always has getNumber()
 * entries.
 */
package privatix.development.com.appersonaltrainer.treino.model;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;

import java.util.ArrayList;

public class TipoRep {

    private boolean tradicional, piramide, dropset, falha, isometria;

    public TipoRep(boolean tradicional, boolean piramide, boolean dropset, boolean falha,
                   boolean isometria) {
        this.tradicional = tradicional;
        this.piramide = piramide;
        this.dropset = dropset;
        this.falha = falha;
        this.isometria = isometria;
    }

    public boolean isTradicional() {
        return tradicional;
    }

    public void setTradicional(boolean tradicional) {
        this.tradicional = tradicional;
    }

    public boolean isPiramide() {
        return piramide;
    }

    public void setPiramide(boolean piramide) {
        this.piramide = piramide;
    }

    public boolean isDropset() {
        return dropset;
    }

    public void setDropset(boolean dropset) {
        this.dropset = dropset;
    }

    public boolean isFalha() {
        return falha;
    }

    public void setFalha(boolean falha) {
        this.falha = falha;
    }

    public boolean isIsometria() {
        return isometria;
    }

    public void setIsometria(boolean isometria) {
        this.isometria = isometria;
    }

    /**
     * Counts the true flags, giving 0 to 5; for example, piramide and falha true with the rest
     * false returns 2.
     */
    public int getNumber(){

        int number = 0;

        if(tradicional){
            number++;
        }

        if(piramide){
            number++;
        }

        if(dropset){
            number++;
        }

        if(falha){
            number++;
        }

        if(isometria){
            number++;
        }

        return number;

    }

    /**
     * Builds a new list on each call in the order tradicional, piramide, dropset, falha,
     * isometria. With piramide and falha set it holds the piramide string followed by the falha
     * string, and with every flag false it is empty. App.getAppContext() must return a usable
     * context whenever this runs.
     */
    public ArrayList<String> getTipoRepList(){

        ArrayList<String> list = new ArrayList<>();

        if(tradicional){
            list.add(App.getAppContext().getString(R.string.tipo_rep_tradicional));
        }

        if(piramide){
            list.add(App.getAppContext().getString(R.string.tipo_rep_piramide));
        }

        if(dropset){
            list.add(App.getAppContext().getString(R.string.tipo_rep_dropset));
        }

        if(falha){
            list.add(App.getAppContext().getString(R.string.tipo_rep_falha));
        }

        if(isometria){
            list.add(App.getAppContext().getString(R.string.tipo_rep_isometria));
        }

        return list;

    }

}
