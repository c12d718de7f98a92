package com.didi.unifylogin.utils;

import android.content.Context;

public class LoginDialogUtils {
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
