package com.didi.unifylogin.base.net;

/**
 * 登录环境
 */
public enum LoginEnvironment {
    DEBUG,
    PRE_RELEASE,
    RELEASE
}
