package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

/**
 * Changes the phone number of the signed-in user to cell, proved by the code sent to it.
 */
public class SetCellParam extends BaseSensitiveParam {
    private String ticket;
    private String cell;
    @SerializedName("cell_encrypted")
    private String cellEncrypted;
    private String code;
    @SerializedName("code_type")
    private int codeType;

    public SetCellParam(Context context, int scene) {
        super(context, scene);
    }

    public SetCellParam setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    public SetCellParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public SetCellParam setCellEncrypted(String cellEncrypted) {
        this.cellEncrypted = cellEncrypted;
        return this;
    }

    public SetCellParam setCode(String code) {
        this.code = code;
        return this;
    }

    public SetCellParam setCodeType(int codeType) {
        this.codeType = codeType;
        return this;
    }
}
