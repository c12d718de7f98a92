/*
 * Answers login questions from the unified login store: a user counts as logged in when the stored
 * uid is neither empty nor "-1", and the token is read from the same store.
 */
package com.didi.drivingrecorder.user.lib.utils;

import android.text.TextUtils;

import com.didi.unifylogin.core.ServiceRegistry;

public class LoginUtil {

    /**
     * 是否登录
     */
    public static boolean isLoggedIn() {
        String userId = ServiceRegistry.getStoreApi().getUid();
        if (!TextUtils.isEmpty(userId) && !"-1".equals(userId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取token
     */
    public static String getToken() {
        return ServiceRegistry.getStoreApi().getToken();
    }
}
