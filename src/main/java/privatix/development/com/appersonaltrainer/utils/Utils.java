/*
 * Collects helpers used across the app: date formatting and saved dates, age calculation,
 * tooltips, list sizing, estimated exercise duration, music volume and audio focus, voice
 * countdown and sound effects, vibration, exercise lookups, ad loading, the saved user profile,
 * headphone detection and JSON array checks. Almost every method reads the Context passed to the
 * constructor, and several read and write the same SharedPreferences files. The volume and focus
 * helpers work as a set: focoAudio takes focus, reduzirVolumeMusica scales music up, and
 * voltarVolumeMusica scales it back and releases focus after a short delay.
 */
package privatix.development.com.appersonaltrainer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.perfil.model.User;
import privatix.development.com.appersonaltrainer.treino.model.Exercicio;
import privatix.development.com.appersonaltrainer.treino.model.ExercicioFicha;
import privatix.development.com.appersonaltrainer.treino.model.TipoRep;
import privatix.development.com.appersonaltrainer.treino.model.Unilateral;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds no static state; each instance shares one Context, one preferences handle and two
 * MediaPlayer slots, so sounds started through the same instance write into the same fields.
 */
public class Utils {
    /**
     * Holds the player from the most recent contagem call; the player posted to run reads this
     * field at run time, not at post time.
     */
    private MediaPlayer contador;
    /**
     * Holds the player from the most recent largada or bambam call; both methods write into this
     * same field.
     */
    private MediaPlayer largada;
    /**
     * Supplies resources, system services and SharedPreferences to almost every method;
     * hideKeyboard instead uses the Context passed to it.
     */
    Context context;
    /**
     * Assigned again from the CONFIG preferences file at the start of each audio method, so it
     * always reflects that file when a method runs.
     */
    private SharedPreferences configSP;
    /**
     * Each instance gets its own pt-BR formatters; SimpleDateFormat keeps mutable state while
     * formatting, so one instance should not format on several threads at once.
     */
    public SimpleDateFormat formatDia = new SimpleDateFormat("dd", new Locale("pt", "BR"));
    public SimpleDateFormat formatMes = new SimpleDateFormat("MM", new Locale("pt", "BR"));
    public SimpleDateFormat formatAno = new SimpleDateFormat("yyyy", new Locale("pt", "BR"));
    public SimpleDateFormat formatDiaMes = new SimpleDateFormat("dd/MM", new Locale("pt", "BR"));
    public SimpleDateFormat formatDiaMesAno = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR"));
    public SimpleDateFormat formatHora = new SimpleDateFormat("HH", new Locale("pt", "BR"));
    public SimpleDateFormat formatMinuto = new SimpleDateFormat("mm", new Locale("pt", "BR"));
    public SimpleDateFormat formatHoraMinuto = new SimpleDateFormat("HH:mm", new Locale("pt", "BR"));

    /**
     * Stores the Context only; no preferences or players are opened until a method needs them.
     */
    public Utils(Context context) {
        this.context = context;
    }

    public void atualizarData() {
        long data = System.currentTimeMillis();
        // The value stored is epoch milliseconds, taken when this call runs.
        SharedPreferences dSP = context.getSharedPreferences("Data", Context.MODE_PRIVATE);
        // apply() writes to disk asynchronously, so a read of the same preference right after this
        // call still sees the new value in memory.
        dSP.edit().putLong("Data", data).apply();
    }

    public String formatData(Date data) {
        return formatDiaMesAno.format(data);
    }

    /**
     * SimpleDateFormat.format accepts a Number and reads it as epoch milliseconds, so this gives
     * the same day/month/year text as the Date overload.
     */
    public String formatData(long data) {
        return formatDiaMesAno.format(data);
    }

    /**
     * Pads each part to two digits only when it is 9 or less, so 7 and 5 give "07:05" and 12 and
     * 30 give "12:30"; values of 100 or more are kept as they are.
     */
    public String montaHora(int hora, int mim) {
        String strHora;
        String strMinuto;

        if (hora > 9) {
            strHora = String.valueOf(hora);
        } else {
            strHora = "0" + hora;
        }

        if (mim > 9) {
            strMinuto = String.valueOf(mim);
        } else {
            strMinuto = "0" + mim;
        }

        return strHora + ":" + strMinuto;
    }

