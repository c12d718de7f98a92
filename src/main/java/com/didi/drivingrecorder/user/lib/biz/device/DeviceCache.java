package com.didi.drivingrecorder.user.lib.biz.device;

import com.didi.drivingrecorder.user.lib.biz.net.response.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceCache {
    public static DeviceCache instance;

    private List<Device> devices = new ArrayList<>();
    private HashMap<String, Object> extras = new HashMap<>();

    public static DeviceCache getInstance() {
        if (instance == null) {
            synchronized (DeviceCache.class) {
                if (instance == null) {
                    instance = new DeviceCache();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for an empty list, no match, or a matching device without a plate. With
     * duplicate ids, the first match wins. A null deviceId never matches.
     */
    public String getPlateNumberByDeviceId(String deviceId) {
        if (devices == null || devices.isEmpty()) {
            return null;
        }

        for (Device device : this.devices) {
            if (device.getDeviceId() != null && device.getDeviceId().equals(deviceId)) {
                return device.getPlateNumber();
            }
        }

        return null;
    }

}
