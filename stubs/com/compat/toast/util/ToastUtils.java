// Stand-in for a toast-compat library (not served by any registry): shows the toast as it is.
package com.compat.toast.util;

import android.widget.Toast;

public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(Toast toast) {
        toast.show();
    }
}
