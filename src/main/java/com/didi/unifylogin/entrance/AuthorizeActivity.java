/*
 * Reads the first qr_code_sign query value from the launching intent's data URI and hands it on as
 * the messenger's temp data, for a flow that starts in the QR-confirm state with no specific login
 * scene. When the intent has no data URI the activity finishes straight away. When the flow ends
 * it simply closes.
 */
package com.didi.unifylogin.entrance;

import android.content.Intent;
import android.os.Bundle;

import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.view.BaseActivity;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.LogUtil;

import java.util.List;

/**
 * 扫码登录授权页
 */
public class AuthorizeActivity extends BaseActivity {

    private String qrCodeSign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The sign is parsed before super.onCreate, so qrCodeSign already holds its value when any
        // base-class setup runs.
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            LogUtil.log(logTag + " intent data: " + intent.getData());
            // The parameter may repeat, and only the first value is kept:
            // "?qr_code_sign=a&qr_code_sign=b" yields "a". If it is absent the list is empty and
            // qrCodeSign stays null.
            List<String> qrCodeSignList = intent.getData().getQueryParameters("qr_code_sign");
            if (qrCodeSignList != null && qrCodeSignList.size() > 0) {
                qrCodeSign = qrCodeSignList.get(0);
            }
            super.onCreate(savedInstanceState);
        } else {
            // finish first, so the base class shows no page; super.onCreate must still run.
            finish();
            super.onCreate(savedInstanceState);
        }

    }

    /**
     * 流程结束
     */
    @Override
    public void onFlowFinish(int result, FragmentMessenger messenger) {
        LogUtil.log(logTag + " onFlowFinish result: " + result);
        finish();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public LoginScene getLoginScene() {
        return LoginScene.SCENE_UNDEFINED;
    }

    @Override
    public LoginState getLoginState() {
        return LoginState.STATE_CONFIRM_QRC;
    }

    @Override
    protected FragmentMessenger buildMessenger() {
        // The temp data is null when the URI carried no qr_code_sign.
        return super.buildMessenger().setTempData(qrCodeSign);
    }
}
