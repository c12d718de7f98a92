package com.didi.drivingrecorder.user.lib.biz.net.response;

import com.didi.drivingrecorder.net.http.BaseResponse;

public class SpecialCarAppealResponse extends BaseResponse {
    private SpecialCarAppealBean result;

    public SpecialCarAppealBean getResult() {
        return result;
    }
}
