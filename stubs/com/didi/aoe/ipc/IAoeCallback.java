// Stand-in for the maker's on-device inference SDK (AoE; not served, an inference engine is not
// rebuilt): the client's callback handed to the service.
package com.didi.aoe.ipc;

import android.os.IInterface;

public interface IAoeCallback extends IInterface {
}
