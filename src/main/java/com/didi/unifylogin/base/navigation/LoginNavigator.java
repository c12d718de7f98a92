package com.didi.unifylogin.base.navigation;

import android.os.Handler;
import android.os.Looper;

import com.didi.unifylogin.base.view.BaseActivity;
import com.didi.unifylogin.base.view.delegate.LoginViewDelegate;
import com.didi.unifylogin.utils.LogUtil;
import com.didi.unifylogin.utils.LoginState;

/**
 * 页面跳转。A page change is posted to the main thread, since presenters may ask for it from a
 * network callback.
 */
public class LoginNavigator {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Shows the page of state {@code to} in the host of {@code view}, carrying the view's
     * messenger on.
     */
    public static void navigate(final LoginState from, final LoginState to, final LoginViewDelegate view) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                BaseActivity host = view.getTitleBar();
                LogUtil.log("LoginNavigator", from + " -> " + to);
                if (host != null && !host.isClosing()) {
                    host.transform(to, view.getFragmentMessenger());
                }
            }
        });
    }

    /**
     * Drops the page changes that have not run yet.
     */
    public static void clear() {
        HANDLER.removeCallbacksAndMessages(null);
    }
}
