// Stand-in for the maker's face-verification SDK entry (not served; not rebuilt): nothing to warm
// up at a cold launch.
package com.didi.safety.god.manager;

import android.content.Context;

public final class SafetyGod {
    private SafetyGod() {
    }

    public static void onAppColdLaunch(Context context) {
    }
}
