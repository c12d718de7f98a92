/*
 * Drops clicks that arrive within a short window after the last accepted click and passes the rest
 * to the subclass's onSingleClick. Each listener instance keeps its own timestamp.
 */
package com.didi.drivingrecorder.user.lib.widget.click;

import android.view.View;

/**
 * 防误触的点击事件
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    private long intervalMillis = 350L; // 默认间隔时间为 350ms
    private long lastClickTime;

    private boolean isRapidClick() {
        boolean repeatClick = false;
        long curClickTime = System.currentTimeMillis();
        long timeInterval = curClickTime - lastClickTime;
        // Only accepted clicks move lastClickTime, so the window does not slide: clicks at 1000,
        // 1200 and 1400 ms pass, drop and pass. A zero or negative gap counts as a new click.
        if (0 < timeInterval && timeInterval < intervalMillis) {
            repeatClick = true;
        } else {
            // 记录上次点击事件时间
            lastClickTime = curClickTime;
        }
        return repeatClick;
    }

    @Override
    public void onClick(View v) {
        if (isRapidClick()) {
            return;
        }

        onSingleClick(v);
    }

    public abstract void onSingleClick(View v);

}
