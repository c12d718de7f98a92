package com.didi.sdk.util;

import android.app.Application;
import android.content.pm.PackageManager;

public class SystemUtil {
    /**
     * The running app's version name, or "" when it cannot be read.
     */
    public static String getVersionName() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException | RuntimeException e) {
            return "";
        }
    }
}
