// Stand-in for Google Play services' fused location (play-services-location), which needs Google Play
// services on the device; it hands on to Android's LocationManager (GPS and network providers).
package com.google.android.gms.location;

public class LocationRequest {

    // Play services' default interval: one hour.
    private long interval = 3600000L;

    public LocationRequest() {
    }

    /** Passed to LocationManager as the minimum time between fixes. */
    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /** LocationManager has no counterpart, so this is accepted and ignored. */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    /** Every enabled provider is used whatever the priority, so this is accepted and ignored. */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
