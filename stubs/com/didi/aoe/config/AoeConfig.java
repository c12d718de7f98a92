// Stand-in for the maker's on-device inference SDK (AoE; not served, an inference engine is not
// rebuilt): the runtime settings, one thread on the CPU; there is no engine to start or pause.
package com.didi.aoe.config;

import android.content.Context;

public class AoeConfig {
    private static final AoeConfig instance = new AoeConfig();

    public static AoeConfig getInstance() {
        return instance;
    }

    public void init(Context context) {
    }

    public void start() {
    }

    public void resume() {
    }

    public void pause() {
    }

    public int getThreads() {
        return 1;
    }

    /** 0: normal power. */
    public int getPowerMode() {
        return 0;
    }

    /** 0: no accelerator, the CPU. */
    public int getAcceleration() {
        return 0;
    }
}
