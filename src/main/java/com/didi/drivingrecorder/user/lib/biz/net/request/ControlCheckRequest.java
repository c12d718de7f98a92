package com.didi.drivingrecorder.user.lib.biz.net.request;

import java.io.Serializable;

public class ControlCheckRequest implements Serializable {
    private long gvId;
    private long jobId;

    public void setGvId(long gvId) {
        this.gvId = gvId;
    }

    public void setJobId(long jobId) {
        this.jobId = jobId;
    }
}
