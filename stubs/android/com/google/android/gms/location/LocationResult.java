// Stand-in for Google Play services' fused location (play-services-location), which needs Google Play
// services on the device; it hands on to Android's LocationManager (GPS and network providers).
package com.google.android.gms.location;

import android.location.Location;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

public final class LocationResult {

    private final List<Location> locations;

    private LocationResult(List<Location> locations) {
        this.locations = Collections.unmodifiableList(locations);
    }

    @NonNull
    public static LocationResult create(@NonNull List<Location> locations) {
        return new LocationResult(locations);
    }

    /** Oldest first, as Play services orders them. */
    @NonNull
    public List<Location> getLocations() {
        return locations;
    }
}
