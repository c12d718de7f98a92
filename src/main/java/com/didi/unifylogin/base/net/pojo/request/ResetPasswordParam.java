/*
 * Request body for changing a password: cell or encrypted cell, current password, new password,
 * ticket and the password encryption type. All methods besides the constructor are setters that
 * return this so calls chain, and no getters exist, so values leave only through serialization.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 重置密码
 */

public class ResetPasswordParam extends BaseSensitiveParam implements Serializable {
    public ResetPasswordParam(Context context, int scene) {
        super(context, scene);
    }

    private String cell;
    /**
     * password is sent under its own name while newPassword is renamed to new_password, so the two
     * never clash on the wire.
     */
    private String password;
    @SerializedName("new_password")
    private String newPassword;
    private String ticket;

    @SerializedName("password_encrypt_type")
    private int passwordEncrypt;

    @SerializedName("cell_encrypted")
    private String cellEncrypted;

    public ResetPasswordParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public ResetPasswordParam setPassword(String password) {
        this.password = password;
        return this;
    }

    public ResetPasswordParam setNewPassword(String newPassword) {
        this.newPassword = newPassword;
        return this;
    }

    public ResetPasswordParam setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    public ResetPasswordParam setPasswordEncrypt(int passwordEncrypt) {
        this.passwordEncrypt = passwordEncrypt;
        return this;
    }

    public ResetPasswordParam setCellEncrypted(String cellEncrypted) {
        this.cellEncrypted = cellEncrypted;
        return this;
    }
}
