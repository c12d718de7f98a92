/*
 * Request body for checking a person's identity details: name, id number and cell, each also
 * settable in an encrypted form sent as cell_encrypted and id_no_encrypted. Setters return this
 * for chaining; the plain and encrypted fields are independent, so nothing here keeps them in
 * step.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

/**
 * 校验实名认证输的信息是否正确
 */

public class CheckIdentityParam extends BaseParam {

    public CheckIdentityParam(Context context, int scene) {
        super(context, scene);
    }

    public String getCell() {
        return cell;
    }

    public CheckIdentityParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public String getName() {
        return name;
    }

    public CheckIdentityParam setName(String name) {
        this.name = name;
        return this;
    }

    public String getIdNo() {
        return idNo;
    }

    public CheckIdentityParam setIdNo(String idNo) {
        this.idNo = idNo;
        return this;
    }

    private String name;
    @SerializedName("id_no")
    private String idNo;
    private String cell;

    /**
     * The two encrypted fields have setters only, so they leave the object solely through
     * serialization and cannot be read back here.
     */
    @SerializedName("cell_encrypted")
    private String cellEncrypted;
    @SerializedName("id_no_encrypted")
    private String idNoEncrypted;

    public CheckIdentityParam setCellEncrypted(String cellEncrypted) {
        this.cellEncrypted = cellEncrypted;
        return this;
    }

    public CheckIdentityParam setIdNoEncrypted(String idNoEncrypted) {
        this.idNoEncrypted = idNoEncrypted;
        return this;
    }
}
