/*
 * Login success response whose verify_email_texts is kept as a raw JsonElement of any JSON shape.
 */
package com.didi.unifylogin.base.net.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonElement;

public class SignInByCodeResponse extends BaseLoginSuccessResponse {

    @SerializedName("verify_email_texts")
    public JsonElement verifyEmailTexts;
}
