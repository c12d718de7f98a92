package com.didi.drivingrecorder.user.lib.biz.net.response;

import java.util.List;

public class DevicesResponse extends BaseResponse2 {
    private List<Device> data;

    public List<Device> getData() {
        return data;
    }
}
