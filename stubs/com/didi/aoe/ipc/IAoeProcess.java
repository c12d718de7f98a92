// Stand-in for the maker's on-device inference SDK (AoE; not served, an inference engine is not
// rebuilt): the service's interface. Clients in the same process get the binder's own object
// (asInterface); nothing is marshalled.
package com.didi.aoe.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.didi.aoe.model.InputData;
import com.didi.aoe.model.ModelOption;
import com.didi.aoe.model.ProcessResponse;

import java.util.List;
import java.util.Map;

public interface IAoeProcess extends IInterface {
    void init(String modelKey, List<ModelOption> options) throws RemoteException;

    ProcessResponse process(String modelKey, InputData in) throws RemoteException;

    void release(String modelKey) throws RemoteException;

    void prepareExperiments(String modelKey, Map config) throws RemoteException;

    void setCallback(String modelKey, IAoeCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IAoeProcess {
        private static final String DESCRIPTOR = "com.didi.aoe.ipc.IAoeProcess";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAoeProcess asInterface(IBinder binder) {
            return binder == null ? null : (IAoeProcess) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
