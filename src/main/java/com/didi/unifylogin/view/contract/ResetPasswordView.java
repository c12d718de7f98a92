package com.didi.unifylogin.view.contract;

import com.didi.unifylogin.base.view.delegate.LoginViewDelegate;

public interface ResetPasswordView extends LoginViewDelegate {
    String getPassword();

    String getNewPassword();

    void finishWithResult(int result);

    void showErrorMessage(String message);
}
