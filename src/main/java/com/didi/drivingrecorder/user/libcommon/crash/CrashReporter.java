package com.didi.drivingrecorder.user.libcommon.crash;

import android.app.Application;

/**
 * Crash reporting set up at app init; the implementation is loaded by name.
 */
public interface CrashReporter {
    void init(Application application, String uid, String url);
}
