/*
 * Response carrying a device's suspected-collision switch and threshold, plus the device and user
 * ids. It extends BaseResponse directly, so it has none of BaseResponse2's mapping from code to
 * status.
 */
package com.didi.drivingrecorder.user.lib.biz.net.response;

import com.didi.drivingrecorder.net.http.BaseResponse;

/**
 * 碰撞灵敏度获取
 */
public class CollisionConfigResponse extends BaseResponse {

    private String deviceId;

    //是否开启疑似碰撞 1 开启 0 关闭。默认开启
    private int isOpenSuspendCollision = 1;

    /**
     * Holds 0 unless the response sets it; only the switch has a non-zero default.
     */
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
