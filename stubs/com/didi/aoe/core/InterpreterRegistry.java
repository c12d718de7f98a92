// Stand-in for the maker's on-device inference SDK (AoE; not served, an inference engine is not
// rebuilt): the interpreters by model key. No inference engine is here, so none is registered unless
// the app registers one.
package com.didi.aoe.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class InterpreterRegistry {
    private static final InterpreterRegistry instance = new InterpreterRegistry();
    private final Map<String, Interpreter> interpreters = new HashMap<>();

    public static InterpreterRegistry getInstance() {
        return instance;
    }

    public synchronized void register(String modelKey, Interpreter interpreter) {
        interpreters.put(modelKey, interpreter);
    }

    public synchronized Interpreter getInterpreter(Context context, String modelKey) {
        return interpreters.get(modelKey);
    }
}
