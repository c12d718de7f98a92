/*
 * Request body for deleting an account, carrying a ticket, a verification code with its code type,
 * and the cell number in plain or encrypted form. It has setters only, each returning this for
 * chaining, so the values leave the object through serialization.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 删除开放账户
 */

public class DeleteAccountParam extends BaseSensitiveParam implements Serializable{

    public DeleteAccountParam(Context context, int scene) {
        super(context, scene);
    }

    private String ticket;
    private String code;
    private String cell;

    /**
     * Sent under code_type; as an int it stays 0 when setCodeType is never called.
     */
    @SerializedName("code_type")
    private int codeType;

    @SerializedName("cell_encrypted")
    private String cellEncrypted;

    public DeleteAccountParam setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    public DeleteAccountParam setCode(String code) {
        this.code = code;
        return this;
    }

    public DeleteAccountParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public DeleteAccountParam setCodeType(int codeType) {
        this.codeType = codeType;
        return this;
    }

    public DeleteAccountParam setCellEncrypted(String cellEncrypted) {
        this.cellEncrypted = cellEncrypted;
        return this;
    }
}
