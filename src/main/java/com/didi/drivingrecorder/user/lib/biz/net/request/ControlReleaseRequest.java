package com.didi.drivingrecorder.user.lib.biz.net.request;

import java.io.Serializable;

public class ControlReleaseRequest implements Serializable {
    private long driverId;
    private long recordId;

    public void setDriverId(long driverId) {
        this.driverId = driverId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }
}
