package com.didi.unifylogin.presenter.contract;

import com.didi.unifylogin.base.presenter.BasePresenter;

public interface ResetPasswordContract extends BasePresenter {
    void submit();
}
