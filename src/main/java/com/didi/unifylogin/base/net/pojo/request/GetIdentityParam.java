package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

/**
 * Asks for the identities of the phone number.
 */
public class GetIdentityParam extends BaseSensitiveParam {
    public GetIdentityParam(Context context, int scene) {
        super(context, scene);
    }
}
