/*
 * Request body for reading collision sensitivity settings; it carries only the user id, which is
 * null until set.
 */
package com.didi.drivingrecorder.user.lib.biz.net.request;

import java.io.Serializable;

/**
 * 碰撞灵敏度获取
 */
public class CollisionConfigRequest implements Serializable {
    private String jsUid;

    public String getJsUid() {
        return jsUid;
    }

    public void setJsUid(String jsUid) {
        this.jsUid = jsUid;
    }
}
