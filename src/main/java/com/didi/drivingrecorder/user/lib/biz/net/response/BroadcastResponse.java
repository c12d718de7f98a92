/*
 * Response whose data field holds a list of DrivingAssistItem entries next to BaseResponse2's code
 * and msg; data is null until set.
 */
package com.didi.drivingrecorder.user.lib.biz.net.response;

import com.didi.drivingrecorder.user.lib.ui.activity.new_adas.DrivingAssistItem;

import java.util.List;

/**
 * 通知信息广播
 */
public class BroadcastResponse extends BaseResponse2 {

    private List<DrivingAssistItem> data;

    public List<DrivingAssistItem> getData() {
        return data;
    }

    public void setData(List<DrivingAssistItem> data) {
        this.data = data;
    }
}
