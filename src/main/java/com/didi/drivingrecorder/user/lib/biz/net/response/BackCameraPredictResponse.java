package com.didi.drivingrecorder.user.lib.biz.net.response;

import java.io.Serializable;

/**
 * Verdict on a rear-camera photo: result 0 or 1 passes.
 */
public class BackCameraPredictResponse extends BaseResponse2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public boolean isOk() {
        return isSuccess();
    }

    public static class Data implements Serializable {
        private int result;
        private String resultMsg;

        public int getResult() {
            return result;
        }

        public String getResultMsg() {
            return resultMsg;
        }
    }
}
