// Stand-in for a toast-compat library (not served by any registry): shows the toast as it is.
package com.base.app.toast;

import android.widget.Toast;

public final class SafeToast {
    private SafeToast() {
    }

    public static void show(Toast toast) {
        toast.show();
    }
}
