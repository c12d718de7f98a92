/*
 * Signs the user out. It sends a sign-off request carrying the current ticket and reason, then at
 * once clears local login data, notifies every registered close listener and refreshes the login
 * type list. Local cleanup does not wait for the server, so a failed sign-off only produces a log
 * line. Calls made while logged out do nothing.
 */
package com.didi.unifylogin.manager;

import android.content.Context;

import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.net.pojo.request.LoginTypeParam;
import com.didi.unifylogin.base.net.pojo.request.SignOffParam;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.net.pojo.response.LoginTypeResponse;
import com.didi.unifylogin.core.ServiceRegistry;
import com.didi.unifylogin.listener.LoginListenerRegistry;
import com.didi.unifylogin.listener.LoginListeners;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.utils.LogUtil;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

/**
 * 登出处理
 */
public class LoginOutManager {
    public LoginOutManager() {
    }

    public void loginOut(final Context context) {
        // Uses this default reason for callers that give none.
        loginOutWithReason(context, "kickOffbyOther");
    }

    public void loginOutWithReason(final Context context, String reason) {
        // Returns before any request, event or listener call.
        if(!ServiceRegistry.getStoreApi().isLoggedIn()) {
            LogUtil.log("loginOut but cur is not login");

            return;
        }

        // The ticket is read here, before clearLoginInfo below, so the sign-off request still
        // carries it.
        final SignOffParam param = new SignOffParam(context, LoginScene.SCENE_LOGINOUT.getSceneNum())
                .setTicket(LoginStore.getInstance().getTicket())
                .setSignOutReason(reason);
        LoginModel.getNet(context).signOff(param, new RpcService.Callback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                handleLoginOutResponse(response);

            }

            @Override
            public void onFailure(IOException e) {
                LogUtil.log("loginOut failure: " + e.getMessage());
            }

            private void handleLoginOutResponse(BaseResponse response) {
                LogUtil.log("loginOut respone " + response.errno);
            }
        });
        new EventTracker("pub_pas_login_log_out_sw").send();
        // Runs right after the request is sent rather than in onSuccess, so local sign-out happens
        // even when the server call fails.
        LoginStore.getInstance().clearLoginInfo();

        // Each close listener is called synchronously on the caller's thread, after local data is
        // already cleared.
        for (LoginListeners.CloseCallback callback : LoginListenerRegistry.getCloseListeners()) {
            callback.onClose();
        }
        LogUtil.info("LoginOutManager", "loginOut , reason is : " + reason);

        // Refreshes the stored login type list once signed out.
        requestLoginType(context);
    }

    private void requestLoginType(final Context context) {
        LoginTypeParam param = new LoginTypeParam(context);
        LoginModel.getNet(context).getLoginType(param, new RpcService.Callback<LoginTypeResponse>() {
            @Override
            public void onSuccess(LoginTypeResponse response) {
                handleLoginTypeResponse(response);
            }

            @Override
            public void onFailure(IOException e) {
                LogUtil.log("LoginOutManager", "loginOut - getLoginType failure " + e.getMessage());

            }

            private void handleLoginTypeResponse(LoginTypeResponse response) {
                if (response == null) {
                    return;
                }
                // Only errno 0 updates the store, writing both the type list and its time. Other
                // codes, null bodies and failures change nothing and only log.
                if (response.errno != 0) {
                    LogUtil.log("LoginOutManager", "loginOut - getLoginType response " + response.errno);

                } else {
                    LogUtil.log("LoginOutManager", "loginOut - getLoginType success " + response.errno);
                    LoginStore.getInstance().setLoginTypeList(response.getLoginTypeList());
                    LoginStore.getInstance().setLoginTypeTime(response.getTime());
                }
            }
        });

    }

}
