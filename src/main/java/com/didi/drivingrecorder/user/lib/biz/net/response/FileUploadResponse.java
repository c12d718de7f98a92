package com.didi.drivingrecorder.user.lib.biz.net.response;

import com.didi.drivingrecorder.net.http.BaseResponse;

public class FileUploadResponse extends BaseResponse {
    private String url;

    public String getUrl() {
        return url;
    }
}
