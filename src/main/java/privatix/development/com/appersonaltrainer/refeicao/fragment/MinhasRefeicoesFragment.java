package privatix.development.com.appersonaltrainer.refeicao.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.premium.activity.PremiumActivity;
import privatix.development.com.appersonaltrainer.refeicao.activity.AlimentosActivity;
import privatix.development.com.appersonaltrainer.refeicao.activity.RefeicoesActivity;
import privatix.development.com.appersonaltrainer.refeicao.adapter.AdapterAlimentosDiarios;
import privatix.development.com.appersonaltrainer.refeicao.model.Alimento;
import privatix.development.com.appersonaltrainer.refeicao.model.Refeicoes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Today's meals with their foods to tick. Each meal of the plan is copied into today's history,
 * and on each load the day's copy follows the plan while keeping its ticks and its own foods.
 */
public class MinhasRefeicoesFragment extends Fragment {

    /**
     * Today's meals from historicorefeicoes. Each id is the idHistoricoRefeicao, and each food
     * carries its idHistoricoAlimento as idAlimento, as AdapterAlimentosDiarios expects.
     */
    private static final List<Refeicoes> refeicoesDiarias = new ArrayList<>();
    public static AdapterRefeicoesDiarias adapterRefeicoesDiarias;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_minhas_refeicoes, container, false);

        RecyclerView rcvRefeicoes = view.findViewById(R.id.rcvRefeicoes);
        rcvRefeicoes.setLayoutManager(new LinearLayoutManager(getContext()));
        adapterRefeicoesDiarias = new AdapterRefeicoesDiarias(requireContext(), refeicoesDiarias);
        rcvRefeicoes.setAdapter(adapterRefeicoesDiarias);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return, so a meal saved in the editor joins today's list.
        carregarHistoricoRefeicoes();
    }

    /**
     * Copies the plan's new meals into today's history, then reloads today's meals in time order.
     * Needs onCreateView to have made the adapter.
     */
    public static void carregarHistoricoRefeicoes() {
        // The day as yyyyMMdd, for example 20240131.
        String hoje = new SimpleDateFormat("yyyyMMdd", new Locale("pt", "BR")).format(new Date());

        copiarRefeicoes(hoje);

        refeicoesDiarias.clear();
        Cursor cursor = App.bancoDados.rawQuery("SELECT * FROM historicorefeicoes WHERE data = ? "
                        + "ORDER BY CAST(hora AS INTEGER), CAST(minuto AS INTEGER)",
                new String[]{hoje});

        int idHistoricoRefeicao = cursor.getColumnIndex("idHistoricoRefeicao");
        int nomeRefeicao = cursor.getColumnIndex("nomeRefeicao");
        int hora = cursor.getColumnIndex("hora");
        int minuto = cursor.getColumnIndex("minuto");

        while (cursor.moveToNext()) {
            int id = cursor.getInt(idHistoricoRefeicao);

            List<Alimento> alimentos = new ArrayList<>();
            Cursor cursorAlimentos = App.bancoDados.rawQuery(
                    "SELECT * FROM historicoalimentos WHERE idHistoricoRefeicao = ?",
                    new String[]{String.valueOf(id)});

            int idHistoricoAlimento = cursorAlimentos.getColumnIndex("idHistoricoAlimento");
            int descricao = cursorAlimentos.getColumnIndex("descricao");
            int qtde = cursorAlimentos.getColumnIndex("qtde");
            int unidade = cursorAlimentos.getColumnIndex("unidade");
            int kcal = cursorAlimentos.getColumnIndex("kcal");
            int consumido = cursorAlimentos.getColumnIndex("consumido");

            while (cursorAlimentos.moveToNext()) {
                alimentos.add(new Alimento(cursorAlimentos.getInt(idHistoricoAlimento), 0,
                        cursorAlimentos.getString(descricao), cursorAlimentos.getString(unidade),
                        cursorAlimentos.getDouble(qtde), cursorAlimentos.getInt(kcal),
                        cursorAlimentos.getInt(consumido) == 1));
            }
            cursorAlimentos.close();

            refeicoesDiarias.add(new Refeicoes(id, cursor.getString(nomeRefeicao),
                    cursor.getString(hora), cursor.getString(minuto), alimentos));
        }
        cursor.close();

        adapterRefeicoesDiarias.notifyDataSetChanged();
    }

    /**
     * Each meal of the plan with no history row for the day gets one. A meal created later in the
     * day is thus copied on the next load. The day's copies take the plan's current name and time,
     * and copies of meals gone from the plan go too. Their foods follow the plan's: a food new in
     * the plan joins not yet eaten, one gone from it goes, and one changed takes the new values and
     * keeps its tick; foods added to the day alone (no idAlimento) stay.
     */
    private static void copiarRefeicoes(String dia) {
        String removidas = "SELECT idHistoricoRefeicao FROM historicorefeicoes WHERE data = ? AND idRefeicao NOT IN (SELECT idRefeicao FROM refeicoes)";
        App.bancoDados.execSQL("DELETE FROM historicoalimentos WHERE idHistoricoRefeicao IN (" + removidas + ")", new Object[]{dia});
        App.bancoDados.execSQL("DELETE FROM historicorefeicoes WHERE idHistoricoRefeicao IN (" + removidas + ")", new Object[]{dia});
        String plano = " FROM refeicoes r WHERE r.idRefeicao = historicorefeicoes.idRefeicao)";
        App.bancoDados.execSQL("UPDATE historicorefeicoes SET nomeRefeicao = (SELECT nomeRefeicao" + plano + ", hora = (SELECT hora" + plano
                + ", minuto = (SELECT minuto" + plano + " WHERE data = ?", new Object[]{dia});
        App.bancoDados.execSQL("INSERT INTO historicorefeicoes (idRefeicao, nomeRefeicao, hora, minuto, data) SELECT idRefeicao, nomeRefeicao, hora, minuto, ? "
                + "FROM refeicoes WHERE idRefeicao NOT IN (SELECT idRefeicao FROM historicorefeicoes WHERE data = ?)", new Object[]{dia, dia});

        String doDia = " AND idHistoricoRefeicao IN (SELECT idHistoricoRefeicao FROM historicorefeicoes WHERE data = ?)";
        App.bancoDados.execSQL("DELETE FROM historicoalimentos WHERE idAlimento IS NOT NULL AND idAlimento NOT IN (SELECT idAlimento FROM alimentos)"
                + doDia, new Object[]{dia});
        String doPlano = " FROM alimentos a WHERE a.idAlimento = historicoalimentos.idAlimento)";
        App.bancoDados.execSQL("UPDATE historicoalimentos SET descricao = (SELECT descricao" + doPlano + ", qtde = (SELECT qtde" + doPlano
                + ", unidade = (SELECT unidade" + doPlano + ", kcal = (SELECT kcal" + doPlano + " WHERE idAlimento IS NOT NULL" + doDia, new Object[]{dia});
        App.bancoDados.execSQL("INSERT INTO historicoalimentos (idHistoricoRefeicao, idAlimento, descricao, qtde, unidade, kcal, consumido) "
                + "SELECT h.idHistoricoRefeicao, a.idAlimento, a.descricao, a.qtde, a.unidade, a.kcal, 0 FROM historicorefeicoes h "
                + "JOIN alimentos a ON a.idRefeicao = h.idRefeicao WHERE h.data = ? AND NOT EXISTS (SELECT 1 FROM historicoalimentos x "
                + "WHERE x.idHistoricoRefeicao = h.idHistoricoRefeicao AND x.idAlimento = a.idAlimento)", new Object[]{dia});
    }

    /**
     * Today's meal cards: name, time, the kcal of the foods ticked, and the foods with the add
     * button. Non-premium users see the premium card instead of the foods, as in AdapterRefeicoes.
     */
    public static class AdapterRefeicoesDiarias extends RecyclerView.Adapter<AdapterRefeicoesDiarias.ViewHolder> {

        Context context;
        List<Refeicoes> refeicoes;

        public AdapterRefeicoesDiarias(Context context, List<Refeicoes> refeicoes) {
            this.context = context;
            this.refeicoes = refeicoes;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_refeicao, parent,
                    false);
            ViewHolder holder = new ViewHolder(view);
            // The view type is the position (see getItemViewType), so each card is made once and
            // the meal from the notification starts open; reloads then keep what the user chose.
            boolean aberta = refeicoes.get(viewType).getRefeicao().equals(RefeicoesActivity.refeicaoNotificacao);
            holder.cltAlimentos.setVisibility(aberta ? View.VISIBLE : View.GONE);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            final Refeicoes refeicao = refeicoes.get(position);

            if (App.premium) {
                holder.cdvPremium.setVisibility(View.GONE);
                holder.rcvAlimentos.setVisibility(View.VISIBLE);
                holder.btnAdd.setVisibility(View.VISIBLE);
            } else {
                holder.cdvPremium.setVisibility(View.VISIBLE);
                holder.rcvAlimentos.setVisibility(View.GONE);
                holder.btnAdd.setVisibility(View.GONE);
            }
            holder.cdvPremium.setOnClickListener(view ->
                    context.startActivity(new Intent(context, PremiumActivity.class)));

            holder.txtNome.setText(refeicao.getRefeicao());
            String hora = refeicao.getHora() + ":" + refeicao.getMinuto();
            holder.txtHora.setText(hora);

            // Only the foods ticked as eaten count.
            int kcal = 0;
            for (Alimento alimento : refeicao.getAlimentos()) {
                if (alimento.isConsumido()) kcal += alimento.getKcal();
            }
            String calorias = kcal + context.getString(R.string.txt_calorias);
            holder.txtCaloriasRefeicao.setText(calorias);

            // The day's copy is not edited or deleted here; that is the plan tab's job.
            holder.btnEditar.setVisibility(View.GONE);
            holder.btnExcluir.setVisibility(View.GONE);

            if (holder.cltAlimentos.getVisibility() == View.GONE)
                holder.imgArrow.setImageResource(R.drawable.ic_arrow_down_white);
            else
                holder.imgArrow.setImageResource(R.drawable.ic_arrow_up_white);

            holder.itemView.setOnClickListener(view -> {
                if (holder.cltAlimentos.getVisibility() == View.GONE) {
                    holder.imgArrow.setImageResource(R.drawable.ic_arrow_up_white);
                    holder.cltAlimentos.setVisibility(View.VISIBLE);
                } else {
                    holder.imgArrow.setImageResource(R.drawable.ic_arrow_down_white);
                    holder.cltAlimentos.setVisibility(View.GONE);
                }
            });

            holder.rcvAlimentos.setLayoutManager(new LinearLayoutManager(context));
            holder.rcvAlimentos.setAdapter(new AdapterAlimentosDiarios(context, refeicao.getAlimentos()));

            // The food picked is logged as eaten in this meal of the day.
            holder.btnAdd.setOnClickListener(view -> context.startActivity(
                    new Intent(context, AlimentosActivity.class)
                            .putExtra("historicoRefeicao", true)
                            .putExtra("idHistoricoRefeicao", refeicao.getId())
                            .putExtra("alimentoNovo", true)));
        }

        @Override
        public int getItemCount() {
            return refeicoes.size();
        }

        /**
         * Each position has its own view type, so a card's open state stays with its position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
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
    }
}
