/*
 * Serializable request body carrying a single jsUid value, held here as a String.
 */
package com.didi.drivingrecorder.user.lib.biz.net.request;

import java.io.Serializable;

public class LatestAppealRequest implements Serializable {

    private String jsUid;

    public String getJsUid() {
        return jsUid;
    }

    public void setJsUid(String jsUid) {
        this.jsUid = jsUid;
    }
}
