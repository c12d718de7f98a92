package com.didi.unifylogin.base.net.pojo.response;

/**
 * The reply to checkPassword.
 */
public class CheckPwdResponse extends BaseResponse {
}
