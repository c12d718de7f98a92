package com.didi.unifylogin.base.net.pojo.response;

/**
 * The reply to activeBizAccount.
 */
public class ActiveBizAccountResponse extends BaseResponse {
}
