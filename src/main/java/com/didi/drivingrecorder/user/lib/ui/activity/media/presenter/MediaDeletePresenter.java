/*
 * Loads the locally cached media list for a screen that can delete items, and removes selected
 * items from the cache, the database and the disk. Loading reuses MediaListCache when it is
 * already populated and otherwise triggers a database load. Deletion runs on the same executor
 * that loadFromDatabase uses, then returns to the main looper to hide the loading indicator and
 * give the view the updated list.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.media.presenter;

import android.os.Handler;
import android.os.Looper;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker;
import com.didi.drivingrecorder.user.lib.biz.common.ThreadPools;
import com.didi.drivingrecorder.user.lib.biz.net.response.MediaListBean;
import com.didi.drivingrecorder.user.lib.ui.activity.media.cache.MediaListCache;
import com.didi.drivingrecorder.user.lib.utils.FileUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MediaDeletePresenter implements MediaContract.MediaDeleter {

    private MediaContract.RefreshableMediaView view;

    public MediaDeletePresenter(MediaContract.RefreshableMediaView view) {
        this.view = view;
    }

    @Override
    public void load(boolean isLoadMore) {
        // A load-more request always rereads the database, while a plain load shows an already
        // loaded cache; posting through a Handler on the calling thread's looper delivers the list
        // after load returns rather than inside it.
        if (!isLoadMore && MediaListCache.getInstance().getMediaList() != null) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    view.showMediaList(MediaListCache.getInstance().getMediaList());
                }
            });
        } else {
            MediaListCache.getInstance().loadFromDatabase(new MediaListCache.LoadCallback() {
                @Override
                public void onLoaded() {
                    view.showMediaList(MediaListCache.getInstance().getMediaList());
                }

                @Override
                public void onFailed() {
                    view.showError("获取失败");
                }
            });
        }
    }

    @Override
    public void deleteMedia(Map<String, MediaListBean> deleteMedia) {
        view.showLoadingRes(R.string.loading);
        final long start = System.currentTimeMillis();
        ThreadPools.getSecondSingleExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Each bean is removed from the cache and its database row by id before the file
                // at its key path is deleted.
                Iterator<String> iterator = deleteMedia.keySet().iterator();
                while (iterator.hasNext()) {
                    String filePath = iterator.next();
                    MediaListBean mediaListBean = deleteMedia.get(filePath);
                    MediaListCache.getInstance().removeMedia(mediaListBean);
                    FileUtil.deleteFile(filePath);
                }
                // The view is updated on the main looper because this runnable runs on a
                // background thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.dismissLoading();
                        view.refreshList(MediaListCache.getInstance().getMediaList());
                    }
                });
                // The event records how many items were requested for deletion, taken from the map
                // size rather than from completed deletes.
                HashMap<String, Object> map = new HashMap<>();
                map.put("page", "medialist");
                map.put("size", deleteMedia.size());
                EventTracker.trackEventWithAttrs("iov_app_media_delete_video_ck", map);
            }
        });
    }
}
