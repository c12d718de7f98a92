package com.didi.dr.util;

/**
 * 从业务层获取一些信息
 */
public interface DeviceInfoProvider {

    /**
     * 设备唯一符
     */
    String getDeviceId();

    /**
     * 版本号 [versionName,versionCode]
     */
    String[] getVersionInfo();

}
