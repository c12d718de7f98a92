package com.didi.drivingrecorder.user.crashreporter;

import android.app.Application;
import android.util.Log;

import com.didi.drivingrecorder.user.libcommon.crash.CrashReporter;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes each uncaught exception, with the user id and server it was set up with, to
 * files/crash/ before the previous handler takes over.
 */
public class CrashReporterImpl implements CrashReporter {

    @Override
    public void init(Application application, String uid, String url) {
        File dir = new File(application.getFilesDir(), "crash");
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            dir.mkdirs();
            try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, System.currentTimeMillis() + ".txt")))) {
                out.println("uid=" + uid + " server=" + url + " thread=" + thread.getName());
                error.printStackTrace(out);
            } catch (Exception e) {
                Log.e("CrashReporter", "crash log not written", e);
            }
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }
}
