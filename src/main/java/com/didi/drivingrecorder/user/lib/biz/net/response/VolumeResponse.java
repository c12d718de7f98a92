package com.didi.drivingrecorder.user.lib.biz.net.response;

import java.io.Serializable;

public class VolumeResponse extends BaseResponse2 {
    private VolumeData data;

    public VolumeData getData() {
        return data;
    }

    public static class VolumeData implements Serializable {
        private int volumeLevel;

        public int getVolumeLevel() {
            return volumeLevel;
        }
    }
}
