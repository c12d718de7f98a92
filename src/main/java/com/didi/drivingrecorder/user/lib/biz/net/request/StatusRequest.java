package com.didi.drivingrecorder.user.lib.biz.net.request;

import java.io.Serializable;

public class StatusRequest implements Serializable {
    private String plateNumber;
    private String token;

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
