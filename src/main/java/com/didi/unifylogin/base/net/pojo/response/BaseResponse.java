/*
 * Root of every response here, holding errno, the error and text strings and sec_session_id.
 */
package com.didi.unifylogin.base.net.pojo.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    /**
     * Starts at -1, so a body without errno still reads -1 after parsing.
     */
    public int errno = -1;
    public String error;
    public String text;
    @SerializedName("sec_session_id")
    public String secSessionId;
}
