/*
 * Serializable row model for the driving-assist list, passed to DrivingAssistActivity in an intent
 * extra; switchStatus counts as on when nonzero and is set to 1 or 0, and isExpanded holds the
 * row's panel state.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.new_adas;

import java.io.Serializable;

public class DrivingAssistItem implements Serializable {

    private String name;
    private int switchStatus;
    private String desc;
    private String picUrl;
    private String switchId;

    private boolean isExpanded;

    public String getName() {
        return name;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public int getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(int switchStatus) {
        this.switchStatus = switchStatus;
    }

    public String getDesc() {
        return desc;
    }

    public String getPicUrl() {
        return picUrl;
    }

}
