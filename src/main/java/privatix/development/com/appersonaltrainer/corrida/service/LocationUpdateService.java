/*
 * Tracks the device position during a run as a foreground service with a visible notification.
 * onCreate builds a high-accuracy location request and the fused client, onStartCommand posts the
 * notification and subscribes, and onDestroy unsubscribes. Each fix is stored in the static
 * currentLocation. While CorridaActivity.corridaIniciada is set, each fix is also appended to that
 * activity's static route list and bounds builder, so the service and the activity share state
 * through static fields rather than through binding.
 */
package privatix.development.com.appersonaltrainer.corrida.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.corrida.activity.CorridaActivity;
import privatix.development.com.appersonaltrainer.utils.Constants;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import java.util.Objects;

public class LocationUpdateService  extends Service {

    /**
     * Static, and null until the first fix arrives, so readers must check it.
     */
    public static Location currentLocation;
    private LocationRequest locationRequest;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Only the last location of each result is used, so earlier fixes in a batched result never
     * reach the route. Each point goes into both the route list and the bounds builder, so the
     * bounds always cover every stored point.
     */
    private final LocationCallback locationCallback = new LocationCallback(){
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            currentLocation = locationResult.getLastLocation();
            if (CorridaActivity.corridaIniciada){
                CorridaActivity.routePoints.add(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
                CorridaActivity.builder.include(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
            }
            Log.d(Constants.TAG(getApplicationContext()),currentLocation.getLatitude()+","+currentLocation.getLongitude());
        }
    };
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and is driven only through start
        // commands.
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        initData();

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // This relies on initData having set the client, which holds because Android calls
        // onCreate before any other lifecycle callback.
        mFusedLocationClient.removeLocationUpdates(locationCallback);
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // startForeground runs before subscribing, so the notification appears even when no
        // location permission exists and no updates follow.
        prepareForegroundNotification();
        startLocationUpdates();
        // START_STICKY asks the system to recreate the service after it is killed and call this
        // method again, possibly with a null intent, which this method never reads.
        return START_STICKY;
    }
        // Atualiza a localizacaoAtual
        @SuppressLint("MissingPermission")
        private void startLocationUpdates() {
            // With neither fine nor coarse location granted, the method returns silently and the
            // service runs without fixes.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ) {
                // onStartCommand runs on the main thread, so myLooper is the main looper and
                // callbacks arrive there; requireNonNull would throw if this were called from a
                // thread without a looper.
                mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Objects.requireNonNull(Looper.myLooper()));
            }


        }
        @SuppressWarnings("deprecation")
        private void prepareForegroundNotification() {
            //Versões a partir do oreo
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                // The channel id must match the one given to NotificationCompat.Builder below.
                // Creating a channel with an existing id does not duplicate it, so repeated start
                // commands reuse one channel.
                NotificationChannel channelNotificationCorrida = new NotificationChannel("Corrida_Channel_Notification", getString(R.string.name_canal_corrida), NotificationManager.IMPORTANCE_DEFAULT);
                //Registra o canal do sistema
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channelNotificationCorrida);
            }
            //Cria a notificacao
            Notification notification = new NotificationCompat.Builder(this,"Corrida_Channel_Notification")
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.text_modo_corrida))
                    .setSmallIcon(R.drawable.ic_stat_call_white)
                    .build();
            //Notificacao
            startForeground(Constants.NOTIFICATION_ID_CORRIDA, notification);

        }
        private void initData() {
        locationRequest = LocationRequest.create();
        // This interval is the desired rate, and the fused provider may deliver updates faster or
        // slower.
        locationRequest.setInterval(Constants.UPDATE_INTERVAL_IN_MILLISECONDS);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
    }
}
