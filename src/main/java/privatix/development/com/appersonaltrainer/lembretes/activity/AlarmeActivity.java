/*
 * Loads the two reminder preference files into widgets and int fields, and lets time pickers
 * change those fields. On save it writes everything back and registers both repeating alarms
 * again. Picked times live only in the six hour and minute fields until salvarAlarmes runs, so
 * leaving without saving discards them. onCreate must fill chbDias and the fields before
 * salvarAlarmes reads them, and wiring the save button last in onCreate ensures that. On back and
 * on the up arrow, the interstitial is shown when one is loaded and the user is not premium.
 */
package privatix.development.com.appersonaltrainer.lembretes.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.inicializacao.receiver.OnBootReceiver;
import privatix.development.com.appersonaltrainer.lembretes.receiver.OnAlarmAguaReceiver;
import privatix.development.com.appersonaltrainer.lembretes.receiver.OnAlarmTreinoReceiver;
import privatix.development.com.appersonaltrainer.utils.Constants;
import privatix.development.com.appersonaltrainer.utils.Utils;

/**
 * Reminder settings: the workout reminder (time and weekdays) and the water reminder (interval and
 * daily window). Saving writes the AlarmeTreino and AlarmeAgua preferences the receivers read and
 * schedules both alarms as OnBootReceiver does.
 */
