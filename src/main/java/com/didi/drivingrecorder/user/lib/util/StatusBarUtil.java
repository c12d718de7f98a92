package com.didi.drivingrecorder.user.lib.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.WindowManager;

/**
 * Status bar colour of the screens that come from the older version.
 */
public class StatusBarUtil {

    /**
     * alpha (0-255) darkens the colour by that much; 0 keeps it as given.
     */
    public static void setColor(Activity activity, int color, int alpha) {
        float keep = 1 - alpha / 255f;
        int shaded = Color.rgb((int) (Color.red(color) * keep), (int) (Color.green(color) * keep), (int) (Color.blue(color) * keep));
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(shaded);
    }
}
