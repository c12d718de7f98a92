package com.didi.drivingrecorder.user.lib.widget.view.slidingtablayout.tab;

/**
 * One tab of a CommonTabLayout.
 */
public interface TabEntity {
    String getTabTitle();
}
