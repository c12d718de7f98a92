package com.didi.unifylogin.base.presenter;

import com.didi.unifylogin.utils.LoginState;

/**
 * 页面逻辑
 */
public interface BasePresenter {
    /**
     * Called once the page's views exist.
     */
    default void init() {
    }

    int getSceneNum();

    void applyState(LoginState state);

    default void changeState(LoginState state) {
        applyState(state);
    }

    void onResume();

    void onPause();
}
