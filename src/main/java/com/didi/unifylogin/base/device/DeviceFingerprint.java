package com.didi.unifylogin.base.device;

import android.os.Build;

import com.didichuxing.security.safecollector.WsgSecInfo;

/**
 * The fingerprint ("ddfp") the passport ties a device's sign-ins to: the build fingerprint and the
 * device's Android id, so two phones of one model and build differ.
 */
public class DeviceFingerprint {
    public static String getFingerprint() {
        return Build.FINGERPRINT + "/" + WsgSecInfo.androidId(null);
    }
}
