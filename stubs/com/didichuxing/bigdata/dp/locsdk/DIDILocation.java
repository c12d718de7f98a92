// Stand-in for the maker's location SDK (not served): one fix, read from an Android Location.
package com.didichuxing.bigdata.dp.locsdk;

import android.location.Location;

public class DIDILocation {
    private final Location location;

    DIDILocation(Location location) {
        this.location = location;
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getAltitude() {
        return location.getAltitude();
    }

    public float getBearing() {
        return location.getBearing();
    }

    public float getSpeed() {
        return location.getSpeed();
    }

    public float getAccuracy() {
        return location.getAccuracy();
    }

    public long getTime() {
        return location.getTime();
    }

    /** 1 when the fix came from a mock provider, else 0. */
    public int isMockGps() {
        return location.isFromMockProvider() ? 1 : 0;
    }

    public String getProvider() {
        return location.getProvider();
    }
}
