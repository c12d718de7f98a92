package com.didi.unifylogin.base.utils;

import android.content.Context;

public class DensityUtils {
    public static float dipToPx(Context context, float dip) {
        return dip * context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dipToPx(context, dp) + 0.5f);
    }
}
