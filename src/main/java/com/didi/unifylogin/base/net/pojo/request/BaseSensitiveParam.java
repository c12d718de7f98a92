package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.didi.unifylogin.base.device.DeviceFingerprint;

/**
 * A request that changes the account: it also names the device (ddfp).
 */
public class BaseSensitiveParam extends BaseParam {
    private String ddfp = DeviceFingerprint.getFingerprint();

    public BaseSensitiveParam(Context context, int scene) {
        super(context, scene);
    }
}
