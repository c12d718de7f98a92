/*
 * Response that adds a single long exam id to BaseResponse2's code and msg; the id is 0 until set.
 */
package com.didi.drivingrecorder.user.lib.biz.net.response;

public class ControlCheckResponse extends BaseResponse2 {
    private long examId;

    public long getExamId() {
        return examId;
    }

    public void setExamId(long examId) {
        this.examId = examId;
    }
}
