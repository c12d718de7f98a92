/*
 * Called by the ADAS list adapter when a tapped row's entry is null.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.adas;

/**
 * 供 AdasListAdapter 回调列表点击事件
 */

public interface AdasActionListener {
    void onActionRequested();
}
