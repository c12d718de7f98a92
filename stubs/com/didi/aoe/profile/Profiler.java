// Stand-in for the maker's on-device inference SDK (AoE; not served, an inference engine is not
// rebuilt): a named stopwatch in ms.
package com.didi.aoe.profile;

import android.os.SystemClock;

public class Profiler {
    private long start = SystemClock.elapsedRealtime();

    public Profiler(String name) {
    }

    public void reset() {
        start = SystemClock.elapsedRealtime();
    }

    public long elapsed() {
        return SystemClock.elapsedRealtime() - start;
    }
}
