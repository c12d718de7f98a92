package com.didi.unifylogin.entrance;

import android.os.Bundle;

import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.view.BaseActivity;
import com.didi.unifylogin.config.ConfigType;
import com.didi.unifylogin.core.LoginConfig;
import com.didi.unifylogin.listener.LoginListenerRegistry;
import com.didi.unifylogin.listener.LoginListeners;
import com.didi.unifylogin.recommend.RecommendContext;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LogUtil;
import com.didi.unifylogin.utils.LoginState;

/**
 * 登录页: phone number, code, signed in. The login listeners hear of the sign-in
 * (onActionWithArg with the token) or of the cancel (onAction). Started with the state
 * STATE_SET_PWD it changes the password instead and tells the page callback.
 */
public class OneLoginActivity extends BaseActivity {
    public static final String EXTRA_STATE = "login_state";

    public static ConfigType getConfigType() {
        return LoginConfig.getConfigType();
    }

    public static Object getAbTestGroup() {
        return LoginConfig.getProviderSelectedType();
    }

    private boolean isPasswordChange() {
        return getLoginState() == LoginState.STATE_SET_PWD;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null && !isPasswordChange()) {
            // The phone number page shows at once; another way of signing in may be recommended.
            new RecommendContext(this, (type, params) -> {
                if (!isClosing()) {
                    transform(getRecommendedState(type), FragmentMessenger.instance);
                }
            }).start();
        }
    }

    private static LoginState getRecommendedState(int type) {
        switch (type) {
            case 1:
                return LoginState.STATE_ONE_KEY;
            case 2:
                return LoginState.STATE_RECOMMEND_THIRD;
            case 3:
                return LoginState.STATE_ONE_KEY_HALF_SCREEN;
            default:
                return LoginState.STATE_INPUT_PHONE;
        }
    }

    @Override
    public void onFlowFinish(int result, FragmentMessenger messenger) {
        LogUtil.log(logTag + " onFlowFinish result: " + result);
        if (isPasswordChange()) {
            LoginListeners.PageCallback callback = LoginListenerRegistry.getPageCallback();
            if (callback != null) {
                if (result == RESULT_OK) {
                    callback.onEnterActivity(this);
                } else {
                    callback.onEnter();
                }
            }
        } else if (result == RESULT_OK) {
            for (LoginListeners.ActionCallback callback : LoginListenerRegistry.getActionListeners()) {
                callback.onActionWithArg(this, LoginStore.getInstance().getToken());
            }
        }
        setResult(result);
        finish();
    }

    @Override
    public void onCancel() {
        LogUtil.log(logTag + " onCancel");
        if (isPasswordChange()) {
            if (LoginListenerRegistry.getPageCallback() != null) {
                LoginListenerRegistry.getPageCallback().onEnter();
            }
            return;
        }
        for (LoginListeners.ActionCallback callback : LoginListenerRegistry.getActionListeners()) {
            callback.onAction();
        }
    }

    @Override
    public LoginScene getLoginScene() {
        return isPasswordChange() ? LoginScene.SCENE_UNDEFINED : LoginScene.SCENE_LOGIN;
    }

    @Override
    public LoginState getLoginState() {
        LoginState state = (LoginState) getIntent().getSerializableExtra(EXTRA_STATE);
        return state != null ? state : LoginState.STATE_INPUT_PHONE;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isPasswordChange()) {
            LoginListenerRegistry.setPageCallback(null);
        }
    }
}
