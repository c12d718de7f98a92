/*
 * Login success response that adds a session id, usertype, mini_bind, credential, roles and signup
 * text to the shared login fields.
 */
package com.didi.unifylogin.base.net.pojo.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AuthResponse extends BaseLoginSuccessResponse {

    @SerializedName("session_id")
    public String sessionId;
    public int usertype;
    public boolean mini_bind;
    public String credential;
    public List<GateKeeperResponse.Role> roles;
    @SerializedName("signup_text")
    public String signupText;

}
