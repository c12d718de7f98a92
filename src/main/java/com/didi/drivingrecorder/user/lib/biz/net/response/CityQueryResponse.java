/*
 * Typed response wrapper whose only payload is a CityModel, read and set directly.
 */
package com.didi.drivingrecorder.user.lib.biz.net.response;

public class CityQueryResponse extends BaseResponse2{
    private CityModel data;

    public CityModel getData() {
        return data;
    }

    public void setData(CityModel data) {
        this.data = data;
    }
}
