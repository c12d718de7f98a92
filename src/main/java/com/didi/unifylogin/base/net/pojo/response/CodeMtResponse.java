/*
 * Response describing a code: data gives its length and tag, alongside prompt text, code_type and
 * whether voice is supported.
 */
package com.didi.unifylogin.base.net.pojo.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CodeMtResponse extends BaseResponse {
    /**
     * The JSON key data is read into Pattern.
     */
    @SerializedName("data")
    public Pattern pattern;
    public String prompt;

    public int code_type;

    @SerializedName("support_voice")
    public boolean voiceSupport;

    public static class Pattern implements Serializable {
        @SerializedName("code_len")
        public int codeLen;

        @SerializedName("code_tag")
        public String codeTag;
    }
}
