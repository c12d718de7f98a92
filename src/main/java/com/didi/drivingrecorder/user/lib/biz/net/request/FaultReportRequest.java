package com.didi.drivingrecorder.user.lib.biz.net.request;

import java.io.Serializable;

public class FaultReportRequest implements Serializable {
    private long driverId;
    private String comment;
    private String detectFault;
    private String deviceId;
    private String plateNumber;

    public void setDriverId(long driverId) {
        this.driverId = driverId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDetectFault(String detectFault) {
        this.detectFault = detectFault;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }
}
