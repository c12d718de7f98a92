package com.didi.drivingrecorder.user.lib.biz.net.request;

import java.io.Serializable;

public class FcwFeebackSubmitRequest implements Serializable {
    private int type;
    private String deviceId;
    private String advice;
    private int star;
    private Integer problem;

    public void setType(int type) {
        this.type = type;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAdvice(String advice) {
        this.advice = advice;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public void setProblem(Integer problem) {
        this.problem = problem;
    }
}
