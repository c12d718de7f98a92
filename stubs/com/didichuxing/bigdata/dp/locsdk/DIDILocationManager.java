// Stand-in for the maker's location SDK (not served): the last known fix comes from Android's
// LocationManager (GPS first, then network), null when there is none or no permission.
package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class DIDILocationManager {
    private static DIDILocationManager instance;
    private final LocationManager locationManager;

    private DIDILocationManager(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized DIDILocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new DIDILocationManager(context);
        }
        return instance;
    }

    public DIDILocation getLastKnownLocation() {
        try {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            return location == null ? null : new DIDILocation(location);
        } catch (SecurityException e) {
            return null;
        }
    }
}
