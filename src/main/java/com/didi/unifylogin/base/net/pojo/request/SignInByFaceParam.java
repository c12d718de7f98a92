package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

/**
 * Signs in with a face check.
 */
public class SignInByFaceParam extends SignInBaseParam {
    public SignInByFaceParam(Context context, int scene) {
        super(context, scene);
    }
}
