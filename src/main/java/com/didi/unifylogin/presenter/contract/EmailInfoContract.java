package com.didi.unifylogin.presenter.contract;

import com.didi.unifylogin.base.presenter.BasePresenter;

public interface EmailInfoContract extends BasePresenter {
    void loadEmailInfo();

    void onResend();
}
