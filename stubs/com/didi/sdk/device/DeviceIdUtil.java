// Stand-in for the maker's device-id SDK: one random id for this phone, made on first use and kept
// for the life of the process.
package com.didi.sdk.device;

import java.util.UUID;

public final class DeviceIdUtil {
    private static String deviceId;

    private DeviceIdUtil() {
    }

    public static synchronized String getDeviceId() {
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        return deviceId;
    }
}
