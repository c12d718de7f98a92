package com.didi.drivingrecorder.user.lib.biz.player;

import com.didi.drivingrecorder.user.lib.biz.net.response.MediaListBean;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the list of videos to play from the media list to the player screen.
 */
public class PlayerManager {
    private static final PlayerManager instance = new PlayerManager();

    private CopyOnWriteArrayList<MediaListBean> mediaList;

    public static PlayerManager getInstance() {
        return instance;
    }

    public CopyOnWriteArrayList<MediaListBean> getMediaList() {
        return mediaList;
    }

    public void setMediaList(CopyOnWriteArrayList<MediaListBean> mediaList) {
        this.mediaList = mediaList;
    }
}
