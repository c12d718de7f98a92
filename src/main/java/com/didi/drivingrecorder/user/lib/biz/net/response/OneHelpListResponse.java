/*
 * Response whose data field holds one OneHelpListData object next to BaseResponse2's code and msg;
 * data is null until set.
 */
package com.didi.drivingrecorder.user.lib.biz.net.response;

public class OneHelpListResponse extends BaseResponse2 {

    private OneHelpListData data;

    public OneHelpListData getData() {
        return data;
    }

    public void setData(OneHelpListData data) {
        this.data = data;
    }
}
