package com.didi.drivingrecorder.user.lib.biz.model;

import java.io.Serializable;

/**
 * An agreement the user grants: status 1 granted, 0 not.
 */
public class Agreement implements Serializable {
    private long id;
    private int status;

    public void setId(long id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
