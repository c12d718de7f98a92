package com.didi.drivingrecorder.user.lib.biz.net.response;

import java.io.Serializable;

public class CheckHelpActionResponse extends BaseResponse2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String actionId;

        public String getActionId() {
            return actionId;
        }
    }
}
