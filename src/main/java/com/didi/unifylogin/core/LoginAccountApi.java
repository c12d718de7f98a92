package com.didi.unifylogin.core;

/**
 * 账号相关
 */
public interface LoginAccountApi {
}
