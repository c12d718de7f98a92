/*
 * Shows a custom toast inflated from the toast layout, with an optional icon and text; the two
 * shorter methods delegate down to showToast.
 */
package com.didi.drivingrecorder.user.lib.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.didi.drivingrecorder.user.lib.R;
import com.toast.compat.core.ToastCompat;

public class ToastUtil {

    /**
     * 显示Toast
     */
    public static void showToast(final Activity context, int imgId, final String text,
                                  final int duration) {
        if (context == null) {
            return;
        }
        try {
            Toast toast = new Toast(context);
            View view = context.getLayoutInflater().inflate(R.layout.toast, null);
            ImageView ic = view.findViewById(R.id.ic);
            TextView textView = view.findViewById(R.id.text);

            // 设置图标
            if (imgId <= 0) {
                // An imgId of 0 or below hides the icon; empty or null text hides the label.
                ic.setVisibility(View.GONE);
            } else {
                ic.setVisibility(View.VISIBLE);
                ic.setImageResource(imgId);
            }

            // 设置文案
            if (TextUtils.isEmpty(text)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(text);
            }
            toast.setView(view);
            // The duration is fixed to LENGTH_SHORT, whatever duration argument is passed.
            toast.setDuration(Toast.LENGTH_SHORT);
            // Placed 30dp above the bottom edge, converted to pixels for the view's density.
            toast.setGravity(Gravity.BOTTOM, 0, DensityUtil.dpToPx(view.getContext(), 30.0f));
            // Shown through ToastCompat; any exception while building or showing is printed and
            // swallowed.
            ToastCompat.show(toast);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示指定的Icon+文案Toast
     */
    public static void showToastWithIcon(Activity context, int imgId, String text) {
        showToast(context, imgId, text, Toast.LENGTH_SHORT);
    }

    /**
     * 显示tip提示Toast
     */
    public static void showTextToast(Activity context, String text) {
        // Icon id 0 hides the icon, leaving a text-only toast.
        showToastWithIcon(context, 0, text);
    }

}
