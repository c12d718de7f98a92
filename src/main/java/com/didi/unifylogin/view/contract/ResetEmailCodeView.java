package com.didi.unifylogin.view.contract;

import android.view.View;

import com.didi.unifylogin.base.view.delegate.LoginViewDelegate;

/**
 * The code page.
 */
public interface ResetEmailCodeView extends LoginViewDelegate {
    String getCodeInput();

    void showLoadError();

    /**
     * The code was sent; a refused send only shows the refusal.
     */
    void onCodeSent();

    void showDialog(String title, String message, String buttonText, View.OnClickListener listener);

    /**
     * Ends the host's flow with the result (-1: done).
     */
    void finishWithResult(int result);
}
