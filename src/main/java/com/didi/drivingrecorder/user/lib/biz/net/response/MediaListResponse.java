/*
 * Response holding a list of MediaListBean entries under result; it extends BaseResponse directly
 * rather than BaseResponse2.
 */
package com.didi.drivingrecorder.user.lib.biz.net.response;

import com.didi.drivingrecorder.net.http.BaseResponse;
import com.didi.drivingrecorder.user.lib.utils.GsonUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class MediaListResponse extends BaseResponse implements Serializable {
    private ArrayList<MediaListBean> result;

    public ArrayList<MediaListBean> getResult() {
        return result;
    }

    public void setResult(ArrayList<MediaListBean> result) {
        this.result = result;
    }

    /**
     * Renders the whole object, list included, as JSON through GsonUtil.
     */
    @Override
    public String toString() {
        return GsonUtil.toJson(this);
    }
}
