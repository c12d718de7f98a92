package com.didi.drivingrecorder.user.lib.biz.net.response;

import java.io.Serializable;

/**
 * Hotspot state of a device: data.status 1 means the hotspot is up.
 */
public class WifiStatusResponse extends BaseResponse2 {
    private StatusData data;

    public StatusData getData() {
        return data;
    }

    public static class StatusData implements Serializable {
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
