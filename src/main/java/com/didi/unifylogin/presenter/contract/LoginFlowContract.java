package com.didi.unifylogin.presenter.contract;

import com.didi.unifylogin.base.presenter.BasePresenter;

public interface LoginFlowContract extends BasePresenter {
    void onLoginProblem();

    void onSubmit();

    void proceed();
}
