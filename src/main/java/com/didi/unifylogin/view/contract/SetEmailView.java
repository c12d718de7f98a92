package com.didi.unifylogin.view.contract;

import com.didi.unifylogin.base.view.delegate.LoginViewDelegate;

public interface SetEmailView extends LoginViewDelegate {
    String getEmailInput();
}
