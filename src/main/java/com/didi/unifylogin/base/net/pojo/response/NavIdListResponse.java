/*
 * Response whose data object is parsed straight into AllBizStatusData.AppData. getmAppData returns
 * that public field, which is null when data is absent.
 */
package com.didi.unifylogin.base.net.pojo.response;

import com.google.gson.annotations.SerializedName;

public class NavIdListResponse extends BaseResponse {

    @SerializedName("data")
    public AllBizStatusData.AppData mAppData;

    public AllBizStatusData.AppData getmAppData() {
        return mAppData;
    }
}
