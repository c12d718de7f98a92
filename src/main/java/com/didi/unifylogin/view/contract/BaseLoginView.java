package com.didi.unifylogin.view.contract;

import com.didi.unifylogin.base.view.delegate.LoginViewDelegate;

/**
 * A page whose input must be complete before it goes on.
 */
public interface BaseLoginView extends LoginViewDelegate {
    void dismissDialog();

    boolean isInputReady();

    void showRetryDialog(Runnable retry);

    void showFallbackView();

    void setInputEnabled(boolean enabled);
}
