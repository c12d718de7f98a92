/*
 * Response pairing BaseResponse2's code and msg with a single data object.
 */
package com.didi.drivingrecorder.user.lib.biz.net.response;

/******************************************
 * 新wifi网络结果，它的data为WifiResponse
 *****************************************/
public class NewWifiResponse extends BaseResponse2 {

    private WifiResponse data;

    public WifiResponse getData() {
        return data;
    }

    public void setData(WifiResponse data) {
        this.data = data;
    }

    /**
     * Starts with the parent's code and msg text, then appends data through data's own toString.
     */
    @Override
    public String toString() {
        return super.toString() +
                "NewWifiResponse{" +
                "data=" + data +
                '}';
    }
}
