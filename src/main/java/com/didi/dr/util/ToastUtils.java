/*
 * Shows toasts through ToastProxy rather than calling Toast.show directly; the shorter overloads
 * pass duration 0, which is Toast.LENGTH_SHORT.
 */
package com.didi.dr.util;

import android.content.Context;
import android.widget.Toast;

import com.toast.hook.proxy.ToastProxy;

public class ToastUtils {

    public static void showToast(Context context, int resId) {
        // The resource text is looked up first, so an invalid id throws before any toast is made.
        showToast(context, context.getResources().getText(resId), 0);
    }

    public static void showToast(Context context, CharSequence text) {
        showToast(context, text, 0);
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        ToastProxy.show(Toast.makeText(context, text, duration));
    }
}
