// Stand-in for the maker's on-device inference SDK (AoE; not served, an inference engine is not
// rebuilt): a request's input, serialized.
package com.didi.aoe.model;

import java.io.Serializable;

public class InputData implements Serializable {
    private final byte[] data;

    public InputData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
