package com.didi.unifylogin.base.net.pojo.response;

/**
 * The certification status of the user.
 */
public class IdentityStatusResponse extends BaseResponse {
    /**
     * 0: the identity is certified.
     */
    public int status;
}
