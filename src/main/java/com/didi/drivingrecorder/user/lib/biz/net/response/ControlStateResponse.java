package com.didi.drivingrecorder.user.lib.biz.net.response;

import java.io.Serializable;

/**
 * The latest control record of a device; a controlled device is checked through the control flow.
 */
public class ControlStateResponse extends BaseResponse2 {
    private ControlStateData data;

    public ControlStateData getData() {
        return data;
    }

    public static class ControlStateData implements Serializable {
        private long id;
        private long gvid;
        private long driverId;
        private boolean controlled;

        public long getId() {
            return id;
        }

        public long getGvid() {
            return gvid;
        }

        public long getDriverId() {
            return driverId;
        }

        public boolean isControlled() {
            return controlled;
        }
    }
}
