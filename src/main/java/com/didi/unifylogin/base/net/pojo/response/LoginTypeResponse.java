/*
 * Response listing login types as strings, with the request id, trace id and time strings from the
 * same body.
 */
package com.didi.unifylogin.base.net.pojo.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A final class with final accessors, so none of them can be overridden.
 */
public final class LoginTypeResponse extends BaseResponse implements Serializable {

    /**
     * The keys are requestid, traceid and time. The empty-string defaults remain when a key is
     * absent, because Gson runs the field initializers through the implicit constructor.
     */
    @SerializedName("requestid")
    private String requestId = "";

    @SerializedName("traceid")
    private String traceId = "";

    @SerializedName("time")
    private String time = "";

    /**
     * This field has no default, so getLoginTypeList returns null when login_type_list is missing.
     */
    @SerializedName("login_type_list")
    private List<String> loginTypeList;

    public final String getRequestId() {
        return requestId;
    }

    public final void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public final String getTraceId() {
        return traceId;
    }

    public final void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public final String getTime() {
        return time;
    }

    public final void setTime(String time) {
        this.time = time;
    }

    public final List<String> getLoginTypeList() {
        return this.loginTypeList;
    }

    public final void setLoginTypeList(List<String> loginTypeList) {
        this.loginTypeList = loginTypeList;
    }
}
