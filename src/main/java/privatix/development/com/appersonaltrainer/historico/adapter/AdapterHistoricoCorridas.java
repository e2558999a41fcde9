/*
 * Fills a list with one row per saved run, reading each Corrida by position from the list passed
 * in. getView inflates a new row each time and shows the run's image only when its file exists on
 * disk. It then writes distance with time, date, clock time and average speed through the Utils
 * formatters. Strings come from the HistoricoCalendarioActivity, and layout inflation uses the
 * separate Activity.
 */
package privatix.development.com.appersonaltrainer.historico.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.corrida.model.Corrida;
import privatix.development.com.appersonaltrainer.historico.activity.HistoricoCalendarioActivity;
import privatix.development.com.appersonaltrainer.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdapterHistoricoCorridas extends BaseAdapter {
    private final List<Corrida> corridas;
    private final Activity activity;
    private final HistoricoCalendarioActivity historicoCalendarioActivity;

    public AdapterHistoricoCorridas(HistoricoCalendarioActivity historicoCalendarioActivity, ArrayList<Corrida> corridas, Activity activity){
        this.historicoCalendarioActivity = historicoCalendarioActivity;
        this.corridas = corridas;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return corridas.size();
    }

    @Override
    public Object getItem(int position) {
        return corridas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; a fresh row is inflated on each call.
        View v = activity.getLayoutInflater().inflate(R.layout.lista_historico_corrida, parent, false);
        Corrida corrida = corridas.get(position);
        TextView kmTempo = v.findViewById(R.id.txtKMTempo);
        TextView data = v.findViewById(R.id.txtData);
        TextView velocidade = v.findViewById(R.id.txtVelocidade);
        TextView hora = v.findViewById(R.id.txtHora);
        ImageView imagem = v.findViewById(R.id.imgCorrida);

        Utils utils = new Utils(activity);
        // The stored path must be non-null, because the File constructor throws
        // NullPointerException for a null path.
        File imgFile = new  File(corrida.getPathImagem());

        // The image shows only when its file exists; the text fields are filled either way.
        if(imgFile.exists()){
            // decodeFile loads the full-size image and returns null if the file cannot be decoded,
            // which leaves the ImageView visible but blank.
            Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            imagem.setVisibility(View.VISIBLE);
            imagem.setImageBitmap(bitmap);
        }else{
            imagem.setVisibility(View.GONE);
        }

        // Joins distance, the "em" string and time as stored, with no spacing added here; for
        // example, "5.2" and "30:00" become 5.2, then the em text, then 30:00.
        kmTempo.setText(corrida.getDistancia()+historicoCalendarioActivity.getString(R.string.em)+corrida.getTempo());
        long dataCorrida = corrida.getData();
        // The same timestamp feeds both formatters, producing a date part and a clock part.
        data.setText(utils.formatDiaMes.format(dataCorrida));
        hora.setText(utils.formatHoraMinuto.format(dataCorrida));
        // The stored speed string is shown as is, between the label and an appended " km/h".
        velocidade.setText(historicoCalendarioActivity.getString(R.string.velocidade_media)+corrida.getVelocidade()+" km/h");

        return v;
    }

}
