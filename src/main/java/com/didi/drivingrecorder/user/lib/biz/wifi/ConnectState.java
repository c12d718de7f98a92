/*
 * Holds one process-wide connection state number shared by the connect, disconnect and foreground
 * logic. setState and reset change it silently, while setStateAndNotify also posts a DeviceInfo
 * with the new value on EventBus.
 */
package com.didi.drivingrecorder.user.lib.biz.wifi;

import com.didi.drivingrecorder.user.lib.biz.model.device.DeviceInfo;

import org.greenrobot.eventbus.EventBus;

/*
 * 连接状态信息
 *
 */
public class ConnectState {

    // 1 表示已连接，2 为初始/重置后的状态
    private int state = 2;

    private static ConnectState instance;

    public static ConnectState getInstance() {
        if (instance == null) {
            synchronized (ConnectState.class) {
                if (instance == null) {
                    instance = new ConnectState();
                }
            }
        }
        return instance;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStateAndNotify(int state) {
        this.state = state;
        EventBus.getDefault().post(new DeviceInfo(state));
    }

    public int getState() {
        return state;
    }

    public boolean isConnected() {
        return state == 1;
    }

    public boolean isNotConnected() {
        return state != 1;
    }

    /**
     * Silent, unlike setStateAndNotify, so callers post their own event afterwards when listeners
     * need it.
     */
    public void reset() {
        state = 2;
    }
}
