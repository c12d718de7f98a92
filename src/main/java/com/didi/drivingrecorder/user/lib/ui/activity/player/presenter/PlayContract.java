/*
 * Declares the callback through which a player requests a media item, with an auto-play flag.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.player.presenter;

import com.didi.drivingrecorder.user.lib.biz.net.response.MediaListBean;

public class PlayContract {

    public interface PlayCallback {
        void onPlayRequested(MediaListBean mediaListBean, boolean auto);
    }
}
