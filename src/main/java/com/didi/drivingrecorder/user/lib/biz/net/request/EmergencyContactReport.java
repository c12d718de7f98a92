package com.didi.drivingrecorder.user.lib.biz.net.request;

import java.io.Serializable;

public class EmergencyContactReport implements Serializable {
    private String driverId;
    private String name;
    private String phone;

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
