package com.didi.drivingrecorder.user.lib.biz.net.request;

import java.io.Serializable;

public class RecallCheckRequest implements Serializable {
    private String deviceId;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
