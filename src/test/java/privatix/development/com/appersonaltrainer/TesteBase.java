package privatix.development.com.appersonaltrainer;

import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric keeps statics between tests: each test starts from fresh stand-in servers and a
 * user who is not premium.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteBase {

    @Before
    public void limparEstado() {
        FirebaseDatabase.reset();
        FirebaseAuth.reset();
        FirebaseStorage.reset();
        App.premium = false;
        App.interstitialAd = null;
        App.infoList.clear();
        // Every raw clip opens as one second of sound, so MediaPlayer.create gives a player.
        ShadowMediaPlayer.setMediaInfoProvider(fonte -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void voltarPremium() {
        App.premium = false;
    }

    protected static void esperar() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
