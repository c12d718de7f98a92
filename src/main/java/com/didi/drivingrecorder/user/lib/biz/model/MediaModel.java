/*
 * Extends MediaListBean with two longs, progress and fileSize, which start at zero and change only
 * through their setters. The copying constructor lifts selected bean values across, while the
 * no-argument constructor sets nothing itself.
 */
package com.didi.drivingrecorder.user.lib.biz.model;

import com.didi.drivingrecorder.user.lib.biz.net.response.MediaListBean;

public class MediaModel extends MediaListBean {
    private long progress;
    private long fileSize;

    /**
     * Reads exactly five values from the source through its getters (id, createTime, endTime, path
     * and type) and stores them with the inherited setters; a null argument throws
     * NullPointerException at the first getter call.
     */
    public MediaModel(MediaListBean mediaListBean) {
        setId(mediaListBean.getId());
        setCreateTime(mediaListBean.getCreateTime());
        setEndTime(mediaListBean.getEndTime());
        setPath(mediaListBean.getPath());
        setType(mediaListBean.getType());
    }

    public MediaModel() {

    }
    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

}
