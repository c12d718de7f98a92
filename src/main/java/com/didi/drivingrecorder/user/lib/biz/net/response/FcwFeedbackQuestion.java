package com.didi.drivingrecorder.user.lib.biz.net.response;

import androidx.databinding.BaseObservable;

import java.io.Serializable;

public class FcwFeedbackQuestion extends BaseObservable implements Serializable {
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
