/*
 * Application class that gates startup on a privacy agreement and forwards lifecycle calls to
 * ApplicationDelegate by reflection. attachBaseContext configures PrivacyManager. If no acceptance
 * is stored and the main process is unsigned, it launches the privacy screen and waits for the
 * answer on a background thread. Every process except the privacy process then installs MultiDex,
 * loads the delegate and forwards attachBaseContext, and onCreate and the memory callbacks forward
 * the same way. Activity callbacks keep the latest created or resumed activity in a static field.
 */
package com.didi.drivingrecorder.user.lib.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.base.sdk.core.SdkConfig;
import com.base.sdk.core.SdkContext;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectWifiManager;
import com.didi.drivingrecorder.user.lib.biz.wifi.ForegroundMonitor;
import com.didi.drivingrecorder.user.lib.startup.SdkInitializer;
import com.didi.drivingrecorder.user.lib.ui.activity.PrivacyPolicyActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.SplashActivity;
import com.didi.drivingrecorder.user.lib.upm.PrivacyNetManager;
import com.didi.privacy.manager.PrivacyManager;

import java.lang.reflect.Method;

public class DrivingrecorderUserApplication extends Application implements Application.ActivityLifecycleCallbacks {
    public volatile static boolean privacyPolicyEnabled = true;
    /**
     * Updated by onActivityCreated and onActivityResumed, so it holds the most recently created or
     * resumed activity; nothing in this class clears it.
     */
    private static Activity currentActivity;
    /**
     * Filled lazily by ensureDelegateLoaded, and left null in the privacy process because every
     * dispatch is skipped there.
     */
    private Class delegateClass;
    private Object delegate;
    /**
     * Each lifecycle override compares the current process name against this to skip delegate work
     * in the privacy process.
     */
    private final String privacyProcessName="com.didi.drivingrecorder.user:privacy_policy";

    /**
     * Set true when attachBaseContext launches the privacy screen and false when the sign callback
     * answers; onCreate reads it to decide whether to fetch the privacy popup list.
     */
    public volatile static boolean privacyDialogShowing;//判断隐私弹窗是否正在显示

