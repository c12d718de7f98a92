/*
 * Adds login-specific errno handling in front of the base RPC flow. handleResponse repeats the
 * base null check and session save, then asks handleErrorCode about three codes. 41071 stores the
 * uid and moves the presenter to the multi-identity state. 41072 shows a timeout message, tracks
 * an event and finishes the view. 41075 shows an upgrade message and tracks an event. Any other
 * errno goes to super.handleResponse, which ends in the subclass's checkBusinessResult.
 */
package com.didi.unifylogin.utils.callback;

import android.text.TextUtils;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.presenter.BasePresenter;
import com.didi.unifylogin.base.view.delegate.LoginViewDelegate;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.utils.LoginState;

public abstract class LoginResponseCallback<T extends BaseLoginSuccessResponse> extends BaseRpcCallback<T> {

    /**
     * The presenter is used only to change the login state, and stays null when none is given.
     */
    protected BasePresenter loginListener;

    @Override
    public void onSuccess(Object t) {
        handleResponse((T)t);
    }

    public LoginResponseCallback(LoginViewDelegate loginView, BasePresenter presenter, boolean needLoading) {
        super(loginView, needLoading);
        if (presenter != null) {
            this.loginListener = presenter;
        }
    }

    public void handleResponse(T response) {
        if (showLoading) {
            loginView.hideKeyboard();
        }
        if (response == null) {
            loginView.showMessage(R.string.login_unify_net_error);
            return;
        }
        if (response.secSessionId != null) {
            LoginStore.getInstance().setSecSessionId(response.secSessionId);
        }
        boolean handleResult = handleErrorCode(response);
        // 通用失败处理
        if (!handleResult) {
            // The super call repeats hideKeyboard and the secSessionId save, then runs
            // checkBusinessResult and the generic error message.
            super.handleResponse(response);
        }
    }

    protected boolean handleErrorCode (BaseLoginSuccessResponse response) {
        // Returning true marks the code as handled, which skips the generic path entirely.
        switch (response.errno) {
            case 41071:
                if (loginView!= null) {
                    loginView.hideKeyboard();
                }
                LoginStore store = LoginStore.getInstance();
                store.setUid(response.uid);
                if (loginListener != null) {
                    loginListener.changeState(LoginState.STATE_MULTI_IDENTITY);
                }
                return true;
            case 41072:
                if (loginView != null) {
                    loginView.hideKeyboard();
                    // The server's error text wins; the local timeout string is used only when
                    // that text is empty.
                    loginView.showMessage(TextUtils.isEmpty(response.error) ? context.getString(R.string.login_unify_request_timeout) : response.error);
                    EventTracker.trackEvent("pub_pas_login_authentication_overtime_sw");
                    loginView.finish();
                }
                return true;
            case 41075:
                if (loginView != null) {
                    loginView.hideKeyboard();
                    loginView.showMessage(TextUtils.isEmpty(response.error) ? context.getString(R.string.login_unify_login_update_app_toast) : response.error);
                    EventTracker.trackEvent("pub_pas_login_version_upgrade_sw");
                }
                return true;
        }
        return false;
    }
}
