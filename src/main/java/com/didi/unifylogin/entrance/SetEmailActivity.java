/*
 * Email-setting page that starts the flow in the pre-set-email state of the reset-email scene.
 * When the flow ends, a registered activity callback gets onConfirmActivity for RESULT_OK and
 * onCancelled for any other result, and the page then finishes whether or not a callback is set.
 * onCancel reports onCancelled but does not finish.
 */
package com.didi.unifylogin.entrance;

import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.view.BaseActivity;
import com.didi.unifylogin.listener.LoginListenerRegistry;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.LogUtil;

/**
 * 设置邮箱页。
 */
public class SetEmailActivity extends BaseActivity {

    @Override
    public void onFlowFinish(int result, FragmentMessenger messenger) {
        LogUtil.log(logTag + " onFlowFinish result: " + result);

        if (LoginListenerRegistry.getActivityCallback() != null) {
            if (result == RESULT_OK) {
                LoginListenerRegistry.getActivityCallback().onConfirmActivity(this);
            } else {
                LoginListenerRegistry.getActivityCallback().onCancelled();
            }
        }
        // finish() runs even when no activity callback is registered.
        finish();
    }

    @Override
    public void onCancel() {
        if (LoginListenerRegistry.getActivityCallback() != null) {
            LoginListenerRegistry.getActivityCallback().onCancelled();
        }
    }

    @Override
    public LoginScene getLoginScene() {
        return LoginScene.SCENE_RESET_EMAIL;
    }

    @Override
    public LoginState getLoginState() {
        return LoginState.STATE_PRE_SET_EMAIL;
    }

}
