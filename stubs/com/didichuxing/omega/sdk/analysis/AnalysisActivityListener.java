// Stand-in for the maker's analytics SDK (not served): follows the activity on screen, registered
// by OmegaSDK.init.
package com.didichuxing.omega.sdk.analysis;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class AnalysisActivityListener implements Application.ActivityLifecycleCallbacks {
    private static WeakReference<Activity> curActivity = new WeakReference<>(null);

    public static void register(Context context) {
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new AnalysisActivityListener());
        }
    }

    public static Activity getCurActivity() {
        return curActivity.get();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        curActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (curActivity.get() == activity) {
            curActivity = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
