/*
 * Serializable row model for a list: viewType is fixed at construction and may be changed later,
 * and each row carries a title, two positions and an optional MediaListBean. All accessors read or
 * write their field directly with no checks, so any int is accepted for either position.
 */
package com.didi.drivingrecorder.user.lib.biz.model;

import com.didi.drivingrecorder.user.lib.biz.net.response.MediaListBean;

import java.io.Serializable;

public class TitleRecycleViewModel implements Serializable {
    /**
     * Starts as an empty string, so getTitleText returns non-null unless null is passed to
     * setTitleText.
     */
    private String titleText = "";
    private int horizontalPosition;
    private int realPosition;
    private int viewType;
    private MediaListBean mediaListBean;

    /**
     * The only constructor, so every instance gets a viewType; both positions start at zero and
     * mediaListBean at null.
     */
    public TitleRecycleViewModel(int viewType){
        this.viewType = viewType;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setTitle(boolean hasWriteExternalStorage) {

    }

    public int getRealPosition() {
        return realPosition;
    }

    public void setRealPosition(int realPosition) {
        this.realPosition = realPosition;
    }

    public MediaListBean getMediaListBean() {
        return mediaListBean;
    }

    public void setMediaListBean(MediaListBean mediaListBean) {
        this.mediaListBean = mediaListBean;
    }

    public int getHorizontalPosition() {
        return horizontalPosition;
    }

    public void setHorizontalPosition(int horizontalPosition) {
        this.horizontalPosition = horizontalPosition;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
