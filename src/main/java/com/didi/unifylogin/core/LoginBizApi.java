package com.didi.unifylogin.core;

import android.app.Activity;
import android.content.Context;

import com.didi.unifylogin.listener.LoginListeners;

/**
 * 登录、登出及账号相关页面
 */
public interface LoginBizApi {
    void startLogin(Context context);

    void logout(Context context);

    void changePhone(Activity activity, LoginListeners.ScreenCallback callback);

    void changePassword(Activity activity, LoginListeners.PageCallback callback);

    void cancelAccount(Context context, LoginListeners.ActivityEventCallback callback);
}
