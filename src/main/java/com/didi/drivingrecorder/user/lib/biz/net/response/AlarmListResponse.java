package com.didi.drivingrecorder.user.lib.biz.net.response;

import com.didi.drivingrecorder.net.http.BaseResponse;
import com.didi.drivingrecorder.user.lib.biz.alarm.AlarmItem;

import java.util.List;

/**
 * A page of the alarm history, with the page number and the number of pages.
 */
public class AlarmListResponse extends BaseResponse {
    private List<AlarmItem> oneAlarmHistoryVoList;
    private int pageCurrent;
    private int pageTotal;

    public List<AlarmItem> getOneAlarmHistoryVoList() {
        return oneAlarmHistoryVoList;
    }

    public int getPageCurrent() {
        return pageCurrent;
    }

    public int getPageTotal() {
        return pageTotal;
    }
}
