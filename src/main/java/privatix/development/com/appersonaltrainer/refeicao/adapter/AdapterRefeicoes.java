/*
 * Binds each Refeicoes meal to an expandable lista_refeicao card showing its name and time, with
 * the meal's foods listed in a nested RecyclerView driven by AdapterAlimentos in read-only mode.
 * App.premium decides whether that list is shown or a card leading to PremiumActivity. Edit opens
 * EditarRefeicaoActivity for the meal. Delete, after a confirmation dialog, removes the meal and
 * its foods from the local SQL tables and the meal from the user's Firebase node, then reloads
 * RefeicoesActivity.
 */
package privatix.development.com.appersonaltrainer.refeicao.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.premium.activity.PremiumActivity;
import privatix.development.com.appersonaltrainer.refeicao.activity.EditarRefeicaoActivity;
import privatix.development.com.appersonaltrainer.refeicao.activity.RefeicoesActivity;
import privatix.development.com.appersonaltrainer.refeicao.model.Alimento;
import privatix.development.com.appersonaltrainer.refeicao.model.Refeicoes;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.List;

public class AdapterRefeicoes extends RecyclerView.Adapter <AdapterRefeicoes.ViewHolder> {

    Context context;
    List<Refeicoes> refeicoes;
    private final DatabaseReference databaseRef = FirebaseDatabase.getInstance().getReference();
    /**
     * This field is reassigned on every bind to users/<userId>; the delete handler reads it when
     * the confirm button is pressed, not when the card was bound.
     */
    private DatabaseReference databaseUsuario;

    public AdapterRefeicoes(Context context, List<Refeicoes> refeicoes) {
        this.context = context;
        this.refeicoes = refeicoes;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_refeicao, parent,
                false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final Refeicoes refeicoes = this.refeicoes.get(position);

        // The user id comes from the USERID preferences file under the USERID key, and it is read
        // again on each bind.
        SharedPreferences prefs = context.getSharedPreferences("USERID", Context.MODE_PRIVATE);
        final String userId = prefs.getString("USERID", "");
        databaseUsuario = databaseRef.child("users").child(userId);

        // Both branches set both views, so a reused holder never keeps visibility from a different
        // premium state.
        if(App.premium) {
            holder.cdvPremium.setVisibility(View.GONE);
            holder.rcvAlimentos.setVisibility(View.VISIBLE);
        } else  {
            holder.cdvPremium.setVisibility(View.VISIBLE);
            holder.rcvAlimentos.setVisibility(View.GONE);
        }
        holder.cdvPremium.setOnClickListener(view -> {
            context.startActivity(new Intent(context, PremiumActivity.class));
        });

        holder.txtNome.setText(refeicoes.getRefeicao());
        // Hour and minute are joined without padding: 8 and 5 give "8:5".
        String hora = refeicoes.getHora()+":"+refeicoes.getMinuto();
        holder.txtHora.setText(hora);
        // The calorie total and the add button in this layout are hidden in this list.
        holder.txtCaloriasRefeicao.setVisibility(View.GONE);
        holder.btnAdd.setVisibility(View.GONE);

        // The arrow is synced with the current expanded state, since a rebound holder keeps the
        // visibility its cltAlimentos already had.
        if(holder.cltAlimentos.getVisibility()==View.GONE)
            holder.imgArrow.setImageResource(R.drawable.ic_arrow_down_white);
        else
            holder.imgArrow.setImageResource(R.drawable.ic_arrow_up_white);

        // Tapping the card toggles the food list between GONE and VISIBLE and flips the arrow to
        // match; this state lives only in the view, not in the model.
        holder.itemView.setOnClickListener(view -> {
            if(holder.cltAlimentos.getVisibility()==View.GONE) {
                holder.imgArrow.setImageResource(R.drawable.ic_arrow_up_white);
                holder.cltAlimentos.setVisibility(View.VISIBLE);
            } else {
                holder.imgArrow.setImageResource(R.drawable.ic_arrow_down_white);
                holder.cltAlimentos.setVisibility(View.GONE);
            }
        });

        List<Alimento> alimentos = refeicoes.getAlimentos();
        holder.rcvAlimentos.setLayoutManager(new LinearLayoutManager(context));
        // With both flags false, rows show quantity and calories and get no click listener. A new
        // nested adapter is made on each bind.
        AdapterAlimentos adapterAlimentos = new AdapterAlimentos(context, alimentos,false,false);
        holder.rcvAlimentos.setAdapter(adapterAlimentos);

        holder.btnEditar.setOnClickListener(view -> {
            context.startActivity(new Intent(context, EditarRefeicaoActivity.class)
                    .putExtra("idRefeicao",refeicoes.getId())
                    .putExtra("refeicaoNova", false));
        });
        holder.btnExcluir.setOnClickListener(view -> {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle(R.string.excluir_refeicao);
            dialog.setMessage(context.getString(R.string.deseja_excluir)+refeicoes.getRefeicao()+"?");
            // Confirming deletes from the refeicoes table, then the meal's rows in alimentos by
            // the same idRefeicao, then the Firebase copy, and reloads last, so the reload reads
            // the local tables after both deletes.
            dialog.setPositiveButton(R.string.text_sim, (dialogInterface, i) -> {
                    App.bancoDados.execSQL("DELETE FROM refeicoes WHERE idRefeicao ="+ refeicoes.getId());
                    App.bancoDados.execSQL("DELETE FROM alimentos WHERE idRefeicao ="+ refeicoes.getId());
                    Toast.makeText(context, R.string.refeicao_excluida, Toast.LENGTH_SHORT).show();
                    databaseUsuario.child("refeicoes").child(String.valueOf((refeicoes.getId()))).removeValue();
            RefeicoesActivity.carregarRefeicoes(true,true);
            });
            dialog.setNegativeButton(R.string.text_nao, (dialogInterface, i) -> {
                dialogInterface.cancel();
            });
            // Cancelling calls cancel on the dialog, as the No button does.
            dialog.setOnCancelListener(DialogInterface::cancel);
            AlertDialog alert = dialog.create();
            alert.show();
        });
    }

    @Override
    public int getItemCount() {
        return refeicoes.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtNome, txtHora, txtCaloriasRefeicao;
        ImageView imgArrow, btnAdd, btnEditar, btnExcluir;
        ConstraintLayout cltAlimentos;
        RecyclerView rcvAlimentos;
        CardView cdvPremium;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtNome = itemView.findViewById(R.id.txtNome);
            txtHora = itemView.findViewById(R.id.txtHora);
            imgArrow = itemView.findViewById(R.id.imgArrow);
            cltAlimentos = itemView.findViewById(R.id.cltAlimentos);
            rcvAlimentos = itemView.findViewById(R.id.rcvAlimentos);
            txtCaloriasRefeicao = itemView.findViewById(R.id.txtCaloriasRefeicao);
            btnAdd = itemView.findViewById(R.id.btnAdd);
            btnEditar = itemView.findViewById(R.id.btnEditar);
            btnExcluir = itemView.findViewById(R.id.btnExcluir);
            cdvPremium = itemView.findViewById(R.id.cdvPremium);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type means a holder, with its expanded state, is only
        // reused for the same position.
        return position;
    }
}
