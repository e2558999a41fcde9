/*
 * Profile screen that loads a banner ad and hosts a ViewPager2 whose pages come from
 * TabAdapterPerfil, with TabLayoutMediator labelling each tab from titles by position. The menu
 * opens profile editing, settings or the water reminder screen. On back, an interstitial is shown
 * when one is loaded, the user is not premium and the static showAd flag is set;
 * EditarPerfilActivity clears that flag when the saved name is empty.
 */
package privatix.development.com.appersonaltrainer.perfil.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.configuracao.activity.ConfiguracoesActivity;
import privatix.development.com.appersonaltrainer.lembretes.activity.AguaActivity;
import privatix.development.com.appersonaltrainer.perfil.adapter.TabAdapterPerfil;
import privatix.development.com.appersonaltrainer.utils.Utils;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class PerfilActivity extends AppCompatActivity {
    /**
     * Static, so it holds for the whole process. Nothing here sets it back to true once
     * EditarPerfilActivity clears it.
     */
    public static boolean showAd = true;

    /**
     * Filled from the application context when the activity is constructed. Only position 0 has a
     * title.
     */
    private final String titles[] = new String[]{
            App.getAppContext().getString(R.string.btn_perfil)
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfil);
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Utils utils = new Utils(this);
        View rootview = getWindow().getDecorView().findViewById(android.R.id.content);
        utils.loadAds(rootview, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        TabLayout tabLayout = findViewById(R.id.tabs);
        ViewPager2 viewPager2 = findViewById(R.id.pager);

        FragmentStateAdapter pageAdapter = new TabAdapterPerfil(this);
        viewPager2.setAdapter(pageAdapter);

        // attach() links the tab strip to the pager and asks the lambda for each tab's label.
        new TabLayoutMediator(tabLayout, viewPager2, (tab, position) -> tab.setText(titles[position])).attach();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_perfil, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.editar_perfil) {
            startActivity(new Intent(this, EditarPerfilActivity.class));
        } else if (item.getItemId() == R.id.settings) {
            startActivity(new Intent(this, ConfiguracoesActivity.class));
        } else if (item.getItemId() == R.id.water) {
            startActivity(new Intent(this, AguaActivity.class));
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The interstitial is asked to show first, and super.onBackPressed then closes the
        // activity straight away.
        if (App.interstitialAd != null && !App.premium && showAd) App.interstitialAd.show(this);
        super.onBackPressed();
    }
}
