package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

/**
 * Asks how the user's identity can be checked.
 */
public class VerifyInfoParam extends BaseSensitiveParam {
    public VerifyInfoParam(Context context, int scene) {
        super(context, scene);
    }
}
