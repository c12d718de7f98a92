package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

/**
 * Sets the e-mail address of the signed-in user.
 */
public class SetEmailParam extends BaseSensitiveParam {
    public SetEmailParam(Context context, int scene) {
        super(context, scene);
    }
}
