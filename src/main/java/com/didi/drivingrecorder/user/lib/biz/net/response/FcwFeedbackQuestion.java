package com.didi.drivingrecorder.user.lib.biz.net.response;

import java.io.Serializable;

public class FcwFeedbackQuestion implements Serializable {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public FcwFeedbackQuestion(int id, String title) {
        this.id = id;
        this.title = title;
    }
}
