// Stand-in for the maker's on-device inference SDK (AoE; not served, an inference engine is not
// rebuilt): a model's result with its run statistics.
package com.didi.aoe.model;

public class ProcessOutput {
    private final Object result;
    private final RuntimeStats stats;

    public ProcessOutput(Object result, RuntimeStats stats) {
        this.result = result;
        this.stats = stats;
    }

    public Object getResult() {
        return result;
    }

    public RuntimeStats getStats() {
        return stats;
    }
}
