/*
 * Email status response: the address, activation_time as a long and email_status as an int, on top
 * of the base errno and error fields.
 */
package com.didi.unifylogin.base.net.pojo.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetEmailInfoResponse extends BaseResponse implements Serializable {
    public String email;

    @SerializedName("activation_time")
    public long activationTime;

    @SerializedName("email_status")
    public int emailStatus;
}
