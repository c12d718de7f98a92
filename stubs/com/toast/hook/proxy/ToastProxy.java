// Stand-in for a toast-compat library (not served by any registry): shows the toast as it is.
package com.toast.hook.proxy;

import android.widget.Toast;

public final class ToastProxy {
    private ToastProxy() {
    }

    public static void show(Toast toast) {
        toast.show();
    }
}
