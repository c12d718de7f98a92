package com.didi.unifylogin.base.netbiz;

import com.didi.unifylogin.utils.LogUtil;

/**
 * 网络请求日志
 */
public class LoginLog {
    private static final LoginLog INSTANCE = new LoginLog();

    public static LoginLog getInstance() {
        return INSTANCE;
    }

    public void logWithTag(String tag, String msg) {
        LogUtil.logWithTag(tag, msg);
    }

    public void log(String msg) {
        LogUtil.log(msg);
    }
}
