// Stand-in for a toast-compat library (not served by any registry): shows the toast as it is.
package com.common.ui.toast;

import android.widget.Toast;

public final class ToastHelper {
    private ToastHelper() {
    }

    public static void show(Toast toast) {
        toast.show();
    }
}
