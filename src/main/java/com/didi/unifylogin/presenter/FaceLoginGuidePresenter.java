/*
 * Guide page for face login. Starting the guide hands off to a fresh FaceLoginPresenter on the
 * same view, and guide actions either switch to code login or close the page.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;

import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.presenter.BasePresenter2;
import com.didi.unifylogin.presenter.contract.FaceLoginGuideContract;
import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.view.contract.FaceLoginGuideView;

/**
 * 人脸识别引导页逻辑实现
 */
public class FaceLoginGuidePresenter extends BasePresenter2<FaceLoginGuideView>
        implements FaceLoginGuideContract {

    public FaceLoginGuidePresenter(FaceLoginGuideView view, Context context) {
        super(view, context);
    }

    @Override
    public void startFaceLoginGuide() {
        new FaceLoginPresenter(view, context).startFaceLogin();
    }

    @Override
    public void onGuideAction(int action) {
        // 去使用手机号码登录
        if (action == 1) {
            // Action 1 moves to the code-login scene and state and returns before the click event
            // is tracked; action 2 and any other value record the click.
            setScene(LoginScene.SCENE_CODE_LOGIN);
            applyState(LoginState.STATE_CODE);
            return;
        } else if (action == 2) {
            view.finishPage();
        }
        new EventTracker("pub_face_login_guide_ck").track();
    }
}
