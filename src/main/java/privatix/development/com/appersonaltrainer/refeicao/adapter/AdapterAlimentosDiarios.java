/*
 * Shows a day's Alimento entries as checkable rows in the lista_alimentos layout, swapping the
 * name text for a checkbox that records whether each food was consumed. Toggling a box updates the
 * model, writes the flag to the historicoalimentos table through App.bancoDados, and then asks
 * MinhasRefeicoesFragment to reload its history.
 */
package privatix.development.com.appersonaltrainer.refeicao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.refeicao.fragment.MinhasRefeicoesFragment;
import privatix.development.com.appersonaltrainer.refeicao.model.Alimento;

import java.util.List;

public class AdapterAlimentosDiarios extends RecyclerView.Adapter <AdapterAlimentosDiarios.ViewHolder> {

    Context context;
    List<Alimento> alimentos;

    public AdapterAlimentosDiarios(Context context, List<Alimento> alimentos) {
        this.context = context;
        this.alimentos = alimentos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_alimentos, parent,
                false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final Alimento alimento = alimentos.get(position);
        // The shared layout's name TextView is hidden because the checkbox label carries the
        // description.
        holder.txtAlimento.setVisibility(View.GONE);
        holder.chbAlimento.setVisibility(View.VISIBLE);
        holder.chbAlimento.setText(alimento.getDescription());
        // The stored state is restored with no listener attached (a reused holder still has the
        // one from its last bind), so restoring it does not write back to the database.
        holder.chbAlimento.setOnCheckedChangeListener(null);
        holder.chbAlimento.setChecked(alimento.isConsumido());

        // Quantity is truncated to an int for display, so 0.5 cup shows as "0 cup".
        String qtde = (int)alimento.getBase_qty()+" "+alimento.getBase_unit();
        holder.txtQtde.setText(qtde);
        String caloria = alimento.getKcal()+context.getString(R.string.txt_calorias);
        holder.txtCaloria.setText(caloria);

        // The listener is attached only after setChecked, so it fires for user taps and not for
        // the restore above.
        holder.chbAlimento.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            alimento.setConsumido(isChecked);
            // The boolean is stored as 1 or 0, and the row is matched by the item's getIdAlimento
            // value used as idHistoricoAlimento.
            App.bancoDados.execSQL("UPDATE historicoalimentos SET consumido = "+(isChecked?1:0)
                    + " WHERE idHistoricoAlimento = "+alimento.getIdAlimento());
            // execSQL has already run when the reload starts, so the fragment reads the updated
            // flag.
            MinhasRefeicoesFragment.carregarHistoricoRefeicoes();
        });
    }

    @Override
    public int getItemCount() {
        return alimentos.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only rebound to the same position,
        // and the listener cleared above comes from that same item.
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lytAlimento;
        CheckBox chbAlimento;
        TextView txtAlimento, txtQtde, txtCaloria;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            lytAlimento = itemView.findViewById(R.id.lytAlimento);
            chbAlimento = itemView.findViewById(R.id.chbAlimento);
            txtAlimento = itemView.findViewById(R.id.txtNome);
            txtQtde = itemView.findViewById(R.id.txtQtde);
            txtCaloria = itemView.findViewById(R.id.txtCaloria);
        }
    }
}
