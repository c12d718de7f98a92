/*
 * Checks the SDK level against Android 10 (API 29, Q): one method for that level or newer, one for
 * exactly that level.
 */
package com.didi.drivingrecorder.user.lib.utils;

import android.os.Build;

public class AndroidVersion {


    public static boolean isQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isQ() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.Q;
    }
}
