package com.didi.drivingrecorder.user.lib.biz.net.response;

import java.io.Serializable;
import java.util.Objects;

/**
 * One video: an item of the dashcam's /api/medialist/all result, or a row of the local media
 * database (then path is the local file and uri the album entry, if any). Two beans are equal when
 * their paths are equal.
 */
public class MediaListBean implements Serializable {
    /** type of a video the dashcam saved as an emergency (event) recording */
    public static final int TYPE_EMERGENCY = 1;

    private long id;
    private String path;
    private String uri;
    private long createTime;
    private long endTime;
    private int type;

    public static boolean isEmergency(MediaListBean bean) {
        return bean != null && bean.getType() == TYPE_EMERGENCY;
    }

    public static boolean isEmergencyMedia(MediaListBean bean) {
        return isEmergency(bean);
    }

    /** The emergency filter of the dashcam list: the beans the emergency row shows. */
    public static boolean isFiltered(MediaListBean bean) {
        return isEmergency(bean);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof MediaListBean && Objects.equals(path, ((MediaListBean) o).path);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(path);
    }
}
