/*
 * Verification info response carrying a verify_session_id and a remain count.
 */
package com.didi.unifylogin.base.net.pojo.response;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonElement;

import java.io.Serializable;

public class GetVerifyInfoResponse extends BaseResponse implements Serializable {

    public String verify_session_id;

    public int remain;

    /**
     * Kept as a raw JsonElement, so any JSON shape is accepted and left for later parsing.
     */
    @SerializedName("verify_comment")
    public JsonElement verifyComment;

}
