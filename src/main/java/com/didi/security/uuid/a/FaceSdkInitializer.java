/*
 * Calls the cold-launch hook of three face and safety SDKs, each in its own try block, so one that
 * fails or is absent does not stop the rest.
 */
package com.didi.security.uuid.a;

import android.content.Context;

import com.didi.safety.god.manager.SafetyGod;
import com.didichuxing.carface.DiCarFace;
import com.didichuxing.diface.DiFace;

public class FaceSdkInitializer {
    public static void initSdks(Context context) {
        try {
            DiFace.onAppColdLaunch(context);
        } catch (Throwable throwable) {}

        try {
            SafetyGod.onAppColdLaunch(context);
        } catch (Throwable throwable) {}

        try {
            DiCarFace.onAppColdLaunch(context);
        } catch (Throwable throwable) {}
    }
}
