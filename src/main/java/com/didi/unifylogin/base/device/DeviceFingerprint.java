package com.didi.unifylogin.base.device;

import android.os.Build;

/**
 * The fingerprint ("ddfp") the passport ties a device's sign-ins to: the build fingerprint.
 */
public class DeviceFingerprint {
    public static String getFingerprint() {
        return Build.FINGERPRINT;
    }
}
