/*
 * Follows the same pattern as TipoRep for three execution flags: simultaneo, alternado and
 * unilateral can be set in any combination, getNumber counts them, and getUnilateralList maps the
 * set ones to localized strings.
 */
package privatix.development.com.appersonaltrainer.treino.model;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;

import java.util.ArrayList;

public class Unilateral {

    private boolean simultaneo, alternado, unilateral;

    public Unilateral(boolean simultaneo, boolean alternado, boolean unilateral) {
        this.simultaneo = simultaneo;
        this.alternado = alternado;
        this.unilateral = unilateral;
    }

    public boolean isSimultaneo() {
        return simultaneo;
    }

    public void setSimultaneo(boolean simultaneo) {
        this.simultaneo = simultaneo;
    }

    public boolean isAlternado() {
        return alternado;
    }

    public void setAlternado(boolean alternado) {
        this.alternado = alternado;
    }

    public boolean isUnilateral() {
        return unilateral;
    }

    public void setUnilateral(boolean unilateral) {
        this.unilateral = unilateral;
    }

    /**
     * Ranges from 0 to 3; alternado and unilateral true gives 2.
     */
    public int getNumber(){

        int number = 0;

        if(simultaneo){
            number++;
        }

        if(alternado){
            number++;
        }

        if(unilateral){
            number++;
        }

        return number;

    }

    /**
     * Labels follow the fixed order simultaneo, alternado, unilateral, so the list size always
     * equals getNumber(); the strings are fetched through App.getAppContext() on every call.
     */
    public ArrayList<String> getUnilateralList(){

        ArrayList<String> list = new ArrayList<>();

        if(simultaneo){
            list.add(App.getAppContext().getString(R.string.uni_simultaneo));
        }

        if(alternado){
            list.add(App.getAppContext().getString(R.string.uni_alternado));
        }

        if(unilateral){
            list.add(App.getAppContext().getString(R.string.uni_unilateral));
        }

        return list;

    }

}
