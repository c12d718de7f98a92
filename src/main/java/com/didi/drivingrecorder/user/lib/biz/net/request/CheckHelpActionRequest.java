package com.didi.drivingrecorder.user.lib.biz.net.request;

import java.io.Serializable;

public class CheckHelpActionRequest implements Serializable {
    private String deviceId;
    private String plateNumber;
    private int action;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
