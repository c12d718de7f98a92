/*
 * Response carrying session_id and access_token strings, plus a PromptPageData read from the
 * prompt key.
 */
package com.didi.unifylogin.base.net.pojo.response;

import com.didi.unifylogin.base.net.pojo.entity.PromptPageData;
import com.google.gson.annotations.SerializedName;

public class SetCellResponse extends BaseResponse {
    @SerializedName("session_id")
    public String sessionId;
    @SerializedName("access_token")
    public String accessToken;

    public PromptPageData prompt;
}
