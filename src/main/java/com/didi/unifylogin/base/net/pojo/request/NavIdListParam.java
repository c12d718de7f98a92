package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

/**
 * Asks for the app's navigation ids.
 */
public class NavIdListParam extends BaseParam {

    public NavIdListParam(Context context, int scene) {
        super(context, scene);
    }
}
