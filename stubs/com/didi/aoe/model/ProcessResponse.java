// Stand-in for the maker's on-device inference SDK (AoE; not served, an inference engine is not
// rebuilt): the serialized result and statistics the service hands back.
package com.didi.aoe.model;

import java.io.Serializable;

public class ProcessResponse implements Serializable {
    private byte[] result;
    private RuntimeStats stats;

    public byte[] getResult() {
        return result;
    }

    public void setResult(byte[] result) {
        this.result = result;
    }

    public RuntimeStats getStats() {
        return stats;
    }

    public void setStats(RuntimeStats stats) {
        this.stats = stats;
    }
}
