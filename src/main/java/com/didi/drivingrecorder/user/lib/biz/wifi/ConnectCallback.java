package com.didi.drivingrecorder.user.lib.biz.wifi;

import com.didi.drivingrecorder.user.lib.biz.model.HotsPotInfo;

/**
 * Connection results from ConnectWifiManager. ConnectBizManager posts status 1 for
 * onConnectTimeout and status 4 for onOverTime.
 */
public interface ConnectCallback {

    /**
     * 连接成功
     *
     * @param info conn succ info
     */
    public void onConnected(HotsPotInfo info);

    /**
     * 连接超时
     *
     * @param wifiName conn wifi name
     * @param where    where
     */
    public void onConnectTimeout(String wifiName, String where, String msg, String commandId);

    /**
     * 超时
     */
    public void onOverTime(String wifiName, String where, String msg, String commandId);

    /**
     * 状态更改
     */
    public void onStateChanged(int state);
}
