/*
 * Builds the fragments for a two-page ViewPager2. Each call to createFragment returns a fresh
 * fragment chosen by the position, and getItemCount fixes the page count at 2.
 */
package privatix.development.com.appersonaltrainer.refeicao.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import privatix.development.com.appersonaltrainer.refeicao.fragment.EditarRefeicoesFragment;
import privatix.development.com.appersonaltrainer.refeicao.fragment.MinhasRefeicoesFragment;

/**
 * RefeicoesActivity's pager. Pages follow the activity's titles: 0 is today's meals, 1 is the
 * meal plan editor.
 */
public class TabAdapterRefeicao extends FragmentStateAdapter {

    public TabAdapterRefeicao(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Any position other than 0 falls through to the plan editor. With a count of 2, that can
        // only be position 1.
        if (position == 0)
            return new MinhasRefeicoesFragment();
        return new EditarRefeicoesFragment();
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
