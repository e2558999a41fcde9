/*
 * Feeds a list of Exercicios to a list view: the count and items come straight from the list
 * passed in, and each row is inflated from lista_exercicios to show the name, with the completo
 * drawable only when the item's completo value equals "sim".
 */
package privatix.development.com.appersonaltrainer.treino.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.treino.model.Exercicios;

import java.util.List;

public class AdapterExercicios extends BaseAdapter{

    /**
     * The list is kept by reference, so changes the caller makes to it show up on the next
     * getCount or getView.
     */
    private final List<Exercicios> exercicios;
    private final Activity act;

    public AdapterExercicios(List<Exercicios> exercicios, Activity act) {
        this.exercicios = exercicios;
        this.act = act;
    }

    @Override
    public int getCount() {
        return exercicios.size();
    }

    @Override
    public Object getItem(int position) {
        return exercicios.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not used; parent supplies layout
        // params only, since attachToRoot is false.
        View inflate = act.getLayoutInflater().inflate(R.layout.lista_exercicios, parent, false);

        Exercicios ex = exercicios.get(position);

        TextView nome = inflate.findViewById(R.id.txtNome);
        ImageView imgCompleto = inflate.findViewById(R.id.imgCompleto);
        nome.setText(ex.getNome());

        // For any other value, imgCompleto keeps the image the layout gives it.
        if(ex.getCompleto().equals("sim")){
            imgCompleto.setImageResource(R.drawable.completo);
        }

        return inflate;
    }
}
