/*
 * Response whose data field holds a list of IconBean entries; data is null until set, not an empty
 * list.
 */
package com.didi.drivingrecorder.user.lib.biz.net.response;

import com.didi.drivingrecorder.user.lib.ui.activity.main.IconBean;

import java.util.ArrayList;

public class IconsResponse extends BaseResponse2 {
    private ArrayList<IconBean> data;

    public ArrayList<IconBean> getData() {
        return data;
    }

    public void setData(ArrayList<IconBean> data) {
        this.data = data;
    }
}
