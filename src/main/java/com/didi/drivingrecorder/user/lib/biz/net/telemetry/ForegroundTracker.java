/*
 * Counts started activities across the whole app and reports to the callback handed out by a(): 1
 * when the count leaves zero, 2 when it returns to zero. The callback is only created on the first
 * a() call, so transitions before that call just move the count. Each return to zero also calls
 * EventSendQueue.sendAsyn, whether or not a callback exists.
 */
package com.didi.drivingrecorder.user.lib.biz.net.telemetry;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.didichuxing.omega.sdk.analysis.EventSendQueue;

import didinet.h;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * App 前后台追踪器：
 * - 通过监听 Activity 的 started/stopped 统计是否在前台。
 */
public class ForegroundTracker implements h.b {
    private AtomicInteger activeCount = new AtomicInteger(0);
    private h.a callback;

    private Context appContext;

    public ForegroundTracker(Context context) {
        // The application context is kept so the listener does not hold on to the context that was
        // passed in.
        appContext = context.getApplicationContext();
        registerLifecycleCallbacks();
    }

    /**
     * 注册一个监听，监听 App 的 Activity 是否都被 stop 了
     */
    private void registerLifecycleCallbacks() {
        //注册 App 的 Activity 生命周期回调
        Application application;
        // This throws ClassCastException unless the application context is an Application.
        if (!(appContext instanceof Application)) {
            application = (Application) appContext.getApplicationContext();
        }else{
            application = (Application) appContext;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // 如果 App 是后台，其实就是 activeCount == 0，然后切换到前台了，
                // 那么会走到这个activity 进来，activeCount ++，app也被切换到前台了
                if (activeCount.get() == 0 && callback != null) {
                    // The check runs before the increment, so only the step from 0 to 1 fires; a
                    // second activity starting moves the count from 1 to 2 with no report.
                    callback.a(1);
                }
                activeCount.incrementAndGet();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The count is decremented first, so the zero check sees the value after this
                // stop. Android starts the next activity before stopping the previous one, so
                // moving between screens never brings the count to zero.
                activeCount.decrementAndGet();
                // 所有 Activity 都已 stop，App 切换到后台
                if (activeCount.get() == 0) {
                    if (callback != null) {
                        callback.a(2);
                    }
                    // 切到后台时触发一次事件发送
                    EventSendQueue.sendAsyn();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

            @Override
            public void onActivityResumed(Activity activity) {}

            @Override
            public void onActivityPaused(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    @Override
    public h.a a() {
        // Creates the callback lazily under a lock and checks for null again inside, so concurrent
        // first calls make only one; it starts with 1.
        if (callback == null) {
            synchronized (this) {
                if (callback == null) {
                    callback = new h.a();
                    // 默认设置为前台
                    callback.a(1);
                }
            }
        }
        return callback;
    }
}
