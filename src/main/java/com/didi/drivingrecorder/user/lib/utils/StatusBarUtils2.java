package com.didi.drivingrecorder.user.lib.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lays the screen under a transparent status bar with dark icons; the other names are the
 * callers' names for init.
 */
public class StatusBarUtils2 {

    public static void init(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setup(Activity activity) {
        init(activity);
    }

    public static void setStatusBar(Activity activity) {
        init(activity);
    }

    public static void setStatusBarStyle(Activity activity) {
        init(activity);
    }

    public static void setStatusBarTransparent(Activity activity) {
        init(activity);
    }

    public static void setTransparent(Activity activity) {
        init(activity);
    }

    public static void applyStatusBar(Activity activity) {
        init(activity);
    }
}
