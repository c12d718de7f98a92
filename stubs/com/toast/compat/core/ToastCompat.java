// Stand-in for a toast-compat library (not served by any registry): shows the toast as it is.
package com.toast.compat.core;

import android.widget.Toast;

public final class ToastCompat {
    private ToastCompat() {
    }

    public static void show(Toast toast) {
        toast.show();
    }
}
