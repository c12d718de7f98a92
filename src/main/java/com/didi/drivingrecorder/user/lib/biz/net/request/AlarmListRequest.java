package com.didi.drivingrecorder.user.lib.biz.net.request;

import java.io.Serializable;

/**
 * One page of the driver's alarm history; pages count from 1.
 */
public class AlarmListRequest implements Serializable {
    private String driverId;
    private int pageCurrent;
    private int pageSize;

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public void setPageCurrent(int pageCurrent) {
        this.pageCurrent = pageCurrent;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
