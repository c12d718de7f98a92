/*
 * Request body that reports one device's suspected-collision settings for a user: an on/off int
 * flag and a threshold, sent with the device and user ids. Its four fields match those of
 * CollisionConfigResponse.
 */
package com.didi.drivingrecorder.user.lib.biz.net.request;

import java.io.Serializable;

/**
 * 碰撞灵敏度上报
 */
public class CollisionConfigReport implements Serializable {

    private String deviceId;

    /**
     * Plain int flag that holds 0 unless set, unlike the response class, where the same flag
     * starts at 1.
     */
    private int isOpenSuspendCollision;

    private int suspendCollisionThreshold;

    private String jsUid;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getIsOpenSuspendCollision() {
        return isOpenSuspendCollision;
    }

    public void setIsOpenSuspendCollision(int isOpenSuspendCollision) {
        this.isOpenSuspendCollision = isOpenSuspendCollision;
    }

    public int getSuspendCollisionThreshold() {
        return suspendCollisionThreshold;
    }

    public void setSuspendCollisionThreshold(int suspendCollisionThreshold) {
        this.suspendCollisionThreshold = suspendCollisionThreshold;
    }

    public String getJsUid() {
        return jsUid;
    }

    public void setJsUid(String jsUid) {
        this.jsUid = jsUid;
    }
}
