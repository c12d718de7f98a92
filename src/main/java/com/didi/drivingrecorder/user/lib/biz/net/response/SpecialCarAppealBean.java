package com.didi.drivingrecorder.user.lib.biz.net.response;

import java.io.Serializable;

public class SpecialCarAppealBean implements Serializable {
    private long appealId;
    private long date;
    private String deviceId;
    private int progress;
    private int fail;
    private int success;
    private int total;
    private String reason;
    private String failReason;

    public long getAppealId() {
        return appealId;
    }

    public long getDate() {
        return date;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getFail() {
        return fail;
    }

    public void setFail(int fail) {
        this.fail = fail;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getReason() {
        return reason;
    }

    public String getFailReason() {
        return failReason;
    }
}
