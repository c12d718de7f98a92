/*
 * Request body for fetching an auth list, with an id token, auth channel, method, ticket and
 * operator; setters return this to chain and getters read each value back. Gson renames only
 * idToken and authChannel, to id_token and auth_channel.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 获取Auth列表的请求参数
 */

public class GetAuthListParam extends BaseParam implements Serializable {
    /**
     * The second argument is named role here, but it is passed straight to the BaseParam
     * constructor in the same position where the other subclasses pass scene.
     */
    public GetAuthListParam(Context context, int role) {
        super(context, role);
    }
    /**
     * 认证通知Server的参数
     */
    @SerializedName("id_token")
    private String idToken;
    @SerializedName("auth_channel")
    private String authChannel;
    private String method;
    private String ticket;

    public GetAuthListParam setIdToken(String idToken) {
        this.idToken = idToken;
        return this;
    }

    public GetAuthListParam setAuthChannel(String authChannel) {
        this.authChannel = authChannel;
        return this;
    }

    public GetAuthListParam setMethod(String method) {
        this.method = method;
        return this;
    }

    public GetAuthListParam setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    private String operator;

    public GetAuthListParam setOperator(String operator) {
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
