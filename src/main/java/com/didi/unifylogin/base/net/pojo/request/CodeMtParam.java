/*
 * Request body asking for a verification code for a cell number, with the code type and an
 * optional encrypted cell; setters chain by returning this.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CodeMtParam extends BaseSensitiveParam implements Serializable {

    public CodeMtParam(Context context, int scene) {
        super(context, scene);
    }

    private String cell;

    private int code_type;

    @SerializedName("cell_encrypted")
    private String cellEncrypted;

    public CodeMtParam setCell(String cell) {
        this.cell = cell;
        return this;
    }

    public CodeMtParam setCodeType(int code_type) {
        this.code_type = code_type;
        return this;
    }

    public String getCell() {
        return cell;
    }

    public int getCode_type() {
        return code_type;
    }

    public CodeMtParam setCellEncrypted(String cellEncrypted) {
        this.cellEncrypted = cellEncrypted;
        return this;
    }

}
