/*
 * Declares the view and presenter roles for media list screens: views display a list or an error,
 * and refreshable views also accept an updated list. Loaders load with a flag whose meaning each
 * presenter defines, and a deleter also removes a batch of media.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.media.presenter;

import com.didi.drivingrecorder.user.lib.biz.net.response.MediaListBean;
import com.didi.drivingrecorder.user.lib.ui.base.BaseView;

import java.util.List;
import java.util.Map;

public interface MediaContract {
    interface MediaListView extends BaseView {
        void showMediaList(List<MediaListBean> mediaList);

        void showError(String errorMsg);
    }

    interface EditableMediaView extends MediaListView {

    }

    interface RefreshableMediaView extends MediaListView {
        void refreshList(List<MediaListBean> mediaList);
    }

    interface DeviceMediaLoader extends MediaLoader {

    }

    interface MediaLoader {
        void load(boolean isRefresh);
    }

    interface MediaDeleter extends MediaLoader {
        /**
         * The map is keyed by file path, with each value the bean to remove from the cache and
         * database.
         */
        void deleteMedia(Map<String, MediaListBean> deleteMedia);
    }
}
