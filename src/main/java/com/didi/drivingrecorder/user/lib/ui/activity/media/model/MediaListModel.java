/*
 * Serializable holder for two integer commands, one aimed at an activity and one at a tab, carried
 * between components through MediaListViewModel.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.media.model;

import java.io.Serializable;

public class MediaListModel implements Serializable {
    private int commandToActivity;
    private int commandToTab;

    public int getCommandToTab() {
        return commandToTab;
    }

    public void setCommandToTab(int commandToTab) {
        this.commandToTab = commandToTab;
    }

    public int getCommandToActivity() {
        return commandToActivity;
    }

    public void setCommandToActivity(int commandToActivity) {
        this.commandToActivity = commandToActivity;
    }
}
