package com.didi.drivingrecorder.user.lib.ui.activity.main;

/**
 * How often the automatic agreement dialog was shown on one day; kept as JSON under
 * "dialog_count".
 */
public class DialogCounter {
    private long dayTime;
    private int count;

    public DialogCounter(long dayTime, int count) {
        this.dayTime = dayTime;
        this.count = count;
    }

    public long getDayTime() {
        return dayTime;
    }

    public int getCount() {
        return count;
    }
}
