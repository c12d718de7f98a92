/*
 * Phone-number page whose mode is chosen by the encryptedCell intent extra. A non-empty value
 * selects the retrieve scene in the confirm-phone state, and the messenger carries both the masked
 * and the encrypted cell. Otherwise it runs the set-phone scene, starting at the agreement step or
 * directly at new-phone entry depending on LoginConfig. On success it clears login info, stores
 * the new cell, toasts and sends a tracking event, then after 2000 ms notifies the screen callback
 * and closes.
 */
package com.didi.unifylogin.entrance;

import android.os.Bundle;
import android.text.TextUtils;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.view.BaseActivity;
import com.didi.unifylogin.base.view.LoginUiHelper;
import com.didi.unifylogin.core.LoginConfig;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.listener.LoginListenerRegistry;
import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.LogUtil;

/**
 * 手机号输入页。
 * 1、设置手机号
 * 2、找回登录
 */
public class SetPhoneActivity extends BaseActivity {

    private String desensitizedCell;
    private String encryptedCell;

    /**
     * 流程结束回调
     */
    @Override
    public void onFlowFinish(final int result, FragmentMessenger messenger) {
        LogUtil.log(logTag + " onFlowFinish result: " + result);
        if (result == RESULT_OK) {
            LoginStore.getInstance().clearLoginInfo();
            // The new cell comes from the messenger that ended the flow and replaces the cleared
            // login info.
            LoginStore.getInstance().updateCell(messenger.getNewCell());
            LoginUiHelper.showToast(getApplicationContext(),
                    getString(R.string.login_unify_set_cell_success));
            // 绑定手机号成功，延迟跳转
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This is rechecked inside the delayed runnable because onDestroy sets the
                    // screen callback to null, possibly during the 2000 ms wait.
                    if (LoginListenerRegistry.getScreenCallback() != null) {
                        LoginListenerRegistry.getScreenCallback().onShowActivity(SetPhoneActivity.this);
                    }
                    setResult(result);
                    finish();
                }
            }, 2 * 1000);
            // The event is sent immediately, not after the delay.
            new EventTracker("tone_p_x_phoechge_sc")
                    .send();
        } else {
            if (LoginListenerRegistry.getScreenCallback() != null) {
                LoginListenerRegistry.getScreenCallback().onShow();
            }
            setResult(result);
            finish();
        }
    }

    /**
     * 构建Messenger，赋值相关参数
     */
    @Override
    protected FragmentMessenger buildMessenger() {
        // A null or empty encryptedCell gives the plain messenger, matching the set-phone mode in
        // getLoginScene and getLoginState.
        if (!TextUtils.isEmpty(encryptedCell)) {
            return super.buildMessenger()
                    .setTempData(desensitizedCell)
                    .setEncryptedCell(encryptedCell);
        }
        return super.buildMessenger();
    }

    /**
     * 取消回调
     */
    @Override
    public void onCancel() {
        LogUtil.log(logTag + " onCancel");
        if (LoginListenerRegistry.getScreenCallback() != null) {
            LoginListenerRegistry.getScreenCallback().onShow();
        }
    }

    /**
     * 登录场景
     */
    @Override
    public LoginScene getLoginScene() {
        if (!TextUtils.isEmpty(encryptedCell)) {
            return LoginScene.SCENE_RETRIEVE;
        }
        return LoginScene.SCENE_SET_PHONE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both extras are read before super.onCreate, so the mode checks already see them during
        // base-class setup. A missing extra leaves the field null.
        desensitizedCell = getIntent().getStringExtra("desensitizedCell");
        encryptedCell = getIntent().getStringExtra("encryptedCell");
        super.onCreate(savedInstanceState);
    }

    /**
     * 页面状态
     */
    @Override
    public LoginState getLoginState() {
        if (!TextUtils.isEmpty(encryptedCell)) {
            return LoginState.STATE_CONFIRM_PHONE;
        }
        // This applies only in set-phone mode. With the agreement shown, the flow starts at
        // STATE_PRE_SET_CELL; otherwise it starts at STATE_NEW_PHONE.
        if (LoginConfig.getShowAgreement()) {
            return LoginState.STATE_PRE_SET_CELL;
        } else {
            return LoginState.STATE_NEW_PHONE;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the screen callback, so a delayed success runnable that runs after
        // destruction skips the notification.
        LoginListenerRegistry.setScreenCallback(null);
    }

}
