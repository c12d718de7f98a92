/*
 * Serializable request body carrying a single jsUid, held as a primitive long that defaults to 0.
 */
package com.didi.drivingrecorder.user.lib.biz.net.request;

import java.io.Serializable;

public class PlatenosRequest implements Serializable {

    private long jsUid;

    public long getJsUid() {
        return jsUid;
    }

    public void setJsUid(long jsUid) {
        this.jsUid = jsUid;
    }
}
