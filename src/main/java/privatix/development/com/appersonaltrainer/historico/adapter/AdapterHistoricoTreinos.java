/*
 * Builds one list row per finished workout, showing its name, how long it lasted and the time it
 * finished. Each Treinos is read from the given list by position, and each row is inflated fresh.
 * The duration is the gap between getDataInicio and getData, and the finish time comes from
 * getData alone.
 */
package privatix.development.com.appersonaltrainer.historico.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.treino.model.Treinos;
import privatix.development.com.appersonaltrainer.utils.Utils;

import java.util.List;
import java.util.TimeZone;

public class AdapterHistoricoTreinos extends BaseAdapter {
    private final List<Treinos> treinos;
    private final Activity activity;
    public AdapterHistoricoTreinos(List<Treinos> treinos, Activity activity) {
        this.treinos = treinos;
        this.activity = activity;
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
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = activity.getLayoutInflater().inflate(R.layout.lista_historico, parent, false);
        Treinos treinos = this.treinos.get(position);
        TextView txtNomeTreino = v.findViewById(R.id.txtNome);
        TextView txtDuracao = v.findViewById(R.id.txtDuracao);
        TextView txtHora = v.findViewById(R.id.txtHora);
        //Nome do treino
        txtNomeTreino.setText(treinos.getNome());
        Utils utils = new Utils(activity);
        long dataCompleta = treinos.getData();
        //Seta o tempo do treino
        if(treinos.getDataInicio() != 0){
            // Elapsed milliseconds between start and finish. For example, 10:00 to 10:45 gives
            // 2,700,000 ms, which the hour-minute formatter shows as 00:45 in UTC.
            long duracaoTreino = dataCompleta - treinos.getDataInicio();
            // The difference is a length of time, not an instant, so it is formatted in UTC. With
            // the device zone at UTC-3, the same 2,700,000 ms would show as 21:45. A gap of 24
            // hours or more wraps around, since only hours and minutes are printed.
            utils.formatHoraMinuto.setTimeZone(TimeZone.getTimeZone("UTC"));
            String dHoraMin = utils.formatHoraMinuto.format(duracaoTreino);
            txtDuracao.setText(activity.getString(R.string.duracao_treino)+dHoraMin);
        }else{
            // A start of 0 means no start time was recorded, so the duration line is left blank.
            txtDuracao.setText("");
        }

        // The finish time uses the hour and minute formatters separately, joined by "h"; for
        // example, "10" and "45" give the finalizado_as text followed by 10h45.
        String dHora = utils.formatHora.format(dataCompleta);
        String dMin = utils.formatMinuto.format(dataCompleta);
        txtHora.setText(activity.getString(R.string.finalizado_as)+dHora+"h"+dMin);
        return v;
    }
}
