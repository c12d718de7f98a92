/*
 * Runs one-time startup work through an eagerly created singleton. init deletes unused folders,
 * refreshes connection settings from the remote toggle, and initialises FcwConfig, media downloads
 * and ReflectionHelper. It also loads a crash reporter by class name. The initialized flag makes
 * later calls return at once.
 */
package com.didi.drivingrecorder.user.lib.application;

import android.app.Application;

import com.didi.drivingrecorder.user.lib.biz.download.MediaDownloadManager;
import com.didi.drivingrecorder.user.lib.biz.net.ServerConfig;
import com.didi.drivingrecorder.user.lib.biz.common.FcwConfig;
import com.didi.drivingrecorder.user.lib.config.ConnectConfigManager;
import com.didi.drivingrecorder.user.lib.utils.FileUtil;
import com.didi.drivingrecorder.user.lib.widget.reflection.ReflectionHelper;
import com.didi.drivingrecorder.user.libcommon.crash.CrashReporter;
import com.didi.unifylogin.core.ServiceRegistry;

public class AppInitManager {
    private boolean initialized;
    private static AppInitManager instance = new AppInitManager();

    private AppInitManager() {

    }

    public static AppInitManager getInstance() {
        return instance;
    }

    /**
     * The flag is set only after every step has returned, so if one step throws, a later call runs
     * all the steps again.
     */
    public void init(Application application) {
        if (initialized) {
            return;
        }

        FileUtil.deleteUnusedFolders();
        ConnectConfigManager.getInstance().refreshConfig();
        FcwConfig.getInstance().init(application);
         MediaDownloadManager.getInstance().init(application);

        initCrashReporter(application);

        ReflectionHelper.init(application);

        initialized = true;
    }

    /**
     * The reporter implementation is loaded by name, so if it cannot be found, built or
     * initialised, the stack trace is only printed and startup continues.
     */
    private void initCrashReporter(Application application) {
        try {
            CrashReporter reporter =
                    (CrashReporter) Class.forName("com.didi.drivingrecorder.user.crashreporter.CrashReporterImpl").newInstance();
            reporter.init(application,
                    ServiceRegistry.getStoreApi().getUid(),
                    ServerConfig.getIovUrl());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
