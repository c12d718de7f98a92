package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

/**
 * Checks the user's name and id number.
 */
public class VerifyPersonInfoParam extends BaseSensitiveParam {
    public VerifyPersonInfoParam(Context context, int scene) {
        super(context, scene);
    }
}
