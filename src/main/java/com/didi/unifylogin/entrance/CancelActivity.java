/*
 * Account-cancellation confirmation page. It acts on the flow result only when an activity event
 * callback is registered; otherwise onFlowFinish leaves the page open. On success it clears the
 * stored login info and cache, toasts, and after a 2000 ms delay notifies the callback and closes.
 * Any other result notifies onResume and closes at once. Destroying the page unregisters the
 * callback.
 */
package com.didi.unifylogin.entrance;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.view.BaseActivity;
import com.didi.unifylogin.base.view.LoginUiHelper;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.listener.LoginListenerRegistry;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.LogUtil;

/**
 * 注销确认页
 */
public class CancelActivity extends BaseActivity {


    @Override
    public void onFlowFinish(final int result, FragmentMessenger messenger) {
        LogUtil.log(logTag + " onFlowFinish result: " + result);

        if (LoginListenerRegistry.getActivityEventCallback() != null) {
            if (result == RESULT_OK) {
                LoginUiHelper.showLongToastResId(this, R.string.login_unify_cancel_success);
                // Login info and cache are cleared immediately, before the delayed close, so the
                // store is already empty during the 2000 ms wait.
                LoginStore.getInstance().clearLoginInfo();
                LoginStore.getInstance().clearCache();
                // 注销成功，延迟跳转
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This is checked again inside the runnable because onDestroy may have
                        // cleared the callback during the delay.
                        if (LoginListenerRegistry.getActivityEventCallback() != null) {
                            LoginListenerRegistry.getActivityEventCallback().onResumeActivity(CancelActivity.this);
                        }
                        setResult(result);
                        finish();
                    }
                }, 2 * 1000);
            } else {
                // Unlike success, a failed or cancelled result closes without delay and without
                // clearing any stored data.
                LoginListenerRegistry.getActivityEventCallback().onResume();
                setResult(result);
                finish();
            }
        }
    }

    @Override
    public void onCancel() {
        LogUtil.log(logTag + " onCancel");

        // onCancel only notifies the callback. It neither sets a result nor finishes.
        if (LoginListenerRegistry.getActivityEventCallback() != null) {
            LoginListenerRegistry.getActivityEventCallback().onResume();
        }
    }

    @Override
    public LoginScene getLoginScene() {
        return LoginScene.SCENE_CANCEL;
    }

    @Override
    public LoginState getLoginState() {
        return LoginState.STATE_CANCEL;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the registration means a callback set before launch serves only one page
        // instance.
        LoginListenerRegistry.setActivityEventCallback(null);
    }
}
