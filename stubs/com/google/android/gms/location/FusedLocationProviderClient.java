// Stands in for Google Play services' fused location client: requests go to the platform's
// LocationManager (GPS for high accuracy, network otherwise), so a location given to the platform
// reaches the LocationCallback on the requested looper.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    private final LocationManager locationManager;
    /**
     * The platform listener registered for each callback.
     */
    private final Map<LocationCallback, LocationListener> ouvintes = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * A second request with the same callback replaces the first. Throws SecurityException
     * without a location permission, as the platform does.
     */
    public synchronized Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        LocationListener ouvinte = location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        String provedor = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        locationManager.requestLocationUpdates(provedor, request.getInterval(), 0f, ouvinte, looper);
        ouvintes.put(callback, ouvinte);
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener ouvinte = ouvintes.remove(callback);
        if (ouvinte != null) locationManager.removeUpdates(ouvinte);
        return Tasks.forResult(null);
    }
}
