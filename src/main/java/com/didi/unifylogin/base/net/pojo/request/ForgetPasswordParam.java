/*
 * Request body for the forgotten-password flow: it identifies the account by cell, email, name,
 * last name or id number, proves it with a verification code and code type, and carries the new
 * password with its encryption type plus a ticket. Values go in through chained setters returning
 * this and come back out through getters. Annotated fields go out under snake_case keys such as
 * new_password and id_no. Cell and id number each have a separate encrypted field that is only
 * ever set, never read here.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

public class ForgetPasswordParam extends SignInBaseParam {
    public ForgetPasswordParam(Context context, int scene) {
        super(context, scene);
    }
    private String cell;
    private String email;
    private String name;
    @SerializedName("last_name")
    private String lastName;

    public String getIdNum() {
        return idNum;
    }

    public String getLastName() {
        return lastName;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public int getCodeType() {
        return codeType;
    }

    public String getCode() {
        return code;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public String getCell() {
        return cell;
    }

    /**
     * The Java name is idNum but the wire key is id_no, and the accessors are getIdNum and
     * setIdNum.
     */
    @SerializedName("id_no")
    private String idNum;
    @SerializedName("code_type")
    private int codeType;
    private String code;
    @SerializedName("new_password")
    private String newPassword;
    private String ticket;
    /**
     * Sent as password_encrypt_type; as an int it goes out as 0 when unset, and it has a setter
     * but no getter.
     */
    @SerializedName("password_encrypt_type")
    private int passwordEncrypt;
    @SerializedName("cell_encrypted")
    private String cellEncrypted;
    @SerializedName("id_no_encrypted")
    private String idNoEncrypted;


    public ForgetPasswordParam setCell(String cell) {
        this.cell = cell;
        return this;
    }


    public ForgetPasswordParam setNewPassword(String newPassword) {
        this.newPassword = newPassword;
        return this;
    }

    public ForgetPasswordParam setCode(String code) {
        this.code = code;
        return this;
    }

    public ForgetPasswordParam setCodeType(int codeType) {
        this.codeType = codeType;
        return this;
    }

    public ForgetPasswordParam setEmail(String email) {
        this.email = email;
        return this;
    }

    public ForgetPasswordParam setName(String name) {
        this.name = name;
        return this;
    }

    public ForgetPasswordParam setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    public ForgetPasswordParam setIdNum(String idNum) {
        this.idNum = idNum;
        return this;
    }


    public ForgetPasswordParam setPasswordEncrypt(int passwordEncrypt) {
        this.passwordEncrypt = passwordEncrypt;
        return this;
    }

    public ForgetPasswordParam setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    public String getTicket() {
        return ticket;
    }

    public ForgetPasswordParam setCellEncrypted(String cellEncrypted) {
        this.cellEncrypted = cellEncrypted;
        return this;
    }

    public ForgetPasswordParam setIdNoEncrypted(String idNoEncrypted) {
        this.idNoEncrypted = idNoEncrypted;
        return this;
    }
}
