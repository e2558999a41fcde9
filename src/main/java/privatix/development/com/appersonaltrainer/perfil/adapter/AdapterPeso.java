package privatix.development.com.appersonaltrainer.perfil.adapter;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.perfil.model.Peso;
import privatix.development.com.appersonaltrainer.utils.Utils;

import java.util.List;

/**
 * Weigh-ins in the order given (PerfilFragment passes them newest first): date, weight and body
 * fat. A long press keeps the row's position for getPosition and opens the context menu whose
 * items, 1 edit and 2 delete, PerfilFragment handles.
 */
public class AdapterPeso extends RecyclerView.Adapter<AdapterPeso.ViewHolder> {

    Context context;
    List<Peso> pesos;
    private final Utils utils;
    private int position;

    public AdapterPeso(Context context, List<Peso> pesos) {
        this.context = context;
        this.pesos = pesos;
        utils = new Utils(context);
    }

    /**
     * Position of the row last long pressed.
     */
    public int getPosition() {
        return position;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_peso, parent,
                false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Peso peso = pesos.get(position);

        holder.txtData.setText(utils.formatData(peso.getData()));
        String textoPeso = peso.getPeso() + " kg";
        holder.txtPeso.setText(textoPeso);
        // A fat of 0 means none was given with this weight.
        String textoGordura = peso.getGordura() > 0 ? peso.getGordura() + "%"
                : context.getString(R.string.text_traco);
        holder.txtGordura.setText(textoGordura);

        // Returning false lets the long press go on to open the context menu.
        holder.itemView.setOnLongClickListener(view -> {
            this.position = holder.getAdapterPosition();
            return false;
        });
    }

    @Override
    public int getItemCount() {
        return pesos.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        TextView txtData, txtPeso, txtGordura;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtData = itemView.findViewById(R.id.txtData);
            txtPeso = itemView.findViewById(R.id.txtPeso);
            txtGordura = itemView.findViewById(R.id.txtGordura);
            itemView.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
            menu.add(Menu.NONE, 1, Menu.NONE, R.string.text_editar);
            menu.add(Menu.NONE, 2, Menu.NONE, R.string.text_excluir_peso);
        }
    }
}
