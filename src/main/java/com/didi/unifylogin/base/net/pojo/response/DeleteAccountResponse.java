package com.didi.unifylogin.base.net.pojo.response;

/**
 * The reply to deleteAccount.
 */
public class DeleteAccountResponse extends BaseResponse {
}
