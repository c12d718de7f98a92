/*
 * Formats the location SDK's last known fix as one comma-separated line: longitude, latitude,
 * altitude, bearing, speed, accuracy, time, then M for a mock fix or N otherwise, plus the
 * provider when present. Returns null for a null context. Returns an empty string when there is no
 * fix or when any call throws.
 */
package com.didi.security.uuid;

import android.content.Context;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;

public class LocationInfo {

    public String getLocationInfo(Context context) {
        if (context == null) {
            return null;
        }

        try {
            // 获取经纬度信息
            DIDILocation location = DIDILocationManager.getInstance(context).getLastKnownLocation();
            StringBuilder sb = new StringBuilder();
            if (location != null) {
                // 取出经纬度
                double longitude = location.getLongitude();
                double latitude = location.getLatitude();
                double altitude = location.getAltitude();
                double bearing = location.getBearing();
                double speed = location.getSpeed();
                double accuracy = location.getAccuracy();
                // The fix time as returned by the SDK, appended as a plain long.
                long time = location.getTime();
                int ismock = location.isMockGps();
                sb.append(longitude);
                sb.append(",");
                sb.append(latitude);
                sb.append(",");
                sb.append(altitude);
                sb.append(",");
                sb.append(bearing);
                sb.append(",");
                sb.append(speed);
                sb.append(",");
                sb.append(accuracy);
                sb.append(",");
                sb.append(time);
                sb.append(",");
                // Any positive mock flag is written as M; zero or a negative value is written as
                // N.
                if (ismock > 0) {
                    sb.append("M");
                } else {
                    sb.append("N");
                }

                String provider = location.getProvider();
                // The provider and its leading comma are skipped when null, so the line has eight
                // or nine fields.
                if (provider != null) {
                    sb.append(",");
                    sb.append(provider);
                }
            }
            return sb.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return "";
    }
}
