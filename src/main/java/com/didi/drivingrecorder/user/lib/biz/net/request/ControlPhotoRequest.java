/*
 * Request body for a capture job: a timestamp, preset context, job type and timeout, a nested
 * MediaInfo with photo settings, and a nested ControlUserInfo holding one id. Each request builds
 * its own MediaInfo, so instances never share one. userInfo stays null until a caller sets it.
 */
package com.didi.drivingrecorder.user.lib.biz.net.request;

import java.io.Serializable;

/**
 * 抓拍
 */
public class ControlPhotoRequest implements Serializable {

    /**
     * Holds 0 unless set; no default is filled in here.
     */
    private long ts;

    /**
     * The context, job type and timeout fields are preset so callers need only set ts and
     * userInfo; the setters can still override them.
     */
    private String context = "csi";

    private int jobType = 105;

    private MediaInfo mediaInfo = new MediaInfo();

    private int timeout = 60;

    private ControlUserInfo userInfo;

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public int getJobType() {
        return jobType;
    }

    public void setJobType(int jobType) {
        this.jobType = jobType;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public ControlUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(ControlUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public static class MediaInfo implements Serializable{

        private int picPerSec = 1;

        private int quality = 100;

        /**
         * Holds -1 unless set, unlike ts, which starts at 0.
         */
        private long timestamps = -1L;

        public int getPicPerSec() {
            return picPerSec;
        }

        public void setPicPerSec(int picPerSec) {
            this.picPerSec = picPerSec;
        }

        public int getQuality() {
            return quality;
        }

        public void setQuality(int quality) {
            this.quality = quality;
        }

        public long getTimestamps() {
            return timestamps;
        }

        public void setTimestamps(long timestamps) {
            this.timestamps = timestamps;
        }
    }

    public static class ControlUserInfo implements Serializable{

        /**
         * Holds 0 unless set.
         */
        private long gvId;

        public long getGvId() {
            return gvId;
        }

        public void setGvId(long gvId) {
            this.gvId = gvId;
        }
    }
}
