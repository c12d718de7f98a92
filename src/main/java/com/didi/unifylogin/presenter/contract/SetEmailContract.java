package com.didi.unifylogin.presenter.contract;

import com.didi.unifylogin.base.presenter.BasePresenter;

public interface SetEmailContract extends BasePresenter {
    void submit();
}
