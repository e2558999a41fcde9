/*
 * Resolves the launcher activity from the package's launch intent, runs it under Robolectric with
 * native graphics, drains the main looper, then draws the decor view into a PNG and walks the
 * visible view tree printing texts. Because the activity class is looked up by name from the
 * intent's component, the test follows whatever the manifest marks as launcher with no screen
 * class written into it.
 */
package privatix.development.com.appersonaltrainer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would: the manifest's LAUNCHER activity through App, then saves the
 * screen in target/screen.png and prints the texts on it. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Inicio {

    @Test
    public void iniciar() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launch component names a class that is not
        // an Activity.
        Class<? extends Activity> tela = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(tela, intent).setup().visible().get();
        // Runs everything still queued on the main looper, so work posted during start-up is
        // finished before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View raiz = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(bitmap));
        // The target directory must already exist relative to the working directory, or opening
        // the stream throws.
        try (FileOutputStream saida = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, saida);
        }
        System.out.println("Tela: " + tela.getSimpleName() + " (target/screen.png)");
        imprimirTextos(raiz);
    }

    private static void imprimirTextos(View view) {
        // A view that is not VISIBLE is skipped with its whole subtree, since the recursion below
        // is never reached.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView texto = (TextView) view;
            // Buttons and EditTexts are TextViews too; empty text falls back to the hint in
            // brackets, and a view with neither prints nothing.
            if (texto.getText().length() > 0) System.out.println("  " + texto.getText());
            else if (texto.getHint() != null) System.out.println("  [" + texto.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                imprimirTextos(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
