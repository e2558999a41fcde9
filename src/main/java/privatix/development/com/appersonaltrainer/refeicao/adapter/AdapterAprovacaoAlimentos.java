/*
 * Lists foods waiting in the Firebase foodForApproval node, each with approve and reject buttons.
 * Rejecting deletes the pending entry. Approving first reads the whole food node once to find the
 * highest numeric key, then writes the item there under the next key and deletes its pending
 * entry. Both paths call AprovacaoAlimentosActivity.carregarAlimentos to reload the list, and the
 * ultimoId field carries the highest key seen across approvals made through this adapter.
 */
package privatix.development.com.appersonaltrainer.refeicao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.refeicao.activity.AprovacaoAlimentosActivity;
import privatix.development.com.appersonaltrainer.refeicao.model.Alimento;
import privatix.development.com.appersonaltrainer.utils.Constants;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.List;
import java.util.Objects;

public class AdapterAprovacaoAlimentos extends RecyclerView.Adapter <AdapterAprovacaoAlimentos.ViewHolder> {

    private final DatabaseReference databaseRef = FirebaseDatabase.getInstance().getReference();
    Context context;
    List<Alimento> alimentos;
    /**
     * ultimoId is never lowered: each approval only raises it to the largest key found and then
     * adds one, so it keeps its old value if that is already higher.
     */
    private int ultimoId;

    public AdapterAprovacaoAlimentos(Context context, List<Alimento> alimentos) {
        this.context = context;
        this.alimentos = alimentos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_aprovacao_alimentos, parent,
                false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final Alimento alimento = alimentos.get(position);
        holder.txtNome.setText(alimento.getDescription());

        String qtde = (int)alimento.getBase_qty()+" "+alimento.getBase_unit();
        holder.txtQtde.setText(qtde);
        String caloria = alimento.getKcal()+context.getString(R.string.txt_calorias);
        holder.txtCaloria.setText(caloria);
        // category_id is 1-based against the 0-based array: id 1 reads arrayCategoria[0], and an
        // id of 0 or past the array length throws.
        holder.txtCategoria.setText(Constants.arrayCategoria[alimento.getCategory_id()-1]);

        holder.btnAprovar.setOnClickListener(view -> {
            ValueEventListener valueEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // Each child key of food must parse as an int; a non-numeric key makes
                    // parseInt throw NumberFormatException.
                    for(DataSnapshot ds: snapshot.getChildren()) {
                        String keyText = ds.getKey();
                        Objects.requireNonNull(keyText);
                        int idNovoAlimento = Integer.parseInt(keyText);
                        if(idNovoAlimento > ultimoId) {
                            ultimoId = idNovoAlimento;
                        }
                    }

                    // Example: keys 1, 5 and 3 leave ultimoId at 5, and the new food is written
                    // under 6.
                    ultimoId++;

                    // remover do banco de dados de pendencias
                    databaseRef.child("foodForApproval").child(String.valueOf(alimento.getId())).removeValue();

                    // adicionar ao banco de dados oficial
                    alimento.setId(ultimoId);
                    // The removal above used the old id, which setId has now replaced; calling
                    // setId first would remove the wrong pending key.
                    databaseRef.child("food").child(String.valueOf(ultimoId)).setValue(alimento);

                    // The reload is requested right after the remove and set calls are issued,
                    // inside the read callback.
                    AprovacaoAlimentosActivity.carregarAlimentos();
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            };
            // This is a single-value read: the listener runs once with the current food node and
            // is then detached.
            databaseRef.child("food").addListenerForSingleValueEvent(valueEventListener);
        });

        holder.btnReprovar.setOnClickListener(view -> {
            // Rejection only deletes the pending entry by its current id; nothing is written to
            // food.
            databaseRef.child("foodForApproval").child(String.valueOf(alimento.getId())).removeValue();
            AprovacaoAlimentosActivity.carregarAlimentos();
        });
    }

    @Override
    public int getItemCount() {
        return alimentos.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lytAlimento;
        TextView txtNome, txtCategoria, txtQtde, txtCaloria;
        Button btnAprovar, btnReprovar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            lytAlimento = itemView.findViewById(R.id.lytAlimento);
            txtNome = itemView.findViewById(R.id.txtNome);
            txtCategoria = itemView.findViewById(R.id.txtCategoria);
            txtQtde = itemView.findViewById(R.id.txtQtde);
            txtCaloria = itemView.findViewById(R.id.txtCaloria);
            btnAprovar = itemView.findViewById(R.id.btnAprovar);
            btnReprovar = itemView.findViewById(R.id.btnReprovar);
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
