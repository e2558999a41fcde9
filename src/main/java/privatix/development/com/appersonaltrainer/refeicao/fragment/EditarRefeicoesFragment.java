/*
 * Shows the meal plan in a vertical RecyclerView. Its adapter sits in a public static field over
 * RefeicoesActivity's static refeicoes list, so code outside the fragment can reach it. Each
 * onResume asks RefeicoesActivity to reload that list.
 */
package privatix.development.com.appersonaltrainer.refeicao.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.refeicao.activity.RefeicoesActivity;
import privatix.development.com.appersonaltrainer.refeicao.adapter.AdapterRefeicoes;

/**
 * The meal plan tab: RefeicoesActivity.refeicoes as editable cards.
 */
public class EditarRefeicoesFragment extends Fragment {

    /**
     * Holds RefeicoesActivity.refeicoes itself, which carregarRefeicoes refills in place.
     */
    public static AdapterRefeicoes adapterEditarRefeicoes;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_editar_refeicoes, container, false);

        RecyclerView rcvRefeicoes = view.findViewById(R.id.rcvRefeicoes);
        rcvRefeicoes.setLayoutManager(new LinearLayoutManager(getContext()));
        // The static field is replaced each time the view is created, so it points at the adapter
        // of the latest RecyclerView.
        adapterEditarRefeicoes = new AdapterRefeicoes(requireContext(), RefeicoesActivity.refeicoes);
        rcvRefeicoes.setAdapter(adapterEditarRefeicoes);

        return view;
    }

    @Override
    public void onResume() {
        // Fragment requires this superclass call; leaving it out throws at runtime.
        super.onResume();
        // Reloads on every return, so a meal saved in EditarRefeicaoActivity shows up.
        RefeicoesActivity.carregarRefeicoes(false, true);
    }
}
