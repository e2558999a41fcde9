/*
 * Supplies the single page of a ViewPager2. createFragment ignores its position and builds a new
 * PerfilFragment each time the pager asks for one, and the fixed count of 1 keeps the pager from
 * asking for any other page.
 */
package privatix.development.com.appersonaltrainer.perfil.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import privatix.development.com.appersonaltrainer.perfil.fragment.PerfilFragment;

/**
 * PerfilActivity's pager. It has one page, the profile, matching the activity's one title.
 */
public class TabAdapterPerfil extends FragmentStateAdapter {

    public TabAdapterPerfil(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return new PerfilFragment();
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
