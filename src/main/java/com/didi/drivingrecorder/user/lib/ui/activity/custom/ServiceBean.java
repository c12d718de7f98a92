package com.didi.drivingrecorder.user.lib.ui.activity.custom;

import java.io.Serializable;

/**
 * One service contact shown by CustomServiceActivity: who, which number, when they answer.
 */
public class ServiceBean implements Serializable {
    private String contacts;
    private String phone;
    private String serviceTime;

    public ServiceBean(String contacts, String phone, String serviceTime) {
        this.contacts = contacts;
        this.phone = phone;
        this.serviceTime = serviceTime;
    }

    public String getContacts() {
        return contacts;
    }

    public String getPhone() {
        return phone;
    }

    public String getServiceTime() {
        return serviceTime;
    }
}
