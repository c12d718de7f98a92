package com.didi.unifylogin.presenter.contract;

import com.didi.thirdpartylogin.base.ThirdPartLogin;
import com.didi.unifylogin.base.presenter.BasePresenter;

import java.util.List;

public interface ThirdPartyListContract extends BasePresenter {
    List<ThirdPartLogin> getThirdPartyList();

    void onBack();
}