    /**
     * Returns completed years between the birth date and the device's current date and time, in
     * the default time zone.
     */
    public int getAge(Date birthDate) {
        Calendar today = Calendar.getInstance();
        Calendar birthDateCalendar = Calendar.getInstance();
        birthDateCalendar.setTime(birthDate);

        // Compares full timestamps, so a birth date later today also counts as the future and
        // throws.
        if (birthDateCalendar.after(today)) {
            throw new IllegalArgumentException("Can't be born in the future");
        }

        int year1 = today.get(Calendar.YEAR);
        int year2 = birthDateCalendar.get(Calendar.YEAR);
        // Starts from the plain year difference and corrects it below; for example, born on day 15
        // and today is day 10 of the same month, the difference is lowered by one.
        int age = year1 - year2;

        int month1 = today.get(Calendar.MONTH);
        int month2 = birthDateCalendar.get(Calendar.MONTH);

        // if month2 is coming after month1,
        // then need to subtract a year from age
        // because the birth year is not completed.
        if (month2 > month1) {
            age--;

        } else if (month1 == month2) {
            int day1 = today.get(Calendar.DAY_OF_MONTH);
            int day2 = birthDateCalendar.get(Calendar.DAY_OF_MONTH);

            // if day2 is coming after day1,
            // then need to subtract a year from
            // age because the birth day is not yet completed.
            if (day2 > day1) {
                age--;
            }
        }
        return age;
    }

    /**
     * Builds and shows a tooltip pointing at target, with the text and gravity given by the caller
     * and colors read from the Context's theme.
     */
    public void createTooltips(View target, String texto, int gravity) {
        SimpleTooltip tooltip;
        // Animation is off and the overlay is transparent, so the screen behind stays visible
        // while the tooltip is up.
        tooltip = new SimpleTooltip.Builder(context)
                .anchorView(target)
                .text(texto)
                .gravity(gravity)
                .animated(false)
                .backgroundColor(context.getResources().getColor(R.color.lista_cinza, context.getTheme()))
                .arrowColor(context.getResources().getColor(R.color.lista_cinza, context.getTheme()))
                .textColor(context.getResources().getColor(R.color.texto_branco, context.getTheme()))
                .highlightShape(0)
                .transparentOverlay(true)
                .build();
        tooltip.show();
    }

