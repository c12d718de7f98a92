package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

/**
 * Checks the image captcha typed.
 */
public class VerifyCaptchaParam extends BaseParam {
    public VerifyCaptchaParam(Context context, int scene) {
        super(context, scene);
    }
}
