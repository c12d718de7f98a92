/*
 * Request body pairing a user id with the list of appeal ids whose progress is asked for; both
 * fields stay null until set.
 */
package com.didi.drivingrecorder.user.lib.biz.net.request;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取SC申诉进度 请求
 */
public class AppealsProgressRequest implements Serializable {

    private String jsUid; //用户id

    /**
     * Stored by reference, so later edits to the caller's list show up in this request.
     */
    private ArrayList<Long> appealIds;

    public String getJsUid() {
        return jsUid;
    }

    public void setJsUid(String jsUid) {
        this.jsUid = jsUid;
    }

    public ArrayList<Long> getAppealIds() {
        return appealIds;
    }

    public void setAppealIds(ArrayList<Long> appealIds) {
        this.appealIds = appealIds;
    }
}
