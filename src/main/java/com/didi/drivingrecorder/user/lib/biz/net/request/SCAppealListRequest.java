/*
 * Request body for the appeal list; it carries only the user id, which stays null until set.
 */
package com.didi.drivingrecorder.user.lib.biz.net.request;

import java.io.Serializable;

/**
 * SC申诉列表 请求
 */
public class SCAppealListRequest implements Serializable {

    private String jsUid; //用户id

    public String getJsUid() {
        return jsUid;
    }

    public void setJsUid(String jsUid) {
        this.jsUid = jsUid;
    }

}
