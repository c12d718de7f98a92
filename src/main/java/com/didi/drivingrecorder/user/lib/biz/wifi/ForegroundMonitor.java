/*
 * Counts started activities to tell when the app leaves and returns to the foreground. When the
 * count falls to 0, it records whether ConnectState was connected and, if a connect is marked in
 * progress, disconnects through ConnectBizManager. When the first activity starts again and both
 * that record and isConnecting still hold, it posts a dialog offering to reconnect. None of this
 * happens until registerLifecycleCallbacks is called, and each call registers another callback
 * with its own flags.
 */
package com.didi.drivingrecorder.user.lib.biz.wifi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.application.ApplicationDelegate;
import com.didi.drivingrecorder.user.lib.ui.activity.BaseWifiActivity;
import com.didi.drivingrecorder.user.lib.widget.dialog.NewCommonDialog;

import java.util.concurrent.atomic.AtomicInteger;

public class ForegroundMonitor {

    /**
     * Created eagerly when the class loads, so ApplicationDelegate must already provide a context
     * by then.
     */
    @SuppressLint("StaticFieldLeak")
    private final static ForegroundMonitor instance = new ForegroundMonitor();

    private Handler handler;

    private final Context appContext;

    private final AtomicInteger foregroundCount = new AtomicInteger(0);

    private ForegroundMonitor() {
        appContext = ApplicationDelegate.getAppContext();
        initHandler();
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        // The no-argument Handler binds to the looper of the thread that builds the instance. It
        // handles no messages itself and is used only to post work.
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
    }

    public static ForegroundMonitor getInstance() {
        return instance;
    }

    public void registerLifecycleCallbacks() {
        Application application = (appContext instanceof Application ? (Application) appContext : (Application) (appContext
                .getApplicationContext()));
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            // 断开连接时应对连接断开的dialog信息只显示一次
            boolean dialogShowing = false;

            // Whether ConnectState was connected when the last activity stopped; cleared once the
            // return to the foreground is handled.
            boolean connectedOnStop = false;

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The count is checked before it is incremented, so only the first activity coming
                // back can trigger the dialog. disconnect() does not clear isConnecting, so it can
                // still be true here.
                if (foregroundCount.get() == 0 && connectedOnStop
                        && ConnectBizManager.getInstance().isConnecting()) {
                    if (activity instanceof FragmentActivity) {
                        // Posting lets onActivityStarted return before the dialog is built. An
                        // activity that is not a FragmentActivity gets no dialog but still clears
                        // the flag.
                        handler.post(() -> showDialogOnForeground(activity));
                    }
                    connectedOnStop = false;
                }
                foregroundCount.incrementAndGet();
            }

            private void showDialogOnForeground(Activity activity) {
                showDisconnectDialog((FragmentActivity) activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                foregroundCount.decrementAndGet();

                if (foregroundCount.get() == 0) {
                    // Read before disconnect resets the state to 2, so it records whether the link
                    // was up when the app went to the background.
                    connectedOnStop = ConnectState.getInstance().isConnected();

                    if (ConnectBizManager.getInstance().isConnecting()) {
                        Log.d("test_connect", "disconnect");
                        ConnectBizManager.getInstance().disconnect();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            public void showDisconnectDialog(FragmentActivity activity) {
                // Prevents stacked dialogs. Either button clears the flag, and the confirm button
                // also starts the main screen through startMainForReconnect.
                if (dialogShowing) {
                    return;
                }
                new NewCommonDialog.NewCommonDialogBuilder(activity)
                        .setTitle(activity.getString(R.string.dialog_title_wifi_disconnected_foreground))
                        .setContent(activity.getString(R.string.dialog_msg_wifi_disconnected_foreground))
                        .setLeftText("取消").setRightText("确认")
                        .setLeftCallback(this::resetDialogFlag)
                        .setRightCallback(() -> onReconnect(activity)).build().show();
                dialogShowing = true;
                BaseWifiActivity.trackPageEvent("iov_app_dialog_disconnected_foreground", activity);
            }

            private void resetDialogFlag() {
                dialogShowing = false;
            }

            private void onReconnect(FragmentActivity lifecycleOwner) {
                dialogShowing = false;
                BaseWifiActivity.startMainForReconnect(lifecycleOwner);

            }
        });
    }

    public boolean isSingleActivity() {
        return foregroundCount.get() == 1;
    }
}
