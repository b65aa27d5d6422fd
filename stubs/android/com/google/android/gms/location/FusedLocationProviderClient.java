// Stand-in for Google Play services' fused location (play-services-location), which needs Google Play
// services on the device; it hands on to Android's LocationManager (GPS and network providers).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

public class FusedLocationProviderClient {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final LocationManager locationManager;

    // The caller's own LocationManager, so this sees the same providers as its
    // isProviderEnabled checks.
    public FusedLocationProviderClient(@NonNull Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The more accurate of the providers' last known fixes (the newer one on a tie), or null when
     * none has a fix. Fails with the SecurityException when location permission is missing.
     */
    @NonNull
    public Task<Location> getLastLocation() {
        try {
            Location best = null;
            for (String provider : PROVIDERS) {
                Location location = lastKnownLocation(provider);
                if (location != null && (best == null || isBetter(location, best))) {
                    best = location;
                }
            }
            return Tasks.forResult(best);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Listens on every enabled provider, at most one fix per interval each, and hands each fix to
     * the callback on the given looper. Updates are never removed, as the app never asks.
     */
    @NonNull
    public Task<Void> requestLocationUpdates(@NonNull LocationRequest request, @NonNull final LocationCallback callback,
                                             @Nullable Looper looper) {
        try {
            for (String provider : PROVIDERS) {
                if (locationManager.isProviderEnabled(provider)) {
                    // One listener per provider: LocationManager keys registrations by listener.
                    LocationListener listener = location ->
                            callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
                    locationManager.requestLocationUpdates(provider, request.getInterval(), 0f, listener, looper);
                }
            }
            return Tasks.forResult(null);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    @Nullable
    private Location lastKnownLocation(String provider) {
        try {
            return locationManager.getLastKnownLocation(provider);
        } catch (IllegalArgumentException e) {
            // This device has no such provider.
            return null;
        }
    }

    private static boolean isBetter(Location candidate, Location current) {
        float candidateAccuracy = candidate.hasAccuracy() ? candidate.getAccuracy() : Float.MAX_VALUE;
        float currentAccuracy = current.hasAccuracy() ? current.getAccuracy() : Float.MAX_VALUE;
        if (candidateAccuracy != currentAccuracy) {
            return candidateAccuracy < currentAccuracy;
        }
        return candidate.getTime() > current.getTime();
    }
}
