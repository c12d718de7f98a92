/*
 * Authentication request body built on BaseParam, adding a device fingerprint field ddfp. Setters
 * for id token, auth channel, method, ticket and operator each return this for chaining, and
 * matching getters read them back.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.didi.unifylogin.base.device.DeviceFingerprint;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CtrolAuthParam extends BaseParam implements Serializable {

    public CtrolAuthParam(Context context, int scene) {
        super(context, scene);
    }

    /**
     * Filled during construction from DeviceFingerprint.getFingerprint(); there is no setter, so
     * the value sent is whatever the fingerprint was when this object was created.
     */
    private String ddfp = DeviceFingerprint.getFingerprint();
    /**
     * 认证通知Server的参数
     */
    @SerializedName("id_token")
    private String idToken;
    @SerializedName("auth_channel")
    private String authChannel;
    private String method;

    public CtrolAuthParam setIdToken(String idToken) {
        this.idToken = idToken;
        return this;
    }

    public CtrolAuthParam setAuthChannel(String authChannel) {
        this.authChannel = authChannel;
        return this;
    }

    public CtrolAuthParam setMethod(String method) {
        this.method = method;
        return this;
    }

    private String ticket;

    public CtrolAuthParam setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    private String operator;

    public CtrolAuthParam setOperator(String operator) {
        this.operator = operator;
        return this;
    }

    public String getOperator() {
        return operator;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getAuthChannel() {
        return authChannel;
    }

    public String getMethod() {
        return method;
    }

    public String getTicket() {
        return ticket;
    }
}
