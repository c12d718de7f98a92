package com.didi.drivingrecorder.user.lib.biz.net.response;

import java.util.List;

public class CitesResponse extends BaseResponse2 {
    private List<CityModel> data;

    public List<CityModel> getData() {
        return data;
    }
}
