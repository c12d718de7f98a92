package com.didi.drivingrecorder.user.lib.widget.view.slidingtablayout.listener;

public interface TabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
