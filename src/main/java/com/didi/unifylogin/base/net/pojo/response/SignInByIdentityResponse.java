package com.didi.unifylogin.base.net.pojo.response;

/**
 * The reply to signInByIdentity.
 */
public class SignInByIdentityResponse extends BaseResponse {
}
