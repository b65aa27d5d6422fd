// Stand-in for Google Play services' fused location (play-services-location), which needs Google Play
// services on the device; it hands on to Android's LocationManager (GPS and network providers).
package com.google.android.gms.location;

import androidx.annotation.NonNull;

public abstract class LocationCallback {

    public void onLocationResult(@NonNull LocationResult result) {
    }
}
