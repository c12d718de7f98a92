/*
 * Stand-in for the toast-compat library's ToastProxy (it shows a toast safely on every Android
 * version): here it shows the toast.
 */
package com.toast.hook.proxy;

import android.widget.Toast;

public class ToastProxy {
    public static void show(Toast toast) {
        toast.show();
    }
}
