package com.didi.drivingrecorder.user.lib.biz.net.request;

import com.didi.drivingrecorder.user.lib.ui.activity.new_adas.DrivingAssistItem;
import java.io.Serializable;
import java.util.ArrayList;

public class SwitchBroadcastRequest implements Serializable {
    private long timestamp;
    private String uniqueKey;
    private String deviceId;
    private ArrayList<DrivingAssistItem> broadCastSwitchStatus;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setBroadCastSwitchStatus(ArrayList<DrivingAssistItem> broadCastSwitchStatus) {
        this.broadCastSwitchStatus = broadCastSwitchStatus;
    }
}
