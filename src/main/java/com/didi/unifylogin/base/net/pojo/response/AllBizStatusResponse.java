package com.didi.unifylogin.base.net.pojo.response;

import com.google.gson.annotations.SerializedName;

/**
 * The user's status in every business line.
 */
public class AllBizStatusResponse extends BaseResponse {
    @SerializedName("data")
    private AllBizStatusData statusData;

    public AllBizStatusData getStatusData() {
        return statusData;
    }
}
