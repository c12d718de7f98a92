// Stand-in for the maker's on-device inference SDK (AoE; not served, an inference engine is not
// rebuilt): where a model's files are.
package com.didi.aoe.model;

import java.io.Serializable;

public class ModelOption implements Serializable {
    private final String modelDir;

    public ModelOption(String modelDir) {
        this.modelDir = modelDir;
    }

    public String getModelDir() {
        return modelDir;
    }

    @Override
    public String toString() {
        return "ModelOption{" + modelDir + "}";
    }
}
