/*
 * Makes sure a requested media item is on disk before it goes on to the download manager, doing
 * the work on a shared single-thread executor. If a local file exists and has a positive duration,
 * it is reported as a finished download at once. Otherwise a download starts, unless the item is
 * already cached or already tracked by the manager. Repeat requests for a path are dropped until
 * its task ends.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.player.presenter;

import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.didi.dr.util.AppLogger;
import com.didi.drivingrecorder.user.lib.application.ApplicationDelegate;
import com.didi.drivingrecorder.user.lib.biz.download.MediaDownloadManager;
import com.didi.drivingrecorder.user.lib.biz.common.ThreadPools;
import com.didi.drivingrecorder.user.lib.biz.model.MediaModel;
import com.didi.drivingrecorder.user.lib.biz.net.ServerConfig;
import com.didi.drivingrecorder.user.lib.biz.net.response.MediaListBean;
import com.didi.drivingrecorder.user.lib.ui.activity.media.cache.MediaListCache;
import com.didi.drivingrecorder.user.lib.utils.FileUtil;
import com.didi.drivingrecorder.user.lib.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayPresenter implements PlayContract.PlayCallback {

    /**
     * Paths whose task is queued or running; entries are added on the caller's thread and removed
     * on the executor thread.
     */
    private List<String> downloadingPaths = new ArrayList<>();

    @Override
    public void onPlayRequested(final MediaListBean bean, final boolean autoPlay) {
        if (bean == null) {
            return;
        }
        // A repeat request for a path already being handled is ignored, so the same file is not
        // checked or downloaded twice.
        if (downloadingPaths.contains(bean.getPath())) {
            return;
        }
        downloadingPaths.add(bean.getPath());
        ThreadPools.getSecondSingleExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Application appContext = ApplicationDelegate.getAppContext();
                FileUtil.getMediaTempFilePath(bean, appContext);
                String destPath = FileUtil.getMediaFilePath(bean, ApplicationDelegate.getAppContext());
                long startTime = System.currentTimeMillis();
                // A playable local file goes through the download manager's completion handling
                // with the same URL, model and autoPlay flag as a real download.
                if (isMediaValid(destPath)) {
                    AppLogger.error("VideoPlayPresenter", "mediaExist copyFile.time:" + (System.currentTimeMillis() - startTime));
                    String url = ServerConfig.getMediaUrl(bean.getPath());
                    MediaModel info = new MediaModel(bean);
                    MediaDownloadManager.getInstance().onDownloadComplete(new File(destPath), url, info, autoPlay);
                } else {
                    downloadMedia(bean, autoPlay);
                }
                // Runs after either branch, so a new request for this path is accepted once the
                // check or the download start is done.
                downloadingPaths.remove(bean.getPath());
            }
        });
    }

    /**
     * Returns true only when the file exists and its duration metadata parses to a number above
     * zero; a duration of "0" or none gives false. If reading the metadata throws, the file is
     * deleted and false is returned.
     */
    private boolean isMediaValid(String path) {
        long startTime = System.currentTimeMillis();
        if(new File(path).exists()){
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(path);
                String time = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                LogUtils.error("VideoPlayPresenter", "destPath:" + path+"   time:"+time);
                if(!TextUtils.isEmpty(time) && Long.parseLong(time)>0){
                    return true;
                }
            }catch (Exception e) {
                new File(path).delete();
                LogUtils.info("VideoPlayPresenter", "DownLoadService  文件不完整，删除:"+path);
            }
        }
        AppLogger.error("VideoPlayPresenter", "mediaExist.time:" + (System.currentTimeMillis() - startTime));
        return false;
    }

    /**
     * Returns without downloading if the media list cache already holds the item or the download
     * manager already tracks its path.
     */
    private void downloadMedia(MediaListBean bean, boolean autoPlay) {
        if (MediaListCache.getInstance().containsMedia(bean)) {
            return;
        }
        if (MediaDownloadManager.getInstance().containsPath(bean.getPath())) {
            return;
        }
        MediaDownloadManager.getInstance().download(bean, null, autoPlay);
    }
}
