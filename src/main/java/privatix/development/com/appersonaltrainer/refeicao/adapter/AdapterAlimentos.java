/*
 * Binds a list of Alimento items into rows of the lista_alimentos layout, in one of three modes
 * fixed at construction. With adicionando set, rows show only the name, and a tap either opens
 * NovoAlimentoActivity or hands the item to AlimentosActivity through its static fields. Otherwise
 * rows also show quantity and calories, and with editando set a tap reopens AlimentosActivity with
 * the item's data as extras.
 */
package privatix.development.com.appersonaltrainer.refeicao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.refeicao.activity.AlimentosActivity;
import privatix.development.com.appersonaltrainer.refeicao.activity.NovoAlimentoActivity;
import privatix.development.com.appersonaltrainer.refeicao.model.Alimento;

import java.util.List;

public class AdapterAlimentos extends RecyclerView.Adapter <AdapterAlimentos.ViewHolder> {

    Context context;
    List<Alimento> alimentos;
    /**
     * adicionando is checked first in onBindViewHolder, so it wins over editando when both are
     * true; with both false, rows get no click listener.
     */
    boolean adicionando, editando;

    public AdapterAlimentos(Context context, List<Alimento> alimentos, boolean adicionando, boolean editando) {
        this.context = context;
        this.alimentos = alimentos;
        this.adicionando = adicionando;
        this.editando = editando;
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
        holder.txtNome.setText(alimento.getDescription());

        if(adicionando) {
            holder.txtQtde.setVisibility(View.GONE);
            holder.txtCaloria.setVisibility(View.GONE);
            holder.lytAlimento.setOnClickListener(view -> {
                // This compares references, so only the very instance held in
                // AlimentosActivity.adicionarAlimento opens the new-food screen, not an equal
                // copy.
                if(alimento==AlimentosActivity.adicionarAlimento)
                    context.startActivity(new Intent(context, NovoAlimentoActivity.class));
                else  {
                    // The static field is set before the call, so the item is in place when
                    // selecionarAlimento runs, which receives no argument.
                    AlimentosActivity.alimentoSelecionado = alimento;
                    AlimentosActivity.selecionarAlimento();
                }
            });
        } else {
            // The int cast truncates the base quantity: 150.7 with unit g shows as "150 g".
            String qtde = (int)alimento.getBase_qty()+" "+alimento.getBase_unit();
            holder.txtQtde.setText(qtde);
            String caloria = alimento.getKcal()+context.getString(R.string.txt_calorias);
            holder.txtCaloria.setText(caloria);

            if(editando) {
                // qtdeAlimento is sent truncated to int, as on screen, and posAlimento is the
                // adapter position captured at bind time.
                holder.lytAlimento.setOnClickListener(view -> context.startActivity(
                        new Intent(context, AlimentosActivity.class)
                                .putExtra("posAlimento", position)
                                .putExtra("idAlimento", alimento.getIdAlimento())
                                .putExtra("nomeAlimento", alimento.getDescription())
                                .putExtra("alimentoNovo", false)
                                .putExtra("qtdeAlimento", (int)alimento.getBase_qty())));
            }
        }
    }

    @Override
    public int getItemCount() {
        return alimentos.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lytAlimento;
        TextView txtNome, txtQtde, txtCaloria;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            lytAlimento = itemView.findViewById(R.id.lytAlimento);
            txtNome = itemView.findViewById(R.id.txtNome);
            txtQtde = itemView.findViewById(R.id.txtQtde);
            txtCaloria = itemView.findViewById(R.id.txtCaloria);
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView reuses a holder only for that same
        // position.
        return position;
    }
}
