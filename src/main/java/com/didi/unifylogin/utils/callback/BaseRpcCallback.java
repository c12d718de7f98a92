/*
 * Base for RPC callbacks whose responses all pass through handleResponse. It hides the keyboard
 * when loading is shown, shows a network error for a null response and saves any secSessionId to
 * LoginStore. It then lets the subclass's checkBusinessResult decide, and shows the server error
 * text, or the generic error if that text is empty, when the check returns false. onFailure
 * handles transport errors. init must run first, because it sets the context used for error
 * strings.
 */
package com.didi.unifylogin.utils.callback;

import android.content.Context;
import android.text.TextUtils;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.view.BaseActivity;
import com.didi.unifylogin.base.view.delegate.LoginViewDelegate;
import com.didi.unifylogin.store.LoginStore;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

public abstract class BaseRpcCallback<T extends BaseResponse> implements RpcService.Callback{

    protected LoginViewDelegate loginView;
    protected boolean showLoading = true;
    protected Context context;

    @Override
    public void onSuccess(Object t) {
        // Because of erasure, the cast checks only BaseResponse at runtime, so a payload of the
        // wrong subtype fails later in use.
        handleResponse((T)t);
    }

    public BaseRpcCallback(LoginViewDelegate loginView) {
        init(loginView, true);
    }

    public BaseRpcCallback(LoginViewDelegate loginView, boolean needLoading) {
        init(loginView, needLoading);
    }

    public void init(LoginViewDelegate loginView, boolean needLoading) {
        this.loginView = loginView;
        this.showLoading = needLoading;
        // Requires a non-null loginView. Uses the title-bar activity's application context, and
        // falls back to LoginStore's context when there is no activity.
        BaseActivity activity = loginView.getTitleBar();
        if (activity != null) {
            context = activity.getApplicationContext();
        } else {
            context = LoginStore.getContext();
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
        boolean handleResult = checkBusinessResult(response);
        if (!handleResult) {
            loginView.showMessage(TextUtils.isEmpty(response.error) ? context.getResources()
                    .getString(R.string.login_unify_net_error) : response.error);
        }
    }

    @Override
    public void onFailure(IOException e) {
        // Unlike handleResponse, this hides the keyboard whatever showLoading is set to.
        loginView.hideKeyboard();
        loginView.showMessage(R.string.login_unify_net_error);
        e.printStackTrace();
    }

    protected abstract boolean checkBusinessResult(T response);
}
