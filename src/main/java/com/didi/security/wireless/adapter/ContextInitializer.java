package com.didi.security.wireless.adapter;

import android.content.Context;

import com.didi.security.wireless.SecurityLib;

/**
 * Hands the application context to the security library.
 */
public class ContextInitializer {
    public static void init(Context context) {
        SecurityLib.setsContext(context.getApplicationContext());
    }
}
