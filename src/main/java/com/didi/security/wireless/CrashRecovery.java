/*
 * Counts launches that end within five seconds in the private wsg_crash_recovery preferences. Once
 * the stored count reaches five, it wipes the wsg_conf entry and WsgDataStore, then reports the
 * count to OmegaSDK five seconds later. Each countCrash call raises the count and posts its
 * removal to the main looper after 5000 ms, so only a process that dies sooner leaves the count
 * raised.
 */
package com.didi.security.wireless;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

public class CrashRecovery {

    private Context context = null;
    private SharedPreferences prefs = null;
    private final String prefsName = "wsg_crash_recovery";
    private final String crashTimesKey = "wsg_crash_times";
    /**
     * Static, so recover acts at most once per process, whatever the number of instances.
     */
    private static volatile boolean recovered = false;

    public CrashRecovery(Context context) {
        this.context = context;
        prefs = getPreferences(context, prefsName);
    }

    void countCrash() {
        if (prefs == null)
            return;

        int crashTimes = prefs.getInt(crashTimesKey, 0);
        // 计数达到5次时执行恢复
        if (crashTimes >= 5) {
            recover();
            final int ct = crashTimes;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("crash_times", ct);
                    OmegaSDK.trackEvent("tech_wsg_crash_recovery", params);
                }
            }, 5000);
            return;
        }
        // commit writes synchronously, so the raised count is on disk before a crash can follow.
        prefs.edit().putInt(crashTimesKey, crashTimes + 1).commit();
        final SharedPreferences fprefs = prefs;
        // 启动5s后，如果没有crash回调, 清理crash计数。
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Removes the key rather than decrementing it, so a single launch that lasts five
                // seconds resets the count to zero.
                fprefs.edit().remove(crashTimesKey).commit();
            }
        }, 5000);
    }

    void recover() {
        if (recovered)
            return;
        // 清理wsg_conf策略
        clearWsgConfig(context);
        WsgDataStore.clear(context);
        // 清理crash计数。
        if (prefs != null) {
            prefs.edit().remove(crashTimesKey).commit();
        }
        // 设置标记
        recovered = true;
    }

    private void clearWsgConfig(Context context) {
        SharedPreferences sp = getPreferences(context, "wsgsdk");
        if (sp != null) {
            sp.edit().remove("wsg_conf").commit();
        }
    }

    private SharedPreferences getPreferences(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}
