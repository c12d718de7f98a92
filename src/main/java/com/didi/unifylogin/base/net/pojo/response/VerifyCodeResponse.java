package com.didi.unifylogin.base.net.pojo.response;

/**
 * The reply to verifyCode.
 */
public class VerifyCodeResponse extends BaseResponse {
}
