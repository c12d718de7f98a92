/*
 * Carries the fields of an authentication request to the server, extending SignInBaseParam with an
 * id token, auth channel, method, ticket, operator and session id. Each setter stores one value
 * and returns this so calls can be chained, and the getters read the same fields back. Where a
 * field is annotated, Gson maps the camelCase name to a snake_case key.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

public class AuthParam extends SignInBaseParam {

    public AuthParam(Context context, int scene) {
        super(context, scene);
    }

    /**
     * 认证通知Server的参数
     */
    @SerializedName("id_token")
    private String idToken;
    @SerializedName("auth_channel")
    private String authChannel;
    private String method;
    @SerializedName("session_id")
    private String sessionId;

    public AuthParam setIdToken(String idToken) {
        this.idToken = idToken;
        return this;
    }

    public AuthParam setAuthChannel(String authChannel) {
        this.authChannel = authChannel;
        return this;
    }

    public AuthParam setMethod(String method) {
        this.method = method;
        return this;
    }

    private String ticket;

    public AuthParam setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    private String operator;

    public AuthParam setOperator(String operator) {
        this.operator = operator;
        return this;
    }

    /**
     * role is not declared in this class but inherited, so this setter changes state held in the
     * superclass part of the object while still returning this for chaining.
     */
    public AuthParam setRole(int role) {
        this.role = role;
        return this;
    }

    public AuthParam setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getRole() {
        return role;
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
