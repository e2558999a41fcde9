// Stands in for Google Play services' LocationServices: the fused client works over the platform's
// LocationManager, since Play services are not on these machines.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
