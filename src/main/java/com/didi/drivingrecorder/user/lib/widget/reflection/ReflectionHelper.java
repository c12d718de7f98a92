package com.didi.drivingrecorder.user.lib.widget.reflection;

import android.app.Application;
import android.os.Build;
import android.util.Log;

/**
 * Lets the app reflect on hidden framework members from Android P on, by asking the runtime to
 * exempt them; ReflectionUtils makes the calls.
 */
public class ReflectionHelper {

    public static void init(Application application) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            Class<?> vmRuntime = Class.forName("dalvik.system.VMRuntime");
            Object runtime = ReflectionUtils.invokeStatic(vmRuntime, "getRuntime");
            ReflectionUtils.invokeMethod(runtime, "setHiddenApiExemptions",
                    new Class[]{String[].class}, new Object[]{new String[]{"L"}});
        } catch (ClassNotFoundException e) {
            Log.w("ReflectionHelper", "no VMRuntime", e);
        }
    }
}
