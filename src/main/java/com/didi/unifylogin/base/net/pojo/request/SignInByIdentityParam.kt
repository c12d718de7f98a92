/*
 * Request parameters for identity-based sign-in, holding the phone number in both plain and
 * encrypted form, filled in through chainable setters.
 */
package com.didi.unifylogin.base.net.pojo.request

import android.content.Context

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 实名认证登录接口
 */
class SignInByIdentityParam(context: Context) : BaseSensitiveParam(context, -1), Serializable {
    /**
     * 手机号
     */
    private var cell = ""

    /**
     * 加密后的手机号
     */
    @SerializedName("cell_encrypted")
    private var cellEncrypted = ""

    /**
     * Returns this same object so calls can be chained, e.g. setCell(a).setCellEncrypted(b).
     */
    fun setCell(cell: String): SignInByIdentityParam {
        this.cell = cell
        return this
    }

    fun getCell(): String {
        return cell
    }

    /**
     * There is no matching getter; Gson serializes this field under the key cell_encrypted.
     */
    fun setCellEncrypted(cellEncrypted: String): SignInByIdentityParam {
        this.cellEncrypted = cellEncrypted
        return this
    }
}
