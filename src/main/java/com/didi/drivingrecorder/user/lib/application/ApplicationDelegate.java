/*
 * Receives Application lifecycle calls forwarded from the app class and keeps the Application in a
 * static field for global access. attachBaseContext must run first, because it decides once
 * whether this is the main process. The other callbacks return early when it is not. isMainProcess
 * finds the running process whose name equals the package name and compares its pid.
 */
package com.didi.drivingrecorder.user.lib.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.List;

/**
 * ApplicationDelegate.java
 * <p/>
 * 应用启动delegate
 */
public class ApplicationDelegate {

    private static Application sApplication;
    private boolean isMainProcess;

    public static Application getAppContext() {
        return sApplication;
    }

    public void onCreate(Application application) {
        sApplication = application;

        // isMainProcess stays false until attachBaseContext has run, so onCreate stores the
        // Application but skips the main-process work if called earlier.
        if (!isMainProcess) {
            return;
        }
        Log.e("hgt","the ApplicationDelegate---->>>>initApp");
    }

    public void onLowMemory(Application application) {
        if (!isMainProcess) {
            return;
        }
    }

    public void onTrimMemory(Application application, int level) {
        if (!isMainProcess) {
            return;
        }
    }

    public void attachBaseContext(Application application) {
        isMainProcess = isMainProcess(application, android.os.Process.myPid());
    }

    /**
     * Stops at the first process named after the package. It returns false if the list is null, if
     * that process has another pid, or if any exception is thrown.
     */
    public static boolean isMainProcess(Context context, int pid) {
        boolean result = false;
        try {
            String packageName = WsgSecInfo.packageName(context);
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            if (runningApps == null) {
                return false;
            }

            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (packageName.equals(procInfo.processName)) {
                    if (procInfo.pid == pid) {
                        result = true;
                    }
                    break;
                }
            }
        } catch (Exception e) {
        }
        return result;
    }
}
