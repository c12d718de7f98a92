package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

/**
 * Checks a code without signing in.
 */
public class VerifyCodeParam extends BaseSensitiveParam {
    public VerifyCodeParam(Context context, int scene) {
        super(context, scene);
    }
}
