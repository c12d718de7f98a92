package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

/**
 * Signs in with the password.
 */
public class SignInByPasswordParam extends SignInBaseParam {
    public SignInByPasswordParam(Context context, int scene) {
        super(context, scene);
    }
}
