package com.didi.unifylogin.base.net.pojo.response;

/**
 * The reply to verifyPersonInfo.
 */
public class VerifyPersonInfoResponse extends BaseResponse {
}
