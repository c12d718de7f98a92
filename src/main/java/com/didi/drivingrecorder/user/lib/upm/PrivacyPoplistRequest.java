package com.didi.drivingrecorder.user.lib.upm;

import java.io.Serializable;

public class PrivacyPoplistRequest implements Serializable {
    private int appid;
    private String caller;
    private String token;

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
