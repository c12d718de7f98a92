// Stand-in for a toast-compat library (not served by any registry): shows the toast as it is.
package com.safetoast.core.hook;

import android.widget.Toast;

public final class ToastHook {
    private ToastHook() {
    }

    public static void show(Toast toast) {
        toast.show();
    }
}
