// Stand-in for the maker's on-device inference SDK (AoE; not served, an inference engine is not
// rebuilt): one initialised model: runs its interpreter on serialized input.
package com.didi.aoe.core;

import com.didi.aoe.ipc.IAoeCallback;
import com.didi.aoe.model.InputData;
import com.didi.aoe.model.ProcessOutput;
import com.didi.aoe.model.RuntimeStats;
import com.didi.aoe.serialize.Serializer;

import java.util.Map;

public class ModelSession {
    private final Interpreter interpreter;

    public ModelSession(Interpreter interpreter) {
        this.interpreter = interpreter;
    }

    /** The interpreter's result for the input, serialized; null when it gives none. */
    public byte[] process(InputData in) {
        Object result = interpreter.run(Serializer.deserialize(in.getData()));
        return result == null ? null : Serializer.serialize(result);
    }

    public ProcessOutput toOutput(Object result) {
        return new ProcessOutput(result, new RuntimeStats());
    }

    /** The interpreters here run no experiments. */
    public void prepareExperiments(Map config) {
    }

    /** The interpreters here report nothing back. */
    public void setCallback(IAoeCallback callback) {
    }

    public void release() {
        interpreter.release();
    }
}
