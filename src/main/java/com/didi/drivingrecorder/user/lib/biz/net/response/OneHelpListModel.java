package com.didi.drivingrecorder.user.lib.biz.net.response;

import java.io.Serializable;

/**
 * One SOS press: data "1" or "3" in a ride order, "2" outside one.
 */
public class OneHelpListModel implements Serializable {
    private String clientTime;
    private String data;

    public String getClientTime() {
        return clientTime;
    }

    public String getData() {
        return data;
    }
}
