package com.didi.drivingrecorder.user.lib.biz.net.response;

import java.io.Serializable;

/**
 * The hotspot credentials of a device: account is the SSID; status 0 means the hotspot is on.
 */
public class WifiResponse implements Serializable {
    private String account;
    private String password;
    private String commandId;
    private int status;
    private String message;
    private String error;
    private long responseTime;

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public String getCommandId() {
        return commandId;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getError() {
        return error;
    }

    public long getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }
}
