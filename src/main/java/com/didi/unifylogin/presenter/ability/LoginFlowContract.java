package com.didi.unifylogin.presenter.ability;

import com.didi.thirdpartylogin.base.ThirdPartLogin;
import com.didi.unifylogin.base.presenter.BasePresenter;

import java.util.List;

/**
 * Logic of the phone number page.
 */
public interface LoginFlowContract extends BasePresenter {
    List<ThirdPartLogin> getThirdPartyLoginList();

    void submitLogin();

    void reportProblems();

    void onPresenterResume();
}
