/*
 * Adapts a list of Treinos into rows of lista_treinos, each showing the name and a date formatted
 * with day and month from the item's long data value, or " - " when that value is 0.
 */
package privatix.development.com.appersonaltrainer.treino.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.treino.model.Treinos;
import privatix.development.com.appersonaltrainer.utils.Utils;

import java.util.List;

public class AdapterTreinos extends BaseAdapter{

    private final List<Treinos> treinos;
    private final Activity act;

    public AdapterTreinos(List<Treinos> treinos, Activity act) {
        this.treinos = treinos;
        this.act = act;
    }

    @Override
    public int getCount() {
        return treinos.size();
    }

    @Override
    public Object getItem(int position) {
        return treinos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call, and convertView is not used.
        View inflate = act.getLayoutInflater().inflate(R.layout.lista_treinos, parent, false);

        Treinos tr = treinos.get(position);


        TextView nome = inflate.findViewById(R.id.txtNome);
        TextView data = inflate.findViewById(R.id.txtData);
        nome.setText(tr.getNome());
        long tempo = tr.getData();
        // The date is formatted before the zero check, so a value of 0 is formatted too and the
        // result is then replaced by the dash.
        String dtString = new Utils(act).formatDiaMes.format(tempo);

        // Zero is treated as no date: with tempo 0 the row reads " - ", and any other value shows
        // dtString.
        if(tempo == 0){
            data.setText(" - ");
        }else{
            data.setText(dtString);
        }

        return inflate;
    }
}
