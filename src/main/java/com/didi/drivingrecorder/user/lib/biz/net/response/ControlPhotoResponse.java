package com.didi.drivingrecorder.user.lib.biz.net.response;

public class ControlPhotoResponse extends BaseResponse2 {
    private long jobId;

    public long getJobId() {
        return jobId;
    }
}
