/*
 * Request body for changing the account email: cell or encrypted cell, verification code and code
 * type, ticket, and the new address sent as new_email. Setters return this for chaining; all plain
 * fields have getters, while the encrypted cell is only set.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 重置Email
 */

public class ResetEmailParam extends BaseSensitiveParam implements Serializable{

    public ResetEmailParam(Context context, int scene) {
        super(context, scene);
    }

    private String cell;
    private String code;

    /**
     * Sent as code_type; it stays 0 when setCodeType is not called.
     */
    @SerializedName("code_type")
    private int codeType;

    private String ticket;

    @SerializedName("new_email")
    private String newEmail;

    @SerializedName("cell_encrypted")
    private String cellEncrypted;

    public ResetEmailParam setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    /**
     * The parameter is called email but fills newEmail; this class has no separate field for the
     * current email.
     */
    public ResetEmailParam setNewEmail(String email) {
        this.newEmail = email;
        return this;
    }

    public ResetEmailParam setCode(String code) {
        this.code = code;
        return this;
    }

    public ResetEmailParam setCodeType(int codeType) {
        this.codeType = codeType;
        return this;
    }

    public ResetEmailParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public String getCell() {
        return cell;
    }

    public String getCode() {
        return code;
    }

    public int getCodeType() {
        return codeType;
    }

    public String getTicket() {
        return ticket;
    }

    public String getNewEmail() {
        return newEmail;
    }

    public ResetEmailParam setCellEncrypted(String cellEncrypted) {
        this.cellEncrypted = cellEncrypted;
        return this;
    }

}
