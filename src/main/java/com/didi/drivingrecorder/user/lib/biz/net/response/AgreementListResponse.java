/*
 * Response whose data field holds the agreement list, on top of the code and msg kept by
 * BaseResponse2.
 */
package com.didi.drivingrecorder.user.lib.biz.net.response;

import com.didi.drivingrecorder.user.lib.biz.model.Agreement;

import java.util.List;

public class AgreementListResponse extends BaseResponse2 {

    private List<Agreement> data;

    public List<Agreement> getData() {
        return data;
    }

    public void setData(List<Agreement> data) {
        this.data = data;
    }

    /**
     * Prints data, code and msg itself rather than calling the parent toString.
     */
    @Override
    public String toString() {
        return "AgreementListResponse{" +
                "data=" + data +
                "}" + "code:" + getCode() + "msg:" + getMsg();
    }
}
