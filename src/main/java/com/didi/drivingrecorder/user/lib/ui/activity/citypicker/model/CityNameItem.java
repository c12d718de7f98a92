/*
 * Holds one city name for the recent-cities header; the presenter sets only the name.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.citypicker.model;

public class CityNameItem {
    private String name;
    private int position;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

}
