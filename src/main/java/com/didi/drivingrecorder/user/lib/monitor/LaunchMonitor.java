package com.didi.drivingrecorder.user.lib.monitor;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

import com.didi.drivingrecorder.user.lib.launch.LaunchTimeKeys;
import com.didi.drivingrecorder.user.lib.utils.AppUtils;
import com.didichuxing.omega.sdk.common.record.Event;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Measures the launch of the home screen in milliseconds under the keys of LaunchTimeKeys:
 * "app_launch_time" from process start to the first resume, "launching" from init to the first
 * start, and the spans the screen marks with begin/end ("main_launching", "main_render_time").
 * The times are collected and reported once; disable() drops them.
 */
public class LaunchMonitor {
    private static LaunchMonitor instance;

    private final Map<String, Long> begins = new HashMap<>();
    private final Map<String, Long> durations = new LinkedHashMap<>();
    private final Map<String, Object> collected = new HashMap<>();
    private boolean enabled = true;

    public static synchronized LaunchMonitor getInstance() {
        if (instance == null) {
            instance = new LaunchMonitor();
        }
        return instance;
    }

    public synchronized void begin(String key) {
        if (enabled) {
            begins.put(key, SystemClock.elapsedRealtime());
        }
    }

    /** Ends a span begun before; a second end of the same key does nothing. */
    public synchronized void end(String key) {
        Long start = begins.remove(key);
        if (enabled && start != null) {
            durations.put(key, SystemClock.elapsedRealtime() - start);
        }
    }

    public synchronized void init() {
        enabled = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            begins.put("app_launch_time", Process.getStartElapsedRealtime());
        }
        begin("launching");
    }

    public void onStart() {
        end("launching");
    }

    public void onResume() {
        end("app_launch_time");
    }

    /**
     * Keeps the render keys when the screen was opened with a result from the guide, the basic
     * keys otherwise.
     */
    public synchronized void collect(boolean hasResult, Context context) {
        collected.clear();
        for (Map.Entry<String, Long> entry : durations.entrySet()) {
            String key = entry.getKey();
            if (hasResult ? LaunchTimeKeys.isRenderKey(key) : LaunchTimeKeys.isBasicKey(key)) {
                collected.put(key, entry.getValue());
            }
        }
        collected.put("app_version", AppUtils.getAppVersionName(context));
    }

    public synchronized void report() {
        if (enabled && collected.size() > 1) {
            Event event = OmegaSDK.newEvent("launch_time");
            event.putAllAttrs(new HashMap<>(collected));
            OmegaSDK.trackEvent(event);
        }
        disable();
    }

    public synchronized void disable() {
        enabled = false;
        begins.clear();
        durations.clear();
        collected.clear();
    }

    public synchronized void release() {
        begins.clear();
        durations.clear();
        collected.clear();
    }
}
