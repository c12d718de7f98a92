// Stand-in for the toast-compat library (safe toast): shows the toast.
package com.safe.toast.util;

import android.widget.Toast;

public class SafeToast {
    public static void show(Toast toast) {
        toast.show();
    }
}
