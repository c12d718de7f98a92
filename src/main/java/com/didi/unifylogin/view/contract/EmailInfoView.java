package com.didi.unifylogin.view.contract;

public interface EmailInfoView extends BaseLoginView {
    void showLoadError();

    void showEmailInfo(int emailStatus, long activationTime);

    void showEmailSent();
}
