/*
 * Request body for device listing: a user id, an int switch flag and an optional city id.
 */
package com.didi.drivingrecorder.user.lib.biz.net.request;

import java.io.Serializable;

public class DevicesRequest implements Serializable {
    private String jsUid;

    //精灵控制开关 0关1开
    private int iconConfigEnable;

    /**
     * cityId is a boxed Long, so it stays null until set, whereas iconConfigEnable defaults to 0.
     */
    public Long getCityId() {
        return cityId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    //城市id
    private Long cityId;

    public int getIconConfigEnable() {
        return iconConfigEnable;
    }

    public void setIconConfigEnable(int iconConfigEnable) {
        this.iconConfigEnable = iconConfigEnable;
    }

    public String getJsUid() {
        return jsUid;
    }

    public void setJsUid(String jsUid) {
        this.jsUid = jsUid;
    }
}
