package com.didi.unifylogin.base.model;

import android.content.Context;

import com.didi.sdk.util.UiThreadHandler;

import com.didi.unifylogin.base.net.pojo.request.ActiveBizAccountParam;
import com.didi.unifylogin.base.net.pojo.request.AuthParam;
import com.didi.unifylogin.base.net.pojo.request.ConfirmQRParam;
import com.didi.unifylogin.base.net.pojo.request.GetCaptchaParam;
import com.didi.unifylogin.base.net.pojo.request.LoginActionParam;
import com.didi.unifylogin.base.net.pojo.request.LoginTypeParam;
import com.didi.unifylogin.base.net.pojo.request.ResetEmailParam;
import com.didi.unifylogin.base.net.pojo.request.ResetPasswordParam;
import com.didi.unifylogin.base.net.pojo.request.SimpleParam;
import com.didi.unifylogin.base.net.pojo.response.ActionResponse;
import com.didi.unifylogin.base.net.pojo.response.ActiveBizAccountResponse;
import com.didi.unifylogin.base.net.pojo.response.AuthResponse;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.net.pojo.response.GetCaptchaResponse;
import com.didi.unifylogin.base.net.pojo.response.GetEmailInfoResponse;
import com.didi.unifylogin.base.net.pojo.response.IdentityStatusResponse;
import com.didi.unifylogin.base.net.pojo.response.LoginTypeResponse;
import com.didi.unifylogin.base.net.pojo.response.SetEmailResponse;
import com.didi.unifylogin.base.netbiz.LoginNetBiz;
import com.didi.unifylogin.base.netbiz.LoginNetBizImpl;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

/**
 * The login flow's requests, by what they do, over the passport client. Their replies reach the
 * callbacks on the main thread, since the pages change their views in them.
 */
public class LoginModel {
    private static LoginModel instance;
    private final LoginNetBiz net;

    private LoginModel(Context context) {
        net = new LoginNetBizImpl(context);
    }

    public static synchronized LoginModel getInstance(Context context) {
        if (instance == null) {
            instance = new LoginModel(context.getApplicationContext());
        }
        return instance;
    }

    public static LoginNetBiz getNet(Context context) {
        return getInstance(context).net;
    }

    /**
     * Signs in with a third-party token.
     */
    public void auth(AuthParam param, RpcService.Callback<AuthResponse> callback) {
        net.signByAuth(param, onMain(callback));
    }

    /**
     * The pages the passport asks for after login.
     */
    public void loginAction(LoginActionParam param, RpcService.Callback<ActionResponse> callback) {
        net.getPostLoginAction(param, onMain(callback));
    }

    public void activeBizAccount(ActiveBizAccountParam param, RpcService.Callback<ActiveBizAccountResponse> callback) {
        net.activeBizAccount(param, onMain(callback));
    }

    public void checkIdentityStatus(SimpleParam param, RpcService.Callback<IdentityStatusResponse> callback) {
        net.getUserIdentityStatus(param, onMain(callback));
    }

    public void getEmailInfo(SimpleParam param, RpcService.Callback<GetEmailInfoResponse> callback) {
        net.getEmailInfo(param, onMain(callback));
    }

    /**
     * Sends the activation mail again.
     */
    public void resendEmail(SimpleParam param, RpcService.Callback<BaseResponse> callback) {
        net.activateEmail(param, onMain(callback));
    }

    /**
     * Without a code the passport mails one to the new address (errno 41000); with the code it
     * sets the address.
     */
    public void setEmail(ResetEmailParam param, RpcService.Callback<SetEmailResponse> callback) {
        net.resetEmail(param, onMain(callback));
    }

    public void resetPassword(ResetPasswordParam param, RpcService.Callback<BaseResponse> callback) {
        net.resetPassword(param, onMain(callback));
    }

    public void getCaptcha(GetCaptchaParam param, RpcService.Callback<GetCaptchaResponse> callback) {
        net.getCaptcha(param, onMain(callback));
    }

    public void confirmQrLogin(ConfirmQRParam param, RpcService.Callback<BaseResponse> callback) {
        net.confirmQRCodeLogin(param, onMain(callback));
    }

    public void getLoginType(LoginTypeParam param, RpcService.Callback<LoginTypeResponse> callback) {
        net.getLoginType(param, onMain(callback));
    }

    private static <T> RpcService.Callback<T> onMain(final RpcService.Callback<T> callback) {
        return new RpcService.Callback<T>() {
            @Override
            public void onSuccess(T result) {
                UiThreadHandler.post(() -> callback.onSuccess(result));
            }

            @Override
            public void onFailure(IOException e) {
                UiThreadHandler.post(() -> callback.onFailure(e));
            }
        };
    }
}
