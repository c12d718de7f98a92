package com.didi.drivingrecorder.user.lib.biz.net.response;

import java.io.Serializable;
import java.util.ArrayList;

public class AdResponse extends BaseResponse2 {
    private ArrayList<AdModel> data;

    public ArrayList<AdModel> getData() {
        return data;
    }

    public static class AdModel implements Serializable {
        private String url;
        private String imgUrl;

        public String getUrl() {
            return url;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
