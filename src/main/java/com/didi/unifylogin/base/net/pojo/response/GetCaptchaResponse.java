package com.didi.unifylogin.base.net.pojo.response;

/**
 * An image captcha.
 */
public class GetCaptchaResponse extends BaseResponse {
    /**
     * The image, base64.
     */
    public String captcha;
}
