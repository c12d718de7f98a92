/*
 * Login success response that adds access_token and session_id strings to the shared login fields.
 */
package com.didi.unifylogin.base.net.pojo.response;

import com.google.gson.annotations.SerializedName;

public class SignInByFaceResponse extends BaseLoginSuccessResponse {
    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("session_id")
    public String sessionId;
}
