package com.didi.unifylogin.core;

/**
 * 登录状态查询
 */
public interface LoginStoreApi {
    boolean isLoggedIn();

    String getSessionToken();

    String getToken();

    String getUid();

    long getUserId();

    String getPhone();

    int getRole();

    boolean isVerifiedAccount();

    int getSessionType();

    boolean isBizLogin(int bizId);
}
