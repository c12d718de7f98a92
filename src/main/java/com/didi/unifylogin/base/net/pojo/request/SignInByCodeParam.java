package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

/**
 * Signs in with the code sent to the phone number.
 */
public class SignInByCodeParam extends SignInBaseParam {
    private String cell;
    @SerializedName("cell_encrypted")
    private String cellEncrypted;
    private String code;
    @SerializedName("code_type")
    private int codeType;

    public SignInByCodeParam(Context context, int scene) {
        super(context, scene);
    }

    public SignInByCodeParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public SignInByCodeParam setCellEncrypted(String cellEncrypted) {
        this.cellEncrypted = cellEncrypted;
        return this;
    }

    public SignInByCodeParam setCode(String code) {
        this.code = code;
        return this;
    }

    public SignInByCodeParam setCodeType(int codeType) {
        this.codeType = codeType;
        return this;
    }
}
