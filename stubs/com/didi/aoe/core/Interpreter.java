// Stand-in for the maker's on-device inference SDK (AoE; not served, an inference engine is not
// rebuilt): one model's interpreter.
package com.didi.aoe.core;

import android.content.Context;

import com.didi.aoe.model.ModelOption;

import java.util.List;

public interface Interpreter {
    boolean init(Context context, List<ModelOption> options);

    Object run(Object input);

    void release();
}
