/*
 * Computes health figures from body data: daily energy expenditure, a body-fat percentage from
 * tape measurements, body mass index, and a localized label for that index. The class keeps no
 * state, so calls can come in any order; imcConvert takes the value that imc returns.
 */
package privatix.development.com.appersonaltrainer.calculadoras.utils;

import android.util.Log;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;

import java.util.Locale;

public class Calculadoras{

    public Calculadoras(){}

    //RETORNA O VALOR REFERENTE A TAXA METABOLICA BASAL DA PESSOA
    public int TaxaMetabolicaBasal(String sexo,int altura,int idade,double peso,int pratica_exercicios,boolean eutrofico){
        //altura em cm - peso em kg
        double taxa_metabolica = 0;
        double TMB = 0.0;
        Log.i("TESTE","Sexo: "+sexo+"\nAltura: "+altura+"\nIdade:"+idade+"\nPeso: "+peso+"\nNivel Atividade Física: "+pratica_exercicios+"\nEutrófico/Obeso: "+eutrofico);
        // When eutrofico is true, the Mifflin-St Jeor equation is used instead of the 66/655
        // coefficient sets.
        if(eutrofico == false){
            // Only an exact "M" takes the male branch, so any other string, "m" included, is
            // treated as female, and a null sexo throws.
            if(sexo.equals("M")){ // HOMEM
                TMB = 66 + (13.7*peso) + (5 * altura) - (6.8*idade);
            }
            else{ // MULHER
                TMB = 655 + (9.6*peso) + (1.8 * altura) - (4.7*idade);
            }
        }
        else{
            if(sexo.equals("M")){ //se for homem
                TMB = (10*peso) + (6.25 * altura) - (5*idade)+5;
            }
            else{ //se for mulher
                TMB = (10*peso) + (6.25 * altura) - (5*idade)-161;
            }
        }
        // Levels 0 to 3 pick a multiplier, and any other value falls to 1.9. Example: male, 80 kg,
        // 180 cm, 30 years, not eutrophic, level 1 gives 1858 × 1.375 = 2554.75.
        switch (pratica_exercicios){
            case 0:
                taxa_metabolica = TMB*1.2;
                break;
            case 1:
                taxa_metabolica = TMB*1.375;
                break;
            case 2:
                taxa_metabolica = TMB*1.55;
                break;
            case 3:
                taxa_metabolica = TMB*1.725;
                break;
            default:
                taxa_metabolica = TMB*1.9;
                break;
        }
        // The cast truncates, so 2554.75 returns 2554.
        return (int)taxa_metabolica;
    }

    //CALCULO DE PERCENTUAL DE GORDURA A PARTIR DE MEDIDAS (LOG10)
    public int percentualGordura(String sexo,int idade,int mAltura,int mCintura,int mPescoco){
        double percentual_gordura = 0.0;
        if(sexo.equals("M")){ //se for masculino
            // If mAltura equals mCintura, the log is negative infinity and the result is -450. A
            // negative difference gives NaN, which the int cast turns into 0.
            percentual_gordura = 495/(1.033 - (0.191*Math.log10(mAltura - mCintura)) + (0.155*Math.log10(idade))) - 450;
        }
        else{
            percentual_gordura = 495/(1.296 - (0.35*Math.log10(mPescoco + mAltura - mCintura)) + (0.221*Math.log10(idade))) - 450;
        }
        return (int)percentual_gordura;
    }

    public double imc(double peso, int altura){
        // Dividing by 100.0 keeps the result fractional. Example: 70 kg at 175 cm gives 70 /
        // 3.0625 ≈ 22.86.
        double altura_metros = (altura/100.0);
        return (peso/(altura_metros * altura_metros));
    }
    //HERE YOU PUT THE IMC RESULT. THE METHOD RETURN A STRING WITH THE RESULT IMC AND HIS MEANING
    public String imcConvert(double IMC){

        // The pt-BR locale prints a comma decimal, so 22.86 becomes "22,9" before the label is
        // added.
        String resultado = String.format(new Locale("pt","BR"),"%.1f",IMC);
        // Bands are checked from lowest up with strict less-than, so exactly 24.9 gets text_imc_4,
        // and 40 or more gets text_imc_7.
        if(IMC < 16.9){
            resultado+= App.getAppContext().getString(R.string.text_imc_1);
        }
        else{
            if(IMC < 18.4){
                resultado+= App.getAppContext().getString(R.string.text_imc_2);
            }
            else{
                if(IMC < 24.9){
                    resultado+= App.getAppContext().getString(R.string.text_imc_3);
                }
                else{
                    if(IMC < 29.9){
                        resultado+= App.getAppContext().getString(R.string.text_imc_4);
                    }
                    else{
                        if(IMC < 34.9){
                            resultado+= App.getAppContext().getString(R.string.text_imc_5);
                        }
                        else{
                            if(IMC < 40){
                                resultado+= App.getAppContext().getString(R.string.text_imc_6);
                            }
                            else{
                                resultado+= App.getAppContext().getString(R.string.text_imc_7);
                            }
                        }
                    }
                }
            }
        }
        return resultado;
    }

}
