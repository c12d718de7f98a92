/*
 * Request body confirming a scanned QR code, carrying a ticket and the code's signature (sent as
 * qr_code_sign); setters return this so they can be chained, and only the signature has a getter.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

public class ConfirmQRParam extends BaseSensitiveParam {

    public ConfirmQRParam(Context context, int scene) {
        super(context, scene);
    }

    private String ticket;
    @SerializedName("qr_code_sign")
    private String codeSign;

    public ConfirmQRParam setCodeSign(String codeSign) {
        this.codeSign = codeSign;
        return this;
    }

    public String getCodeSign() {
        return codeSign;
    }

    public ConfirmQRParam setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }

}
