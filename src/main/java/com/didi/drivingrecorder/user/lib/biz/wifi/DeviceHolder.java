/*
 * Process-wide holder for one Device with null-tolerant reads: while no device is set, the id is
 * null and the model check is false.
 */
package com.didi.drivingrecorder.user.lib.biz.wifi;

import android.text.TextUtils;

import com.didi.drivingrecorder.user.lib.biz.net.response.Device;

public class DeviceHolder {
    private static DeviceHolder instance;
    private Device device;


    private DeviceHolder() {
    }

    public static DeviceHolder getInstance() {
        if (instance == null) {
            synchronized (DeviceHolder.class) {
                if (instance == null) {
                    instance = new DeviceHolder();
                }
            }
        }
        return instance;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public String getDeviceId() {
        if (device != null) {
            return device.getDeviceId();
        }
        return null;
    }

    /**
     * True only when the model is exactly the lowercase text "s"; "S", an empty model and a null
     * model all give false.
     */
    public boolean isModelS() {
        if (device == null) {
            return false;
        }
        if (!TextUtils.isEmpty(device.getModel())) {
            return "s".equals(device.getModel());
        }
        return false;
    }


}
