/*
 * Common body of login success responses: country id, cell, uid, email, ticket, role and calling
 * code, plus the data object parsed as AllBizStatusData.
 */
package com.didi.unifylogin.base.net.pojo.response;

import com.google.gson.annotations.SerializedName;

public class BaseLoginSuccessResponse extends BaseResponse {

    @SerializedName("country_id")
    public int countryId;

    public String cell;

    public long uid;

    public String email;

    public String ticket;

    /**
     * 用户角色信息
     */
    public int role;

    @SerializedName("country_calling_code")
    public String callingCode;

    /**
     * Private with only a getter, and null when the response has no data key.
     */
    @SerializedName("data")
    private AllBizStatusData statusData;

    public AllBizStatusData getStatusData() {
        return statusData;
    }

}
