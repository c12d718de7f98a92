/*
 * Request body describing a Wi-Fi connection for one device: the device id, a video mode flag, an
 * int connect mode, the phone's address, a package name and an int invocation point. All fields
 * keep Java defaults (null, false or 0) until set.
 */
package com.didi.drivingrecorder.user.lib.biz.net.request;

import java.io.Serializable;

public class WifiRequest implements Serializable {

    private String deviceId;

    private boolean videoMode;

    private int connectMode;

    private String phoneAddress;

    private String packageName;

    private int invokePoint;

    public int getInvokePoint() {
        return invokePoint;
    }

    public void setInvokePoint(int invokePoint) {
        this.invokePoint = invokePoint;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * This boolean getter is named with get rather than is, so callers must use getVideoMode.
     */
    public boolean getVideoMode() {
        return videoMode;
    }

    public void setVideoMode(boolean videoMode) {
        this.videoMode = videoMode;
    }

    public int getConnectMode() {
        return connectMode;
    }

    public void setConnectMode(int connectMode) {
        this.connectMode = connectMode;
    }

    public String getPhoneAddress() {
        return phoneAddress;
    }

    public void setPhoneAddress(String phoneAddress) {
        this.phoneAddress = phoneAddress;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
