// Stand-in for the maker's base SDK context holder (not served by any registry).
package com.base.sdk.core;

import android.content.Context;

public final class SdkContext {
    private static Context context;

    private SdkContext() {
    }

    public static void init(Context c) {
        context = c;
    }
}
