package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

/**
 * Asks for the countries the passport serves.
 */
public class CountryRequseParam extends BaseParam {

    public CountryRequseParam(Context context, int scene) {
        super(context, scene);
    }
}
