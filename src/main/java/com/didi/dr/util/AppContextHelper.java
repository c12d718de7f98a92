package com.didi.dr.util;

import android.content.Context;

public class AppContextHelper {

    /**
     * The application context of the given context, or the context itself when it has none.
     */
    public static Context getAppContext(Context context) {
        if (context == null || context.getApplicationContext() == null) {
            return context;
        }
        return context.getApplicationContext();
    }

    public static Context getContext(Context context) {
        return getAppContext(context);
    }
}
