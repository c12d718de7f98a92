package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

/**
 * Asks for an image captcha for the phone number.
 */
public class GetCaptchaParam extends BaseParam {
    private String cell;
    @SerializedName("cell_encrypted")
    private String cellEncrypted;

    public GetCaptchaParam(Context context, int scene) {
        super(context, scene);
    }

    public GetCaptchaParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public GetCaptchaParam setCellEncrypted(String cellEncrypted) {
        this.cellEncrypted = cellEncrypted;
        return this;
    }
}
