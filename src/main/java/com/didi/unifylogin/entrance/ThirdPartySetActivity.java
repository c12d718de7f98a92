/*
 * Hosts the third-party sign-in callbacks and runs no flow of its own. It reports an undefined
 * scene and the third-party-set state, and only logs flow finish and cancel. Every activity result
 * it receives is passed on to each registered third-party login.
 */
package com.didi.unifylogin.entrance;

import android.content.Intent;

import com.didi.thirdpartylogin.base.OneKeyLoginManager;
import com.didi.thirdpartylogin.base.ThirdPartLogin;
import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.view.BaseActivity;
import com.didi.unifylogin.utils.LogUtil;
import com.didi.unifylogin.utils.LoginState;

/**
 * 此Activity 用来接收第三方的onActivityResult回调
 */
public class ThirdPartySetActivity extends BaseActivity {

    @Override
    public void onFlowFinish(int result, FragmentMessenger messenger) {
        LogUtil.log(logTag + " onFlowFinish result: " + result);
    }

    @Override
    public void onCancel() {
        LogUtil.log(logTag + " onCancel");
    }

    @Override
    public LoginScene getLoginScene() {
        return LoginScene.SCENE_UNDEFINED;
    }

    @Override
    public LoginState getLoginState() {
        return LoginState.STATE_THIRD_PARTY_SET;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no registered logins the result stops after the base handling; otherwise every
        // login receives every result, whatever its request code.
        if (OneKeyLoginManager.getThirdPartyLogins() != null) {
            // onActivityResult 设置给第三方管理器
            for (ThirdPartLogin login : OneKeyLoginManager.getThirdPartyLogins()) {
                login.handleActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