public class AlarmeActivity extends AppCompatActivity {
    /**
     * Water intervals offered, in minutes, in the order of R.array.alarme_intervalos_agua.
     */
    private static final int[] INTERVALOS = {15, 30, 45, 60, 90, 120};
    private SharedPreferences treinoSP, aguaSP;
    private SwitchCompat swtTreino, swtAgua;
    private TextView txtHoraTreino, txtHoraInicio, txtHoraFim;
    private Spinner spnIntervalo;
    /**
     * Monday to Sunday, the order of the diasSemana_ keys.
     */
    private final CheckBox[] chbDias = new CheckBox[7];
    /**
     * These are 24-hour times as TimePickerDialog reports them, hour 0 to 23 and minute 0 to 59.
     * They are seeded from the preferences and read by salvarAlarmes.
     */
    private int horaTreino, minutoTreino, horaInicio, minutoInicio, horaFim, minutoFim;
    private Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarme);
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        utils = new Utils(this);
        utils.loadAds(getWindow().getDecorView().findViewById(android.R.id.content), Constants.ID_AD_INTERSTITIAL_ALARME);

        treinoSP = getSharedPreferences("AlarmeTreino", MODE_PRIVATE);
        aguaSP = getSharedPreferences("AlarmeAgua", MODE_PRIVATE);

        swtTreino = findViewById(R.id.swtTreino);
        swtAgua = findViewById(R.id.swtAgua);
        txtHoraTreino = findViewById(R.id.txtHoraTreino);
        txtHoraInicio = findViewById(R.id.txtHoraInicio);
        txtHoraFim = findViewById(R.id.txtHoraFim);
        spnIntervalo = findViewById(R.id.spnIntervalo);
        Button btnSalvar = findViewById(R.id.btnSalvar);
        int[] idsDias = {R.id.chbSegunda, R.id.chbTerca, R.id.chbQuarta, R.id.chbQuinta,
                R.id.chbSexta, R.id.chbSabado, R.id.chbDomingo};

        // What is saved is shown, with the receivers' own defaults for missing keys.
        swtTreino.setChecked(treinoSP.getBoolean("Ligado", false));
        // A missing time key reads as 0, so a time never saved starts at hour 0, minute 0.
        horaTreino = treinoSP.getInt("HoraTreino", 0);
        minutoTreino = treinoSP.getInt("MinutoTreino", 0);
        txtHoraTreino.setText(utils.montaHora(horaTreino, minutoTreino));
        // Index i ties together the checkbox, its id in idsDias and the key diasSemana_i: 0 is
        // Monday and 6 is Sunday.
        for (int i = 0; i < chbDias.length; i++) {
            chbDias[i] = findViewById(idsDias[i]);
            chbDias[i].setChecked(treinoSP.getBoolean("diasSemana_" + i, false));
        }

        swtAgua.setChecked(aguaSP.getBoolean("Ligado", false));
        // The default, AlarmManager.INTERVAL_FIFTEEN_MINUTES, is 900000 ms, equal to INTERVALOS[0]
        // * 60000, so a missing key selects 15 minutes. A saved 5400000 matches i = 4, which is 90
        // minutes. The entries differ, so at most one can match.
        long intervalo = aguaSP.getLong("Intervalo", AlarmManager.INTERVAL_FIFTEEN_MINUTES);
        // An interval not offered falls back to the first entry.
        for (int i = 0; i < INTERVALOS.length; i++) {
            if (INTERVALOS[i] * 60000L == intervalo) spnIntervalo.setSelection(i);
        }
        horaInicio = aguaSP.getInt("HoraInicio", 0);
        minutoInicio = aguaSP.getInt("MinutoInicio", 0);
        horaFim = aguaSP.getInt("HoraFim", 0);
        minutoFim = aguaSP.getInt("MinutoFim", 0);
        txtHoraInicio.setText(utils.montaHora(horaInicio, minutoInicio));
        txtHoraFim.setText(utils.montaHora(horaFim, minutoFim));

        // Each picker opens at the field's current value in 24-hour mode and changes only the
        // field and its label; nothing is stored until save.
        txtHoraTreino.setOnClickListener(v -> new TimePickerDialog(this, R.style.TimePickerDialogTheme, (timePicker, hora, minuto) -> {
            horaTreino = hora;
            minutoTreino = minuto;
            txtHoraTreino.setText(utils.montaHora(hora, minuto));
        }, horaTreino, minutoTreino, true).show());

        txtHoraInicio.setOnClickListener(v -> new TimePickerDialog(this, R.style.TimePickerDialogTheme, (timePicker, hora, minuto) -> {
            horaInicio = hora;
            minutoInicio = minuto;
            txtHoraInicio.setText(utils.montaHora(hora, minuto));
        }, horaInicio, minutoInicio, true).show());

        txtHoraFim.setOnClickListener(v -> new TimePickerDialog(this, R.style.TimePickerDialogTheme, (timePicker, hora, minuto) -> {
            horaFim = hora;
            minutoFim = minuto;
            txtHoraFim.setText(utils.montaHora(hora, minuto));
        }, horaFim, minutoFim, true).show());

        btnSalvar.setOnClickListener(v -> salvarAlarmes());
    }

    /**
     * Writes both files with apply, which updates the in-memory preferences at once and the disk
     * later, then sets the alarms.
     */
    private void salvarAlarmes() {
        // diasSemana_size stores the count, 7, beside the seven day flags.
        SharedPreferences.Editor treino = treinoSP.edit()
                .putBoolean("Ligado", swtTreino.isChecked())
                .putInt("HoraTreino", horaTreino)
                .putInt("MinutoTreino", minutoTreino)
                .putInt("diasSemana_size", chbDias.length);
        for (int i = 0; i < chbDias.length; i++) {
            treino.putBoolean("diasSemana_" + i, chbDias[i].isChecked());
        }
        treino.apply();

        // Maps the spinner position to milliseconds; for example, position 3 gives 60 * 60000 =
        // 3600000. The position must index INTERVALOS, so the spinner's entries have to line up
        // with it.
        long intervalo = INTERVALOS[spnIntervalo.getSelectedItemPosition()] * 60000L;
        // The last time is set to now, so the first water reminder waits a full interval.
        aguaSP.edit()
                .putBoolean("Ligado", swtAgua.isChecked())
                .putLong("Intervalo", intervalo)
                .putInt("HoraInicio", horaInicio)
                .putInt("MinutoInicio", minutoInicio)
                .putInt("HoraFim", horaFim)
                .putInt("MinutoFim", minutoFim)
                .putLong("HorarioUltimo", System.currentTimeMillis())
                .apply();

        // Same request codes and intents as OnBootReceiver, so these replace the alarms it set.
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The water alarm fires first at once and then repeats every chosen interval. Setting it
        // again with a matching PendingIntent replaces the earlier schedule instead of adding a
        // second one.
        PendingIntent broadcastAgua = PendingIntent.getBroadcast(this, 10, new Intent(this, OnAlarmAguaReceiver.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), intervalo, broadcastAgua);
        // The workout alarm carries neither the chosen time nor the days; it ticks every 60000 ms
        // from now. Both alarms are set even when their switch is off, since the Ligado flags are
        // saved above.
        PendingIntent broadcastTreino = PendingIntent.getBroadcast(this, 20, new Intent(this, OnAlarmTreinoReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60000, broadcastTreino);

        // The boot receiver schedules the alarms again after a restart.
        ComponentName receiver = new ComponentName(this, OnBootReceiver.class);
        // DONT_KILL_APP lets the component state change without the system stopping the running
        // app.
        getPackageManager().setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        Toast.makeText(this, R.string.alarme_configurado, Toast.LENGTH_SHORT).show();
    }

    /**
     * The up arrow goes through onBackPressed so it gets the same ad check as the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The ad is shown only when one is loaded and the user is not premium; navigation goes back
     * either way.
     */
    @Override
    public void onBackPressed() {
        if (App.interstitialAd != null && !App.premium) App.interstitialAd.show(this);
        super.onBackPressed();
    }
}