    /**
     * Sets a ListView tall enough to show every row without scrolling, which lets it sit inside
     * another scrolling parent; a list with no adapter is left unchanged.
     */
    public void setListViewHeightBasedOnItems(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                // Passes null as the recycled view, so the adapter inflates a new row for each
                // position just for measuring; large lists make this costly.
                View item = listAdapter.getView(itemPos, null, listView);
                // Zero for both specs means MeasureSpec.UNSPECIFIED, so each row reports its
                // natural height; for example, three rows of 100 px and a 2 px divider give 300 +
                // 2 × 2 = 304 px.
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() * (numberOfItems - 1);

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            // The new height is applied by the next layout pass that this request schedules.
            listView.requestLayout();
        }


    }

    /**
     * Closes the soft keyboard for the window that holds v, so v must already be attached to a
     * window.
     */
    public void hideKeyboard(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Estimates an exercise's total time in seconds from its execution time, repetition scheme,
     * series, rest and side setting.
     */
    public int calcularTempoMedio(Exercicio ex) {
        int tempoMedioTotal, tempoDescanso;
        double tempoMedio;
        // Values under 1000 are used as they are; values of 1000 or more are divided by 1000.0, so
        // 3000 and 3 both give 3.0 per repetition.
        if (ex.getTempoExecucao() < 1000) {
            tempoMedio = ex.getTempoExecucao();
        } else {
            tempoMedio = ex.getTempoExecucao() / 1000.0;
        }
        int series = ex.getSeries();
        // Example for type 0: 3.0 s per repetition, rep1 = 10 and 3 series give 3.0 × 10 × 3 = 90
        // s of work.
        switch (ex.getTipoRep()) {
            case 0:
                tempoMedio = tempoMedio * ex.getRep1();
                tempoMedioTotal = (int) (tempoMedio * series);

                break;
            case 1:
                // Type 1 sums the eight repetition counts and does not multiply by series; with
                // 3.0 s and counts 12, 10, 8 and five zeros, work is 3.0 × 30 = 90 s.
                tempoMedioTotal = (int) (tempoMedio * (ex.getRep1() + ex.getRep2() + ex.getRep3() + ex.getRep4() + ex.getRep5() + ex.getRep6() + ex.getRep7() + ex.getRep8()));
                break;
            case 2:
                // Type 2 multiplies rep1 by rep5 per series; with 3.0 s, rep1 = 4, rep5 = 5 and 3
                // series, work is 3.0 × 20 × 3 = 180 s.
                tempoMedio = tempoMedio * ex.getRep1() * ex.getRep5();
                tempoMedioTotal = (int) (tempoMedio * series);
                break;
            default:
                // Any other type takes 20 repetitions per series.
                tempoMedioTotal = (int) (tempoMedio * 20 * series);
        }
        // Adds 3 s to each series' rest; with 1 min 30 s of rest and 3 series this gives (60 + 30
        // + 3) × 3 = 279 s.
        tempoDescanso = ((ex.getDescansoM() * 60) + ex.getDescansoS() + 3) * series;
        // Side setting 2 doubles the work and adds 8 s, setting 1 only doubles it, and any other
        // value leaves it unchanged; for 90 s of work, setting 2 gives 188 s, and with 279 s of
        // rest the method returns 467.
        if (ex.getUnilateral() == 2) {
            tempoMedioTotal = tempoMedioTotal * 2 + 8;
        } else if (ex.getUnilateral() == 1) {
            tempoMedioTotal = tempoMedioTotal * 2;
        }
        return tempoMedioTotal + tempoDescanso;
    }

    /**
     * Runs only when the FocoAudio setting is on (it defaults to true) and music is playing;
     * otherwise the volume is not touched.
     */
    public void reduzirVolumeMusica(AudioManager audioManager) {
        configSP = context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
        if (configSP.getBoolean("FocoAudio", true) && audioManager.isMusicActive()) {
            int volumeAudio = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            Log.i(Constants.TAG(context), "Volume: " + volumeAudio);
            int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // val is a fifteenth of the maximum, so with a maximum of 15 it is 1; a volume equal
            // to val is left unscaled.
            int val = maxVol / 15;
            if (volumeAudio != val) {
                // Integer division happens before the multiply, so 9 gives 9 / 3 × 4 = 12 and 10
                // gives 10 / 3 × 4 = 12.
                volumeAudio = (volumeAudio / 3 * 4);
            }
            // Caps the result at the stream maximum; with maximum 15, a volume of 12 becomes 16
            // and is capped to 15.
            volumeAudio = Math.min(volumeAudio, maxVol);
            // Flag 0 changes the volume without showing the system volume UI or playing a sound.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeAudio, 0);
            Log.i(Constants.TAG(context), "Novo Volume: " + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }

    /**
     * Requests transient, duckable focus with no listener, so this class is never told when focus
     * changes; voltarVolumeMusica later releases it with the same null listener.
     */
    public void focoAudio(AudioManager audioManager) {
        configSP = context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
        if (configSP.getBoolean("FocoAudio", true)) {
            // Request audio focus for playback
            audioManager.requestAudioFocus(null,
                    // Use the music stream.
                    AudioManager.STREAM_MUSIC,
                    // Request transient focus, letting others lower their volume.
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        }
    }

    /**
     * Undoes reduzirVolumeMusica and releases the audio focus taken by focoAudio, 150 ms after
     * this call.
     */
    public void voltarVolumeMusica(AudioManager audioManager) {
        configSP = context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
        // The FocoAudio setting and isMusicActive are checked when the delay ends, not when this
        // method is called.
        Runnable runnable = () -> {
            if (configSP.getBoolean("FocoAudio", true) && audioManager.isMusicActive()) {
                int volumeAudio = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                Log.i(Constants.TAG(context), "Volume: " + volumeAudio);
                int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int val = maxVol / 15;
                if (volumeAudio != val) {
                    // Integer division happens first, so 12 becomes 12 / 4 × 3 = 9, which matches
                    // the 9 → 12 step in reduzirVolumeMusica.
                    volumeAudio = (volumeAudio / 4 * 3);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeAudio, 0);
                }
                Log.i(Constants.TAG(context), "Novo Volume: " + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            }

            // Runs whether or not the setting is on, so focus is released even when the volume was
            // left alone.
            audioManager.abandonAudioFocus(null);
        };
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(runnable, 150L);
    }

    /**
     * Plays one spoken clip for segundos when the SomTreino setting is on (it defaults to true);
     * the Voz setting picks the voice.
     */
    public void contagem(int segundos) {
        String idioma;
        Log.i(Constants.TAG(context), "Contagem: " + segundos);
        configSP = context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
        if (configSP.getBoolean("SomTreino", true)) {
            // Voz 0 selects the "m" clips and any other stored value selects the "f" clips.
            if (configSP.getInt("Voz", 0) == 0) {
                idioma = "m";
            } else {
                idioma = "f";
            }
            switch (idioma) {
                // The default label shares the "m" branch, so any other idioma value would use the
                // "m" clips.
                default:
                case "m": {
                    // Values 0 to 50 select a clip per number; 1110, 1010, 1130, 1030, 1101 and
                    // 1105 each select their own named clip.
                    switch (segundos) {
                        case 0:
                            contador = MediaPlayer.create(context, R.raw.m0);
                            break;
                        case 1:
                            contador = MediaPlayer.create(context, R.raw.m1);
                            break;
                        case 2:
                            contador = MediaPlayer.create(context, R.raw.m2);
                            break;
                        case 3:
                            contador = MediaPlayer.create(context, R.raw.m3);
                            break;
                        case 4:
                            contador = MediaPlayer.create(context, R.raw.m4);
                            break;
                        case 5:
                            contador = MediaPlayer.create(context, R.raw.m5);
                            break;
                        case 6:
                            contador = MediaPlayer.create(context, R.raw.m6);
                            break;
                        case 7:
                            contador = MediaPlayer.create(context, R.raw.m7);
                            break;
                        case 8:
                            contador = MediaPlayer.create(context, R.raw.m8);
                            break;
                        case 9:
                            contador = MediaPlayer.create(context, R.raw.m9);
                            break;
                        case 10:
                            contador = MediaPlayer.create(context, R.raw.m10);
                            break;
                        case 11:
                            contador = MediaPlayer.create(context, R.raw.m11);
                            break;
                        case 12:
                            contador = MediaPlayer.create(context, R.raw.m12);
                            break;
                        case 13:
                            contador = MediaPlayer.create(context, R.raw.m13);
                            break;
                        case 14:
                            contador = MediaPlayer.create(context, R.raw.m14);
                            break;
                        case 15:
                            contador = MediaPlayer.create(context, R.raw.m15);
                            break;
                        case 16:
                            contador = MediaPlayer.create(context, R.raw.m16);
                            break;
                        case 17:
                            contador = MediaPlayer.create(context, R.raw.m17);
                            break;
                        case 18:
                            contador = MediaPlayer.create(context, R.raw.m18);
                            break;
                        case 19:
                            contador = MediaPlayer.create(context, R.raw.m19);
                            break;
                        case 20:
                            contador = MediaPlayer.create(context, R.raw.m20);
                            break;
                        case 21:
                            contador = MediaPlayer.create(context, R.raw.m21);
                            break;
                        case 22:
                            contador = MediaPlayer.create(context, R.raw.m22);
                            break;
                        case 23:
                            contador = MediaPlayer.create(context, R.raw.m23);
                            break;
                        case 24:
                            contador = MediaPlayer.create(context, R.raw.m24);
                            break;
                        case 25:
                            contador = MediaPlayer.create(context, R.raw.m25);
                            break;
                        case 26:
                            contador = MediaPlayer.create(context, R.raw.m26);
                            break;
                        case 27:
                            contador = MediaPlayer.create(context, R.raw.m27);
                            break;
                        case 28:
                            contador = MediaPlayer.create(context, R.raw.m28);
                            break;
                        case 29:
                            contador = MediaPlayer.create(context, R.raw.m29);
                            break;
                        case 30:
                            contador = MediaPlayer.create(context, R.raw.m30);
                            break;
                        case 31:
                            contador = MediaPlayer.create(context, R.raw.m31);
                            break;
                        case 32:
                            contador = MediaPlayer.create(context, R.raw.m32);
                            break;
                        case 33:
                            contador = MediaPlayer.create(context, R.raw.m33);
                            break;
                        case 34:
                            contador = MediaPlayer.create(context, R.raw.m34);
                            break;
                        case 35:
                            contador = MediaPlayer.create(context, R.raw.m35);
                            break;
                        case 36:
                            contador = MediaPlayer.create(context, R.raw.m36);
                            break;
                        case 37:
                            contador = MediaPlayer.create(context, R.raw.m37);
                            break;
                        case 38:
                            contador = MediaPlayer.create(context, R.raw.m38);
                            break;
                        case 39:
                            contador = MediaPlayer.create(context, R.raw.m39);
                            break;
                        case 40:
                            contador = MediaPlayer.create(context, R.raw.m40);
                            break;
                        case 41:
                            contador = MediaPlayer.create(context, R.raw.m41);
                            break;
                        case 42:
                            contador = MediaPlayer.create(context, R.raw.m42);
                            break;
                        case 43:
                            contador = MediaPlayer.create(context, R.raw.m43);
                            break;
                        case 44:
                            contador = MediaPlayer.create(context, R.raw.m44);
                            break;
                        case 45:
                            contador = MediaPlayer.create(context, R.raw.m45);
                            break;
                        case 46:
                            contador = MediaPlayer.create(context, R.raw.m46);
                            break;
                        case 47:
                            contador = MediaPlayer.create(context, R.raw.m47);
                            break;
                        case 48:
                            contador = MediaPlayer.create(context, R.raw.m48);
                            break;
                        case 49:
                            contador = MediaPlayer.create(context, R.raw.m49);
                            break;
                        case 50:
                            contador = MediaPlayer.create(context, R.raw.m50);
                            break;
                        case 1110:
                            contador = MediaPlayer.create(context, R.raw.m10m);
                            break;
                        case 1010:
                            contador = MediaPlayer.create(context, R.raw.m10s);
                            break;
                        case 1130:
                            contador = MediaPlayer.create(context, R.raw.m30m);
                            break;
                        case 1030:
                            contador = MediaPlayer.create(context, R.raw.m30s);
                            break;
                        case 1101:
                            contador = MediaPlayer.create(context, R.raw.m1m);
                            break;
                        case 1105:
                            contador = MediaPlayer.create(context, R.raw.m5m);
                            break;
                    }
                    break;
                }

                case "f": {
                    switch (segundos) {
                        case 0:
                            // Case 0 plays the same m0 clip in both voices.
                            contador = MediaPlayer.create(context, R.raw.m0);
                            break;
                        case 1:
                            contador = MediaPlayer.create(context, R.raw.f1);
                            break;
                        case 2:
                            contador = MediaPlayer.create(context, R.raw.f2);
                            break;
                        case 3:
                            contador = MediaPlayer.create(context, R.raw.f3);
                            break;
                        case 4:
                            contador = MediaPlayer.create(context, R.raw.f4);
                            break;
                        case 5:
                            contador = MediaPlayer.create(context, R.raw.f5);
                            break;
                        case 6:
                            contador = MediaPlayer.create(context, R.raw.f6);
                            break;
                        case 7:
                            contador = MediaPlayer.create(context, R.raw.f7);
                            break;
                        case 8:
                            contador = MediaPlayer.create(context, R.raw.f8);
                            break;
                        case 9:
                            contador = MediaPlayer.create(context, R.raw.f9);
                            break;
                        case 10:
                            contador = MediaPlayer.create(context, R.raw.f10);
                            break;
                        case 11:
                            contador = MediaPlayer.create(context, R.raw.f11);
                            break;
                        case 12:
                            contador = MediaPlayer.create(context, R.raw.f12);
                            break;
                        case 13:
                            contador = MediaPlayer.create(context, R.raw.f13);
                            break;
                        case 14:
                            contador = MediaPlayer.create(context, R.raw.f14);
                            break;
                        case 15:
                            contador = MediaPlayer.create(context, R.raw.f15);
                            break;
                        case 16:
                            contador = MediaPlayer.create(context, R.raw.f16);
                            break;
                        case 17:
                            contador = MediaPlayer.create(context, R.raw.f17);
                            break;
                        case 18:
                            contador = MediaPlayer.create(context, R.raw.f18);
                            break;
                        case 19:
                            contador = MediaPlayer.create(context, R.raw.f19);
                            break;
                        case 20:
                            contador = MediaPlayer.create(context, R.raw.f20);
                            break;
                        case 21:
                            contador = MediaPlayer.create(context, R.raw.f21);
                            break;
                        case 22:
                            contador = MediaPlayer.create(context, R.raw.f22);
                            break;
                        case 23:
                            contador = MediaPlayer.create(context, R.raw.f23);
                            break;
                        case 24:
                            contador = MediaPlayer.create(context, R.raw.f24);
                            break;
                        case 25:
                            contador = MediaPlayer.create(context, R.raw.f25);
                            break;
                        case 26:
                            contador = MediaPlayer.create(context, R.raw.f26);
                            break;
                        case 27:
                            contador = MediaPlayer.create(context, R.raw.f27);
                            break;
                        case 28:
                            contador = MediaPlayer.create(context, R.raw.f28);
                            break;
                        case 29:
                            contador = MediaPlayer.create(context, R.raw.f29);
                            break;
                        case 30:
                            contador = MediaPlayer.create(context, R.raw.f30);
                            break;
                        case 31:
                            contador = MediaPlayer.create(context, R.raw.f31);
                            break;
                        case 32:
                            contador = MediaPlayer.create(context, R.raw.f32);
                            break;
                        case 33:
                            contador = MediaPlayer.create(context, R.raw.f33);
                            break;
                        case 34:
                            contador = MediaPlayer.create(context, R.raw.f34);
                            break;
                        case 35:
                            contador = MediaPlayer.create(context, R.raw.f35);
                            break;
                        case 36:
                            contador = MediaPlayer.create(context, R.raw.f36);
                            break;
                        case 37:
                            contador = MediaPlayer.create(context, R.raw.f37);
                            break;
                        case 38:
                            contador = MediaPlayer.create(context, R.raw.f38);
                            break;
                        case 39:
                            contador = MediaPlayer.create(context, R.raw.f39);
                            break;
                        case 40:
                            contador = MediaPlayer.create(context, R.raw.f40);
                            break;
                        case 41:
                            contador = MediaPlayer.create(context, R.raw.f41);
                            break;
                        case 42:
                            contador = MediaPlayer.create(context, R.raw.f42);
                            break;
                        case 43:
                            contador = MediaPlayer.create(context, R.raw.f43);
                            break;
                        case 44:
                            contador = MediaPlayer.create(context, R.raw.f44);
                            break;
                        case 45:
                            contador = MediaPlayer.create(context, R.raw.f45);
                            break;
                        case 46:
                            contador = MediaPlayer.create(context, R.raw.f46);
                            break;
                        case 47:
                            contador = MediaPlayer.create(context, R.raw.f47);
                            break;
                        case 48:
                            contador = MediaPlayer.create(context, R.raw.f48);
                            break;
                        case 49:
                            contador = MediaPlayer.create(context, R.raw.f49);
                            break;
                        case 50:
                            contador = MediaPlayer.create(context, R.raw.f50);
                            break;
                        case 1110:
                            contador = MediaPlayer.create(context, R.raw.f10m);
                            break;
                        case 1010:
                            contador = MediaPlayer.create(context, R.raw.f10s);
                            break;
                        case 1130:
                            contador = MediaPlayer.create(context, R.raw.f30m);
                            break;
                        case 1030:
                            contador = MediaPlayer.create(context, R.raw.f30s);
                            break;
                        case 1101:
                            contador = MediaPlayer.create(context, R.raw.f1m);
                            break;
                        case 1105:
                            contador = MediaPlayer.create(context, R.raw.f5m);
                            break;
                    }
                    break;
                }
            }
            // Starting is posted to the same thread's Looper, so the clip plays after the current
            // message finishes; start failures are printed and not rethrown.
            Runnable runnable = () -> {

                try {
                    contador.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Releases each player when its clip ends, so a finished player in contador must
                // not be started again.
                contador.setOnCompletionListener(mp -> {
                    if (mp != null) {
                        mp.release();
                    }
                });
            };
            // Needs a thread with a Looper, for the same reason as in voltarVolumeMusica.
            new Handler().post(runnable);
        }
    }

    /**
     * Plays one of two start sounds when SomTreino is on: som 1 picks largada1 and any other value
     * picks largada2.
     */
    public void largada(int som) {
        configSP = context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
        if (configSP.getBoolean("SomTreino", true)) {
            if (som == 1) {
                largada = MediaPlayer.create(context, R.raw.largada1);
            } else {
                largada = MediaPlayer.create(context, R.raw.largada2);
            }

            try {
                // Starts right away on the calling thread, unlike contagem, which posts its start.
                largada.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            // Releases the player when playback ends, so each call creates a new player.
            largada.setOnCompletionListener(mp -> {
                if (mp != null) {
                    mp.release();
                }
            });
        }
    }

    /**
     * Plays one effect chosen by som when SomTreino is on, storing the player in largada just like
     * largada().
     */
    public void bambam(int som) {
        configSP = context.getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
        if (configSP.getBoolean("SomTreino", true)) {
            switch (som) {
                case 0:
                    largada = MediaPlayer.create(context, R.raw.birl);
                    break;
                case 1:
                    largada = MediaPlayer.create(context, R.raw.bambam1);
                    break;
                case 2:
                    largada = MediaPlayer.create(context, R.raw.bambam2);
                    break;
                case 3:
                    largada = MediaPlayer.create(context, R.raw.bambam3);
                    break;
                case 4:
                    largada = MediaPlayer.create(context, R.raw.bambam4);
                    break;
                case 5:
                    largada = MediaPlayer.create(context, R.raw.bambam5);
                    break;
                case 6:
                    largada = MediaPlayer.create(context, R.raw.bambam6);
                    break;
                case 7:
                    largada = MediaPlayer.create(context, R.raw.bambam7);
                    break;
                case 8:
                    largada = MediaPlayer.create(context, R.raw.bambam8);
                    break;
                case 9:
                    largada = MediaPlayer.create(context, R.raw.bambam9);
                    break;
                case 10:
                    largada = MediaPlayer.create(context, R.raw.bambam10);
                    break;
                case 11:
                    largada = MediaPlayer.create(context, R.raw.bambam11);
                    break;
                case 12:
                    largada = MediaPlayer.create(context, R.raw.bambam12);
                    break;
                // Any value other than 0 to 12, including negatives, plays bambam13.
                default:
                    largada = MediaPlayer.create(context, R.raw.bambam13);
                    break;
            }

            try {
                largada.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            largada.setOnCompletionListener(mp -> {
                if (mp != null) {
                    mp.release();
                }
            });
        }
    }

    /**
     * Vibrates for the given milliseconds; a device with no vibrator service returns null here and
     * nothing happens.
     */
    public void vibrar(long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }

    /**
     * Returns a new LinkedList with the exercises of one group, so callers can add or remove items
     * without changing the lists in Constants; the elements themselves are the same objects.
     */
    public List<ExercicioFicha> getExercicioFichaList(int grupo) {
        List<ExercicioFicha> exercicios;
        switch (grupo) {
            case 0:
                exercicios = new LinkedList<>(Constants.ABDOMEN);
                break;
            case 1:
                exercicios = new LinkedList<>(Constants.BICEPS);
                break;
            case 2:
                exercicios = new LinkedList<>(Constants.COSTAS);
                break;
            case 3:
                exercicios = new LinkedList<>(Constants.PEITO);
                break;
            case 4:
                exercicios = new LinkedList<>(Constants.PERNAS);
                break;
            case 5:
                exercicios = new LinkedList<>(Constants.OMBRO);
                break;
            // The default label shares case 6, so any group outside 0 to 5 gets the triceps list.
            default:
            case 6:
                exercicios = new LinkedList<>(Constants.TRICEPS);
                break;
        }
        return exercicios;
    }

    /**
     * Returns the first exercise in exs whose name or translated name equals exercicio; exercicio
     * must not be null.
     */
    public ExercicioFicha getExercicio(String exercicio, int grupo, List<ExercicioFicha> exs) {
        for (ExercicioFicha ef : exs) {
            // Both names are checked so an exercise saved under either form is found.
            if (exercicio.equals(ef.getNome()) || exercicio.equals(ef.getTraducaoNome())) {
                return ef;
            }
        }

        // When nothing matches, including an empty list, returns a new ExercicioFicha with id 99
        // in the given group, the personalizado string as both names and every Unilateral and
        // TipoRep option enabled.
        return new ExercicioFicha(99, grupo, App.getAppContext().getString(R.string.personalizado), App. getAppContext().getString(R.string.personalizado), R.drawable.watermark, "", new Unilateral(true, true, true), new TipoRep(true, true, true, true, true));
    }

    /**
     * Same as the name lookup but matches on id, and returns the same kind of new placeholder when
     * no id matches.
     */
    public ExercicioFicha getExercicio(int idEx, int grupo, List<ExercicioFicha> exs) {
        for (ExercicioFicha ef : exs) {
            if (ef.getId() == idEx) {
                return ef;
            }
        }

        return new ExercicioFicha(99, grupo, App.getAppContext().getString(R.string.personalizado), App. getAppContext().getString(R.string.personalizado), R.drawable.watermark, "", new Unilateral(true, true, true), new TipoRep(true, true, true, true, true));
    }

    /**
     * Starts the Mobile Ads SDK, then fills the two banners inside mView and, if an interstitial
     * id is given, loads an interstitial into App.interstitialAd.
     */
    public void loadAds(View mView, String interstitialId) {
        // Cleared first, so App.interstitialAd stays null until this call's interstitial finishes
        // loading.
        App.interstitialAd = null;
        // Everything below runs in the initialization callback, so no ad request is made until the
        // SDK reports it is ready.
        MobileAds.initialize(context, initializationStatus -> {
            Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
            for (String adapterClass : statusMap.keySet()) {
                AdapterStatus status = statusMap.get(adapterClass);
                Objects.requireNonNull(status);
                Log.d(Constants.TAG(context), String.format(
                        "Adapter name: %s, Description: %s, Latency: %d",
                        adapterClass, status.getDescription(), status.getLatency()));
            }


            // Sets the test device ids before the request is built, so ads shown on those devices
            // are test ads.
            RequestConfiguration requestConfiguration
                    = new RequestConfiguration.Builder()
                    .setTestDeviceIds(Constants.TEST_DEVICE_IDS)
                    .build();
            MobileAds.setRequestConfiguration(requestConfiguration);

            // One request is reused for both banners and the interstitial.
            AdRequest adRequest = new AdRequest.Builder().build();

            //banner adView
            try {
                AdView mAdView;
                mAdView = new AdView(context);
                mAdView.setAdSize(AdSize.BANNER);
                // The banner actually used is the one found in mView; if mView has no adView, the
                // exception is caught and printed and the second banner is still tried.
                mAdView = mView.findViewById(R.id.adView);
                // Premium users get the banner hidden and no request sent.
                if (App.premium) {
                    mAdView.setVisibility(View.GONE);
                } else {
                    mAdView.loadAd(adRequest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //banner adView2
            try {
                AdView mAdView;
                mAdView = new AdView(context);
                mAdView.setAdSize(AdSize.BANNER);
                mAdView = mView.findViewById(R.id.adView2);
                if (App.premium) {
                    mAdView.setVisibility(View.GONE);
                } else {
                    mAdView.loadAd(adRequest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Interstitial Ad
            if (interstitialId != null) {
                // Loading is asynchronous; the callbacks set or clear App.interstitialAd when the
                // result arrives.
                InterstitialAd.load(context, interstitialId, adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // App.interstitialAd stays null until
                        // an ad is loaded.
                        App.interstitialAd = ad;
                        Log.i(Constants.TAG(context), "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        App.interstitialAd = null;
                        // Only the error message is logged; App.interstitialAd has already been
                        // set back to null.
                        Log.i(Constants.TAG(context), loadAdError.getMessage());
                    }
                });
            }
        });
    }

    /**
     * Builds a User from the PERFIL preferences file; missing strings default to empty text.
     */
    public User getSavedUser(boolean settingsFlag) {
        SharedPreferences perfilSP = context.getSharedPreferences("PERFIL", Context.MODE_PRIVATE);
        User user = new User();
        user.setNome(perfilSP.getString("NOME", ""));
        user.setSexo(perfilSP.getString("SEXO", ""));
        user.setDataNascimento(perfilSP.getString("DATANASCIMENTO", ""));
        String valor = perfilSP.getString("ALTURA", "0");
        // Height is stored as text and parsed here; a missing value gives 0.0, and stored text
        // that is not a number makes parseDouble throw NumberFormatException.
        user.setAltura(Double.parseDouble(valor));
        // The admin flag is read only when settingsFlag is true; otherwise it keeps whatever new
        // User() sets.
        if (settingsFlag) {
            user.setAdmin(perfilSP.getBoolean("ADMIN", false));
        }
        return user;
    }

    public boolean isHeadphonesPlugged() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Checks each current output device and returns true on the first wired headphone, wired
        // headset, Bluetooth SCO or Bluetooth A2DP device.
        for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            if ((device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES) ||
                    (device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET) ||
                    (device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) ||
                    (device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP)) {
                return true;
            }
        }
        // Any other outputs, such as the built-in speaker or USB audio, return false.
        return false;
    }

    /**
     * Returns true only when the text parses as a JSON array; a valid JSON object such as {}
     * returns false.
     */
    public boolean isJSONValid(String test) {
        try {
            // The parsed array is discarded; only whether parsing throws JSONException matters.
            new JSONArray(test);
        } catch (JSONException ex) {
            return false;
        }
        return true;
    }
}
