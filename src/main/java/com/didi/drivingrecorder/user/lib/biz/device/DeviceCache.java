/*
 * Keeps the device list in a lazily created singleton and looks devices up by id or plate number
 * with linear scans. setDevices stores a copy of the given list, or an empty list for null, so the
 * lookups always have a list to iterate.
 */
package com.didi.drivingrecorder.user.lib.biz.device;

import com.didi.drivingrecorder.user.lib.biz.net.response.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceCache {
    /**
     * Created on the first getInstance call under the class lock; each later call returns the same
     * object.
     */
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
     * The user's devices as the cloud last listed them (set where the device list arrives).
     */
    public List<Device> getDevices() {
        // Returns the stored list itself, not a copy, so changes the caller makes to it alter the
        // cache.
        return devices;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices == null ? new ArrayList<Device>() : new ArrayList<>(devices);
    }

    /** The device with this id, or null. */
    public Device getDevice(String deviceId) {
        for (Device device : devices) {
            // Devices with a null id are skipped, so a null argument never matches and the method
            // returns null.
            if (device.getDeviceId() != null && device.getDeviceId().equals(deviceId)) {
                return device;
            }
        }
        return null;
    }

    /** The device with this plate number, or null. */
    public Device getDeviceByPlateNum(String plateNum) {
        for (Device device : devices) {
            // Devices with a null plate are skipped, so a null argument finds nothing.
            if (device.getPlateNumber() != null && device.getPlateNumber().equals(plateNum)) {
                return device;
            }
        }
        return null;
    }

    /**
     * Matches the same way as getDevice but returns that device's plate number, which may itself
     * be null.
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
