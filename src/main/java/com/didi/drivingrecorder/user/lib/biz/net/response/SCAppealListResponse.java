/*
 * Response holding the appeal list as SpecialCarAppealBean entries; it extends BaseResponse
 * directly.
 */
package com.didi.drivingrecorder.user.lib.biz.net.response;

import com.didi.drivingrecorder.net.http.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * SC申诉列表 返回
 */

public class SCAppealListResponse extends BaseResponse {

    /**
     * Gson reads and writes this field under the JSON key list, so renaming the Java field leaves
     * the wire name unchanged.
     */
    @SerializedName(value = "list")
    private ArrayList<SpecialCarAppealBean> result;

    public ArrayList<SpecialCarAppealBean> getResult() {
        return result;
    }

    public void setResult(ArrayList<SpecialCarAppealBean> result) {
        this.result = result;
    }
}
