package com.didi.drivingrecorder.user.lib.biz.net.response;

/**
 * The marketing message switch: 1 on, 0 off.
 */
public class QuerySwitchResponse extends BaseResponse2 {
    private Integer data;

    public Integer getData() {
        return data;
    }
}
