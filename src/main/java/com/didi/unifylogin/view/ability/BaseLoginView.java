package com.didi.unifylogin.view.ability;

import com.didi.unifylogin.base.view.delegate.LoginViewDelegate;
import com.didi.unifylogin.callback.LoginCallbackHolder;

/**
 * A sign-in page with the law agreement: the phone number page.
 */
public interface BaseLoginView extends LoginViewDelegate {
    boolean isAgreementChecked();

    void shakeLawCheckbox();

    void showLawDialog(LoginCallbackHolder.AgreeListener listener);

    void setLawChecked(boolean lawChecked);

    /**
     * The phone number typed, without spaces.
     */
    String getPhone();
}
