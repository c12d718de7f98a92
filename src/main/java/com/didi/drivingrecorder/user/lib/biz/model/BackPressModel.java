/*
 * Serializable holder for a single jsCallbacks string, which stays null until setJsCallbacks is
 * called and is returned unchanged by the getter.
 */
package com.didi.drivingrecorder.user.lib.biz.model;

import java.io.Serializable;

public class BackPressModel implements Serializable {
    private String jsCallbacks;

    public String getJsCallbacks() {
        return jsCallbacks;
    }

    public void setJsCallbacks(String jsCallbacks) {
        this.jsCallbacks = jsCallbacks;
    }
}
