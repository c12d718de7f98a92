package com.didi.unifylogin.base.net;

/**
 * 登录场景，随请求上报
 */
public enum LoginScene {
    SCENE_UNDEFINED(0),
    SCENE_LOGIN(1),
    SCENE_CODE_LOGIN(2),
    SCENE_PWD_LOGIN(3),
    SCENE_FORGETPWD(4),
    SCENE_THIRD_LOGIN(5),
    SCENE_THIRD_ONE_BIND_LOGIN(6),
    SCENE_SET_PHONE(7),
    SCENE_RETRIEVE(8),
    SCENE_CANCEL(9),
    SCENE_RESET_EMAIL(10),
    SCENE_LOGINOUT(11);

    private final int sceneNum;

    LoginScene(int sceneNum) {
        this.sceneNum = sceneNum;
    }

    public int getSceneNum() {
        return sceneNum;
    }
}
