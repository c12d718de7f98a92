/*
 * Mutable record of one device: the constructor sets type, while status stays 0 and device and
 * label stay null until assigned through the public fields.
 */
package com.didi.drivingrecorder.user.lib.biz.model.device;

import com.didi.drivingrecorder.user.lib.biz.net.response.Device;

public class DeviceInfo {
    /** 类型 */
    public int type;

    public int status;

    /** device model */
    public Device device;

    public String label;

    public DeviceInfo(int type) {
        this.type = type;
    }
}