    @Override
    public void onCreate() {
        super.onCreate();
        SdkContext.init(this);
        Log.i("hgt", "onCreate package name--->" + PrivacyManager.INSTANCE.getProcessName(this)+"   privacyPolicy-->"+privacyPolicyEnabled);
            // dispatchOnCreate rethrows any failure as RuntimeException, so an error there stops
            // app creation in every non-privacy process.
            if(!privacyProcessName.equals(PrivacyManager.INSTANCE.getProcessName(this))){
            Log.i("wh","onCreate init");
            dispatchOnCreate(delegateClass, delegate);

            if (privacyDialogShowing) {
                PrivacyNetManager.fetchPrivacyPopList(this,false,true);
            }
        }

        registerActivityLifecycleCallbacks(this);
        SdkInitializer.getInstance().initOmega(this);
        SdkConfig.set("");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SdkContext.init(this);
        Log.i("hgt", "attachBaseContext package name--->" + PrivacyManager.INSTANCE.getProcessName(this));

            // PrivacyManager is configured here, with the package, the privacy process name, a
            // preference name and key, and SplashActivity, before isMainProcessUnsigned is queried
            // below.
            PrivacyManager.Config privacyConfig = new PrivacyManager.Config(
                    base,
                    getPackageName(),
                    privacyProcessName,
                    "privacy",
                    "privacy_key",
                    SplashActivity.class);
            PrivacyManager.INSTANCE.init(DrivingrecorderUserApplication.this, privacyConfig);
        SharedPreferences sp = getSharedPreferences("privacy", MODE_PRIVATE);
        // Defaults to false. Once the callback stores true on acceptance, this launch path
        // is never taken again.
        boolean is_show = sp.getBoolean("privacy_show", false);
        if (is_show) {

        } else {
            Log.i("hgt","PrivacyManager.INSTANCE.isNeedSignPrivacy()--->"+PrivacyManager.INSTANCE.isMainProcessUnsigned());
            // If the user declines, the callback stores false, so on the next launch this check
            // runs again.
            if (PrivacyManager.INSTANCE.isMainProcessUnsigned()) {
                privacyDialogShowing = true;
                    Intent intent = new Intent(DrivingrecorderUserApplication.this, PrivacyPolicyActivity.class);
                // NEW_TASK is needed because the activity is started from an Application context,
                // not from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("titleId", getResources().getString(R.string.private_authorization_title));
                intent.putExtra("contentId", "");
                intent.putExtra("linkUrl", "");
                startActivity(intent);
                // start with new task flag
                PrivacyManager.PrivacySignedListener callback = new PrivacyManager.PrivacySignedListener() {
                    @Override
                    public void onPrivacyResult(boolean result) {
                        // Writes under the same file and key read above, then clears
                        // privacyDialogShowing.
                        SharedPreferences sp1 = getSharedPreferences("privacy", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp1.edit();
                        editor.putBoolean("privacy_show", result);
                        editor.apply();
                        privacyDialogShowing = false;
                    }
                };
                // The wait blocks until the privacy screen answers, so it runs off the main thread.
                new Thread(() -> PrivacyManager.INSTANCE.waitForPrivacySigned(callback)).start();

                }
            }

        // the privacy policy process skips the delegate setup
        if(!privacyProcessName.equals(PrivacyManager.INSTANCE.getProcessName(this))){
            // Runs right after the wait thread starts, so the main process attaches the delegate
            // while the privacy answer is still pending.
            initApplication();
        }


    }

    private void initApplication() {
        Log.i("wh","MultiDex.install(this);");
        // MultiDex is installed before the delegate is loaded by name, so classes in secondary dex
        // files can be found.
        androidx.multidex.MultiDex.install(this);
        ensureDelegateLoaded();
        // From API 28, WebView will not share one data directory across processes, so each process
        // gets a suffix taken from its own name.
        if (Build.VERSION.SDK_INT >= 28) {
            WebView.setDataDirectorySuffix(getProcessName());
        }
        dispatchAttachBaseContext(delegateClass, delegate);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if(!privacyProcessName.equals(PrivacyManager.INSTANCE.getProcessName(this))){
        dispatchOnLowMemory(delegateClass, delegate);
       }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if(!privacyProcessName.equals(PrivacyManager.INSTANCE.getProcessName(this))){
        dispatchOnTrimMemory(delegateClass, delegate, level);
        }
    }

    /**
     * Like dispatchOnLowMemory, failures are only logged, so a delegate error during a memory
     * callback does not crash the app.
     */
    private void dispatchOnTrimMemory(Class clz, Object obj, int level) {
        try {
            ensureDelegateLoaded();
            Method method = clz.getMethod("onTrimMemory", new Class[]{Application.class, int.class});
            method.setAccessible(true);
            method.invoke(obj, this, level);
        } catch (Exception e) {
            Log.e("DVUApplication", "doOnTrimMemory exception,clazz = " + clz + ",obj = " + obj);
            e.printStackTrace();
        }
    }

    /**
     * Unlike the memory dispatchers, this does not load the delegate itself, so initApplication
     * loads it first; any failure, including a null class, is rethrown as RuntimeException.
     */
    private void dispatchAttachBaseContext(Class clz, Object obj) {
        try {
            Method method = clz.getMethod("attachBaseContext", new Class[]{Application.class});
            method.setAccessible(true);
            method.invoke(obj, this);
        } catch (Exception e) {
            Log.e("DVUApplication", "doAttachBaseContext exception,clazz = " + clz + ",obj = " + obj);
            throw new RuntimeException(e);
        }
    }

    /**
     * After forwarding onCreate, it registers the foreground monitor and initialises
     * ConnectWifiManager; a failure in any of these is rethrown and aborts startup.
     */
    private void dispatchOnCreate(Class clz, Object obj) {
        try {
            ensureDelegateLoaded();
            Method method = clz.getMethod("onCreate", new Class[]{Application.class});
            method.setAccessible(true);
            method.invoke(obj, this);
            ForegroundMonitor.getInstance().registerLifecycleCallbacks();
            ConnectWifiManager.getInstance().init(this);

        } catch (Exception e) {
            Log.e("DVUApplication", "doOnCreate exception,clazz = " + clz + ",obj = " + obj);
            throw new RuntimeException(e);
        }
    }

    private void dispatchOnLowMemory(Class clz, Object obj) {
        try {
            ensureDelegateLoaded();
            Method method = clz.getMethod("onLowMemory", new Class[]{Application.class});
            method.setAccessible(true);
            method.invoke(obj, this);
        } catch (Exception e) {
            Log.e("DVUApplication", "doOnLowMemory exception,clazz = " + clz + ",obj = " + obj);
            e.printStackTrace();
        }
    }

    /**
     * Loads ApplicationDelegate by name with this class loader and creates one instance through
     * its no-argument constructor; later calls reuse it. Errors are only logged, which leaves
     * delegate null.
     */
    private void ensureDelegateLoaded() {
        try {
            if (delegateClass == null || delegate == null) {
                delegateClass = Class.forName("com.didi.drivingrecorder.user.lib.application.ApplicationDelegate", true, getClassLoader());
                delegate = delegateClass.newInstance();
            }
        } catch (ClassNotFoundException e) {
            Log.e("DVUApplication", "class not found , e = " + e.getMessage());
        } catch (Exception e1) {
            Log.e("DVUApplication", "checkAppDelegate Exception , e = " + e1.getMessage());
            e1.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Both create and resume update the reference, so after returning to an existing activity
        // it points at that activity.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
