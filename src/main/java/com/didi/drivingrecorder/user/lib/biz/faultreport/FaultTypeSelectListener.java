package com.didi.drivingrecorder.user.lib.biz.faultreport;

/**
 * The fault type picked in the list.
 */
public interface FaultTypeSelectListener {
    void onSelected(FaultTypeBean type);
}
