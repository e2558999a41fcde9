/*
 * Orders ExercicioFicha entries by getNome using String.compareTo, which is case-sensitive; a null
 * name throws.
 */
package privatix.development.com.appersonaltrainer.treino.utils;

import privatix.development.com.appersonaltrainer.treino.model.ExercicioFicha;

import java.util.Comparator;

public class OrdenarExercicios implements Comparator<ExercicioFicha> {

    @Override
    public int compare(ExercicioFicha o1, ExercicioFicha o2) {
        return o1.getNome().compareTo(o2.getNome());
    }
}
