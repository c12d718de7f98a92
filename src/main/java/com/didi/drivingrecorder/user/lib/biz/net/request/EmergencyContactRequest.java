package com.didi.drivingrecorder.user.lib.biz.net.request;

import java.io.Serializable;

public class EmergencyContactRequest implements Serializable {
    private String driverId;

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }
}
