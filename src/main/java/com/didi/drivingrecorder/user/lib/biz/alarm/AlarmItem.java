package com.didi.drivingrecorder.user.lib.biz.alarm;

import java.io.Serializable;

/**
 * One alarm the dashcam raised for the driver: when (milliseconds) and what.
 */
public class AlarmItem implements Serializable {
    private long alarmTime;
    private String content;

    public long getAlarmTime() {
        return alarmTime;
    }

    public String getContent() {
        return content;
    }
}
