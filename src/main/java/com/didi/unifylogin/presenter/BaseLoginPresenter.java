/*
 * Shared base for login-page presenters. It dismisses the page's dialog on pause unless auth is
 * enabled, routes the login-problem action to its state, and gates submission on
 * view.isInputReady, so subclasses only supply proceed for the ready path.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;

import com.didi.unifylogin.base.presenter.BasePresenter2;
import com.didi.unifylogin.config.ConfigType;
import com.didi.unifylogin.core.LoginConfig;
import com.didi.unifylogin.presenter.contract.LoginFlowContract;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.view.contract.BaseLoginView;

public abstract class BaseLoginPresenter<V extends BaseLoginView> extends BasePresenter2<V> implements LoginFlowContract {

    public BaseLoginPresenter(V view, Context context) {
        super(view, context);
    }

    @Override public void onPause() {
        super.onPause();
        if (!authEnabled) {
            view.dismissDialog();
        }
    }

    @Override public void onLoginProblem() {
        applyState(LoginState.STATE_LOGIN_PROBLEM);
    }

    /**
     * 输入不完全的处理方案
     */
    @Override
    public void onSubmit() {
        if (!view.isInputReady()) {
            // Incomplete input takes one of two paths: under the TREATMENT fallback config a retry
            // dialog lets the user push on through forceProceed; any other config shows the
            // fallback view and nothing is submitted.
            if (LoginConfig.getProviderFallbackType() == ConfigType.TREATMENT) {
                view.showRetryDialog(() -> {
                    this.forceProceed();
                });
            } else {
                view.showFallbackView();
            }
        } else {
            proceed();
        }
    }

    /**
     * 强制继续
     */
    private void forceProceed() {
        // Input is turned back on first, then proceed runs just as on the ready path.
        view.setInputEnabled(true);
        proceed();
    }
}
