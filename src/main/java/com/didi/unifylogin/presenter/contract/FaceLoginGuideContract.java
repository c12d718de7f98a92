package com.didi.unifylogin.presenter.contract;

import com.didi.unifylogin.base.presenter.BasePresenter;

public interface FaceLoginGuideContract extends BasePresenter {
    void startFaceLoginGuide();

    void onGuideAction(int action);
}
