package com.didi.drivingrecorder.user.lib.biz.net.response;

import java.io.Serializable;
import java.util.ArrayList;

public class StatusResponse extends BaseResponse2 {
    private StatusBean data;

    public StatusBean getData() {
        return data;
    }

    public static class StatusBean implements Serializable {
        private ArrayList<Integer> hasUpdateFunctionIds;
        private int online;
        private Integer frontVideoSwitch;
        private Integer backVideoSwitch;

        public ArrayList<Integer> getHasUpdateFunctionIds() {
            return hasUpdateFunctionIds;
        }

        public int getOnline() {
            return online;
        }

        public Integer getFrontVideoSwitch() {
            return frontVideoSwitch;
        }

        public Integer getBackVideoSwitch() {
            return backVideoSwitch;
        }
    }
}
