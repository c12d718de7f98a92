package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

/**
 * Sets a password for the signed-in user.
 */
public class SetPasswordParam extends BaseSensitiveParam {
    public SetPasswordParam(Context context, int scene) {
        super(context, scene);
    }
}
