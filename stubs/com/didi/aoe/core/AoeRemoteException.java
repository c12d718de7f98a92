// Stand-in for the maker's on-device inference SDK (AoE; not served, an inference engine is not
// rebuilt): a refused call across the service boundary.
package com.didi.aoe.core;

import android.os.RemoteException;

public class AoeRemoteException extends RemoteException {
    public AoeRemoteException(String message) {
        super(message);
    }
}
