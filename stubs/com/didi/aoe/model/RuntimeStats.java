// Stand-in for the maker's on-device inference SDK (AoE; not served, an inference engine is not
// rebuilt): how a run went: its times in ms (the first is the whole call) and the settings it ran with.
package com.didi.aoe.model;

import java.io.Serializable;

public class RuntimeStats implements Serializable {
    private final long[] times = new long[1];
    private int threads;
    private int powerMode;
    private int acceleration;

    public long[] getTimes() {
        return times;
    }

    public void setThreads(int threads) {
        this.threads = threads;
    }

    public void setPowerMode(int powerMode) {
        this.powerMode = powerMode;
    }

    public void setAcceleration(int acceleration) {
        this.acceleration = acceleration;
    }
}
