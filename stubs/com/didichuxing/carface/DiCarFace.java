// Stand-in for the maker's face-verification SDK entry (not served; not rebuilt): nothing to warm
// up at a cold launch.
package com.didichuxing.carface;

import android.content.Context;

public final class DiCarFace {
    private DiCarFace() {
    }

    public static void onAppColdLaunch(Context context) {
    }
}
