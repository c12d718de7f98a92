package com.didi.drivingrecorder.user.lib.biz.guide;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the guide before connecting to the dashcam (PreConnectDeviceActivity) is still to be
 * shown, kept on the phone.
 */
public class ConnectGuideHelper {
    private static final String KEY_SHOWN = "guide_shown";
    private final SharedPreferences prefs;

    public ConnectGuideHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("connect_guide", Context.MODE_PRIVATE);
    }

    public boolean needGuide() {
        return !prefs.getBoolean(KEY_SHOWN, false);
    }

    public void setGuideShown(boolean shown) {
        prefs.edit().putBoolean(KEY_SHOWN, shown).apply();
    }
}
