// Stand-in for Google Play services' fused location (play-services-location), which needs Google Play
// services on the device; it hands on to Android's LocationManager (GPS and network providers).
package com.google.android.gms.location;

public final class Priority {

    // The stand-in always asks every enabled provider, so the priority chooses nothing.
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private Priority() {
    }
}
