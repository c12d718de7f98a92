package com.didi.drivingrecorder.user.lib.biz.net.response;

import java.util.Map;

/**
 * The FCW feedback questions: question id to its text.
 */
public class FcwFeedbackQuestionResponse extends BaseResponse2 {
    private Map<Integer, String> data;

    public Map<Integer, String> getData() {
        return data;
    }
}
