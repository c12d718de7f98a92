package com.didi.drivingrecorder.user.lib.biz.net.response;

/**
 * Exam state: step 1 finished (image 1 passed), -1 failed, others still running.
 */
public class ControlResultStateResponse extends BaseResponse2 {
    private int step;
    private int image;

    public int getStep() {
        return step;
    }

    public int getImage() {
        return image;
    }
}
