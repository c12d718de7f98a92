/*
 * Downloads recorder media by base URL through DownloadEngine, optionally watermarks saved files
 * with ffmpeg, then files successful downloads into MediaStore, the database and MediaListCache.
 * Each base URL has a MediaModel and an optional weakly held listener. Events for the path being
 * loaded for playback go to the main listener, and all other events go to the global listener
 * list. Saved files that need a watermark pass through a main-looper handler that runs one ffmpeg
 * job at a time, queues the rest and starts the next one when a job ends. Listener callbacks are
 * posted to the main looper, and outcomes are sent to EventTracker on a single background
 * executor; init must run before download, since download reads the stored context.
 */
package com.didi.drivingrecorder.user.lib.biz.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.didi.dr.util.AppContextHelper;
import com.didi.dr.util.AppLogger;
import com.didi.drivingrecorder.download.DownloadEngine;
import com.didi.drivingrecorder.download.listener.DownloadEventListener;
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker;
import com.didi.drivingrecorder.user.lib.biz.common.FcwConfig;
import com.didi.drivingrecorder.user.lib.biz.common.ThreadPools;
import com.didi.drivingrecorder.user.lib.biz.db.DbManager;
import com.didi.drivingrecorder.user.lib.biz.model.MediaModel;
import com.didi.drivingrecorder.user.lib.biz.net.ServerConfig;
import com.didi.drivingrecorder.user.lib.biz.net.response.MediaListBean;
import com.didi.drivingrecorder.user.lib.biz.wifi.DeviceHolder;
import com.didi.drivingrecorder.user.lib.biz.wifi.ForegroundMonitor;
import com.didi.drivingrecorder.user.lib.ffmpeg.FFmpegManager;
import com.didi.drivingrecorder.user.lib.ffmpeg.WatermarkCallback;
import com.didi.drivingrecorder.user.lib.ui.activity.media.cache.MediaListCache;
import com.didi.drivingrecorder.user.lib.utils.AndroidVersion;
import com.didi.drivingrecorder.user.lib.utils.FileUtil;
import com.didi.drivingrecorder.user.lib.utils.InstanceCache;
import com.didi.drivingrecorder.user.lib.utils.LogUtils;
import com.didi.drivingrecorder.user.lib.utils.MediaScanUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaDownloadManager {
    /**
     * In-flight downloads keyed by base URL (ServerConfig.getMediaUrl of the device path). An
     * entry is removed on completion, failure, cancel or cancelAll, so later success, save and
     * failure events for that URL reach no listener.
     */
    private final Map<String, MediaModel> mediaModels = new HashMap<>();
    /**
     * Per-URL caller listener, held weakly so a registered screen isn't kept alive, which is why
     * every dispatch checks get() for null. A new download of the same URL with a non-null
     * listener replaces the entry.
     */
    private final Map<String, WeakReference<MediaDownloadListener>> listenerRefs = new HashMap<>();

    private FFmpegManager ffmpegManager;

    private Context context;

    /**
     * Beans queued as regular (not playback) downloads. containsPath uses it to reject a second
     * request for the same device path, and entries leave on completion, failure or cancel.
     * Copy-on-write lets removeBeanByPath remove entries while iterating its snapshot.
     */
    private final List<MediaListBean> mediaListBeans = new CopyOnWriteArrayList<>();
    /**
     * Base URLs that reported progress since the last dispatchProgress run; that run notifies
     * their listeners and then empties the list.
     */
    private final List<String> pendingProgressPaths = new CopyOnWriteArrayList<>();

    /**
     * Size from the most recent onStatusChanged of any download, not kept per URL; notifyFailure
     * reports it as the failed file's size.
     */
    private int totalSize;

    private final String BASE_URL_KEY = "base_url";
    private final String FILE_PATH_KEY = "file_path";
    private final String ORIGINAL_FILE_PATH_KEY = "original_file_path";
    /**
     * Handler message codes: ENQUEUE requests a watermark job, DEQUEUE starts the next queued job
     * when none runs, and ADD_WATERMARK starts ffmpeg.
     */
    private final int WHAT_ENQUEUE = 1;
    private final int WHAT_DEQUEUE = 2;
    private final int WHAT_ADD_WATERMARK = 3;

    /**
     * True from the moment a watermark job is handed to ffmpeg until either WatermarkListener
     * callback clears it. ENQUEUE and DEQUEUE start a job only while it is false, which keeps
     * ffmpeg jobs one at a time.
     */
    private boolean watermarking = false;

    /**
     * Runs on the main looper, so watermark queue handling and every posted listener runnable
     * execute one after another on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        // Waiting watermark jobs in FIFO order; only handleMessage reads or writes it.
        Queue<Message> pendingMessages = new LinkedList<>();

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_ENQUEUE:
                    // A fresh ADD_WATERMARK message carries the same bundle, because msg is still
                    // being dispatched and is not re-sent.
                    Message message = Message.obtain();
                    message.what = WHAT_ADD_WATERMARK;
                    message.setData(msg.getData());
                    // A job is accepted while 30 or fewer wait, so up to 31 can wait besides the
                    // running one. With 31 waiting, or with watermarking disabled in FcwConfig,
                    // the job goes to the drop branch below.
                    if (pendingMessages.size() <= 30 && FcwConfig.getInstance().isWaterMarkEnabled()) {
                        if (!watermarking) {
                            Log.e("didi_test", "WATERMARK_ENQUEUE --> ADD_WATERMARK");
                            // set here, so a job enqueued before this one starts waits for it
                            watermarking = true;
                            handler.sendMessage(message);
                        } else {
                            // offer to end of queue
                            pendingMessages.offer(message);
                            Log.e("didi_test", "WATERMARK_ENQUEUE(入队) : baseUrl = " + message.getData().getString(BASE_URL_KEY) + ", filePath = " + message.getData().getString(FILE_PATH_KEY));
                        }
                    } else {
                        Log.e("didi_test", "WATERMARK_ENQUEUE(ignore) size = " + pendingMessages.size() + ", baseUrl = " + message.getData().getString(BASE_URL_KEY) + ", filePath = " + message.getData().getString(FILE_PATH_KEY));
                        // For a dropped item, the unwatermarked file is deleted and a DEQUEUE is
                        // sent so waiting jobs still advance. The item is then reported as a
                        // failure.
                        try {
                            // The original is the temp copy made in onFileSaved. If the key is
                            // missing, new File(null) throws, and the catch then skips both the
                            // failure notice and the DEQUEUE.
                            String path = msg.getData().getString(ORIGINAL_FILE_PATH_KEY);
                            File file = new File(path);
                            if (file.exists()) {
                                file.delete();
                            }
                            notifyFailure(msg.getData().getString(BASE_URL_KEY));
                            // While a job runs, this DEQUEUE is ignored; it only starts a queued
                            // job when ffmpeg is idle.
                            handler.sendEmptyMessage(WHAT_DEQUEUE);
                        } catch (Exception e) {
                            Log.e("didi_test", "WATERMARK_ENQUEUE（ignore) Exception "  + e);
                        }
                    }
                    break;
                case WHAT_DEQUEUE:
                    // A DEQUEUE that arrives while ffmpeg is busy is dropped rather than kept. The
                    // running job's callback sends its own DEQUEUE when it ends, so each finished
                    // job starts at most one next job.
                    if (watermarking) {
                        Log.e("didi_test", "WATERMARK_DEQUEUE（ignore) for adding Water Mark");
                        break;
                    }
                    if (pendingMessages.size() > 0) {
                        // The oldest waiting job runs next.
                        Message pendingMessage = pendingMessages.poll();
                        Log.e("didi_test", "WATERMARK_DEQUEUE（出队） : baseUrl = " + pendingMessage.getData().getString(BASE_URL_KEY) + ", filePath = " + pendingMessage.getData().getString(FILE_PATH_KEY));
                        if (pendingMessage != null) {
                            watermarking = true;
                            handler.sendMessage(pendingMessage);
                        }
                    }
                    break;
                case WHAT_ADD_WATERMARK:
                    // The flag is also set here, so any delivery of ADD_WATERMARK marks ffmpeg
                    // busy before the job starts.
                    watermarking = true;
                    Bundle bundle = msg.getData();
                    String baseUrl = bundle.getString(BASE_URL_KEY);
                    String originalPath = bundle.getString(ORIGINAL_FILE_PATH_KEY);
                    String filePath = bundle.getString(FILE_PATH_KEY);
                    File originalFile = new File(originalPath);
                    File waterMarkFile = new File(filePath);
                    Log.e("didi_test", "ADD_WATERMARK : baseUrl = " + baseUrl + ", filePath = " + originalPath + ", watermarkPath = " + filePath);
                    // ffmpeg reads the temp original and writes the watermarked copy to the
                    // download's own path. The listener keeps the base URL so its callbacks can
                    // find the MediaModel.
                    ffmpegManager.addWatermark(context, originalPath, filePath, new WatermarkListener(baseUrl, originalFile, waterMarkFile));
                    break;
            }
        }
    };

    /**
     * Per-job ffmpeg callback keyed by base URL. Both outcomes delete the temp source, clear
     * watermarking and send DEQUEUE, which is what lets the next queued job start; an outcome that
     * skipped those steps would leave every later job waiting.
     */
    private class WatermarkListener implements WatermarkCallback {
        private String path;
        private File sourceFile;
        private File watermarkFile;

        public WatermarkListener(String path, File source, File watermark) {
            this.path = path;
            this.sourceFile = source;
            this.watermarkFile = watermark;
        }

        @Override
        public void onSuccess() {
            // The unwatermarked temp copy is discarded first, which leaves only the watermarked
            // file at the download path.
            if (sourceFile.exists()) {
                sourceFile.delete();
            }
            Log.e("didi_test", "WatermarkListener->onSuccess : waterMarkFile=" + watermarkFile);
            // A missing model means cancel or cancelAll ran in the meantime, so the watermarked
            // file gets no completion handling.
            MediaModel cacheModel = mediaModels.get(path);
            if (cacheModel != null) {
                // loadingVideo is false because onFileSaved only watermarks downloads that are not
                // playback loads, so this result goes through gallery insertion and the database.
                onDownloadComplete(watermarkFile, path, cacheModel,false);
            }
            watermarking = false;
            handler.sendEmptyMessage(WHAT_DEQUEUE);
        }

        @Override
        public void onFailure(String error) {
            // Error code -100 and the watermark_ prefix mark ffmpeg failures in tracking; dvrPath
            // is null when the model is already gone.
            trackResult(false,mediaModels.get(path) == null ? null : mediaModels.get(path).getPath(), -100, "watermark_" + error);
            Log.e("didi_test", "WatermarkListener->onFail : waterMarkFile=" + watermarkFile + ", reason=" + error);

            // notifyFailure also drops the model and the queued bean for this URL on the main
            // thread.
            notifyFailure(path);

            if (sourceFile != null && sourceFile.exists()) {
                sourceFile.delete();
            }

            watermarking = false;
            handler.sendEmptyMessage(WHAT_DEQUEUE);
        }

        @Override
        public void onProgress(int percent) {
            // watermarking fills the second half of the progress
            int watermarkPercent = percent / 2 + 50;
            Log.e("didi_test", "onProgress----percent=" + percent + ", watermarkPercent=" + watermarkPercent);
            MediaModel cacheModel = mediaModels.get(path);
            if (cacheModel != null) {
                cacheModel.setProgress(watermarkPercent);
                // Storing 100 makes progress/fileSize a percentage: ffmpeg percent 40 becomes
                // 40/2+50 = 70, reported as 70 of 100. onDownloadComplete then compares the
                // watermarked file's length against this 100, not against the downloaded size.
                cacheModel.setFileSize(100);
            }
            notifyProgress(watermarkPercent, 100, path);
        }
    }

    /**
     * Global listeners, notified for every event whose path is not the current playback load (see
     * isLoading).
     */
    private final List<MediaDownloadListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Device path currently loaded for playback, empty when none. download sets and clears it, and
     * isLoading compares against it to send events to mainListener instead of the global
     * listeners.
     */
    private String path = "";

    /**
     * Sole receiver of events for the playback path in place of the global listeners; the per-URL
     * weak listener is still notified as well.
     */
    private MediaDownloadListener mainListener;

    private MediaDownloadManager() {
    }

    public void setMainListener(MediaDownloadListener mainListener) {
        this.mainListener = mainListener;
    }

    /**
     * The constructor is private, so callers share the instance held by InstanceCache.
     */
    public static MediaDownloadManager getInstance() {
        return InstanceCache.getInstance(MediaDownloadManager.class);
    }

    /**
     * Must run before download, which uses the stored application context. Failures inside the try
     * are only printed, so ffmpegManager can stay null. ffmpegManager.init receives the caller's
     * context, not the application context.
     */
    public void init(Context context) {
        this.context = AppContextHelper.getAppContext(context);
        try {
            DownloadEngine.getInstance().init(this.context);
            ffmpegManager = FFmpegManager.getInstance();
            ffmpegManager.init(context);
            Log.e("didi_test", "DownLoadManager ---->ffmpegManager = " + ffmpegManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * loadingVideo=true marks a playback load: its path becomes the playback path, and it skips
     * the queue and duplicate checks. Otherwise, a request for the path now loading for playback
     * clears the playback path, records the bean and returns, so the running transfer continues
     * and completes as a regular download. A path already queued returns at once. Any other
     * request is queued and also clears the playback path, so events for an earlier playback load
     * then go to the global listeners.
     */
    public void download(MediaListBean bean, MediaDownloadListener listener,boolean loadingVideo) {

        // 如果是点击播放下载的，则不需要加入队列
        if (loadingVideo) {
            path = bean.getPath();
        } else {
            if (!TextUtils.isEmpty(path) && path.equals(bean.getPath())) {
                path = "";
                if (!mediaListBeans.contains(bean)) {
                    mediaListBeans.add(bean);
                }
                return;
            } else {
                if (containsPath(bean.getPath())) {
                    return;
                }
                if (!mediaListBeans.contains(bean)) {
                    mediaListBeans.add(bean);
                }
                path = "";
            }

        }
        // The base URL is the key for mediaModels, listenerRefs and the engine.
        String baseUrl = ServerConfig.getMediaUrl(bean.getPath());
        if (listener != null) {
            listenerRefs.put(baseUrl, new WeakReference<>(listener));
        }
        // An existing model is kept, so a repeated request reuses the same model object with its
        // progress and size.
        if (!mediaModels.containsKey(baseUrl)) {
            MediaModel mediaModel = new MediaModel(bean);
            mediaModels.put(baseUrl, mediaModel);
        }
        // Files are written under the app root directory, which is created here when absent.
        String filePath = FileUtil.getAppRootDir(context);
        LogUtils.info("ljx", "directory====" + filePath);
        Log.i("zhzhzhzhzh", "directory====" + filePath);
        if (!new File(filePath).exists()) {
            new File(filePath).mkdirs();
        }

        try {
            // All downloads share one DownloadListener. Engine exceptions are only printed, and
            // trackDownload still runs.
            DownloadEngine.getInstance().download(baseUrl, filePath, FileUtil.getMediaFileName(bean, context), false, downloadListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        trackDownload(bean);

    }

    /**
     * Matches the device path of queued beans, not the base URL; null entries are skipped.
     */
    public boolean containsPath(String path) {
        Iterator<MediaListBean> iterator = mediaListBeans.iterator();
        while (iterator.hasNext()) {
            MediaListBean next = iterator.next();
            if (next != null && next.getPath().equals(path)) {
                return true;
            }
        }
     return false;
    }

    /**
     * Drops queued beans and models before cancelling engine work, so late completion, watermark
     * and failure callbacks find no model and report nothing. The playback path and the weak
     * listener entries stay set.
     */
    public void cancelAll() {
        mediaListBeans.clear();
        mediaModels.clear();
        try {
            DownloadEngine.getInstance().cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every bean with this device path, duplicates included. list.remove is used because a
     * copy-on-write iterator does not support remove, and the iterator's snapshot keeps iteration
     * valid. An empty or null path removes nothing.
     */
    private void removeBeanByPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            Iterator<MediaListBean> iterator = mediaListBeans.iterator();
            while (iterator.hasNext()) {
                MediaListBean next = iterator.next();
                if (path.equals(next.getPath())) {
                    mediaListBeans.remove(next);
                }
            }
        }
    }

    /**
     * Takes the device path. It clears the playback path if that path matches, then drops the bean
     * and model and cancels the engine transfer by base URL.
     */
    public void cancel(String key) {
        if (path.equals(key)) {
            path = "";
        }
        String baseUrl = ServerConfig.getMediaUrl(key);
        removeBeanByPath(key);
        mediaModels.remove(baseUrl);
        try {
            DownloadEngine.getInstance().cancel(baseUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyProgress(int progress, int fileSize, String key) {
        dispatchProgress(progress, fileSize, key);
    }

    /**
     * Posted to the main thread. Every listener registered for a URL that reported since the last
     * run gets this event, even when the event's key belongs to another download, and each
     * distinct listener is called once; for example, A and B pending with one shared listener
     * gives one call. The main listener then gets the event if the key's model is the playback
     * path; otherwise every global listener does.
     */
    private void dispatchProgress(int progress, int fileSize, String key) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Set<MediaDownloadListener> intialListeners = new HashSet<>();
                for (String path : pendingProgressPaths) {
                    WeakReference<MediaDownloadListener> downloadListenerRef = listenerRefs.get(path);
                    if (downloadListenerRef != null && downloadListenerRef.get() != null &&
                            !intialListeners.contains(downloadListenerRef.get())) {
                        intialListeners.add(downloadListenerRef.get());
                        downloadListenerRef.get().onProgress(progress, fileSize, key);
                    }
                }



                MediaModel mediaModel = mediaModels.get(key);
                if (mediaModel != null && isLoading(mediaModel.getPath()) && mainListener != null) {
                    mainListener.onProgress(progress,fileSize,key);
                } else {
                    for (MediaDownloadListener listener : listeners) {
                        if (listener != null) {
                            listener.onProgress(progress, fileSize, key);
                        }
                    }
                }
                pendingProgressPaths.clear();
                intialListeners.clear();
            }
        });
    }

    /**
     * Posted to the main thread. It always removes the URL's model, but only when that model had a
     * device path does it drop the queued bean and call the weak listener, then the main or global
     * listeners. An unknown or already removed key produces no callbacks.
     */
    private void notifyFailure(String key) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                WeakReference<MediaDownloadListener> downloadListenerRef = listenerRefs.get(key);
                MediaModel mediaModel = mediaModels.get(key);
                mediaModels.remove(key);
                if (mediaModel != null && mediaModel.getPath() != null) {
                    String path = mediaModel.getPath();
                    removeBeanByPath(path);
                    if (downloadListenerRef != null && downloadListenerRef.get() != null) {
                        downloadListenerRef.get().onFailure(path, totalSize);
                    }
                    if (isLoading(mediaModel.getPath()) ) {
                        if (mainListener != null) {
                            mainListener.onFailure(path,totalSize);
                        }

                    } else {
                        for (MediaDownloadListener listener : listeners) {
                            if (listener != null) {
                                listener.onFailure(path, totalSize);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * An empty or null path is never the playback path; any other path must match the stored
     * playback path exactly.
     */
    private boolean isLoading(String path) {
       if (TextUtils.isEmpty(path)) {
           return false;
       }
       return this.path.equals(path);
    }

    /**
     * Final step for a saved file, called from onFileSaved or after watermarking. A file at least
     * as long as the model's expected size counts as success. A successful regular download is
     * then scanned, inserted into MediaStore on Android Q and later, stored in the database and
     * added to MediaListCache, while a playback load is only tracked. A shorter file is tracked
     * with error code 0 and deleted, and map cleanup and callbacks follow on the main thread.
     */
    public void onDownloadComplete(File file, String key, MediaModel mediaModel, boolean loadingVideo) {
        if (mediaModel == null) {
            return;
        }
        // Captured before setPath replaces it with the local path, so bean removal and callbacks
        // use the device path.
        String mediaPath = mediaModel.getPath();
        long size = file.length();
        boolean isSuccess = false;
        long fileSize = file.length();
        long totalSize = mediaModel.getFileSize();
        Uri uri =null;
        // Example: 4,999,000 bytes on disk against 5,000,000 expected fails, while equal lengths
        // succeed.
        if (fileSize >= totalSize) {
            if (!loadingVideo) {
                MediaListCache.getInstance().incrementCount();
                MediaScanUtil.scanFile(context,file);
                if (AndroidVersion.isQOrLater()) {
                    // When the app also targets Q, copyToMediaStore moves the bytes into the new
                    // MediaStore row and deletes the local file. A null Uri leaves the model's uri
                    // unset.
                    uri =insertVideoToAlbum(context, file.getAbsolutePath());
                    if (uri != null) {
                        mediaModel.setUri(uri.toString());
                    }
                    Log.d("test_path","insert album suc");
                }
                mediaModel.setPath(file.getAbsolutePath());
                // The value returned by the database insert becomes the model id.
                mediaModel.setId(DbManager.getInstance().insert(mediaModel, context));
                MediaListCache.getInstance().addMedia(mediaModel);
            }
            isSuccess = true;
            if (loadingVideo) {
                trackSuccess(mediaPath, "loading file suc total=" + mediaModel.getFileSize());
            } else {
                trackSuccess(mediaPath, "download file suc total=" + mediaModel.getFileSize());
            }

        } else {
            String msg = loadingVideo ? ("loading file size=" + fileSize + " total=" + mediaModel.getFileSize()) : ("download file size=" + fileSize + " total=" + mediaModel.getFileSize());
            // dvrPath is null here if the model was already removed from mediaModels, for example
            // by cancel.
            trackResult(false,mediaModels.get(key) == null ? null : mediaModels.get(key).getPath(), 0, msg);
            file.delete();
        }
        // Effectively final copies for the posted runnable.
        boolean success = isSuccess;
        Uri finalUri = uri;
        handler.post(new Runnable() {
            @Override
            public void run() {

                // Map cleanup and callbacks run on the main thread, so they are ordered with the
                // handler's other work.
                removeBeanByPath(mediaPath);
                mediaModels.remove(key);
                WeakReference<MediaDownloadListener> downloadListenerRef = listenerRefs.get(key);

                if (success) {
                    if (downloadListenerRef != null && downloadListenerRef.get() != null) {
                        // Length is read again at dispatch time. If the file was moved into
                        // MediaStore it no longer exists and File.length() gives 0, unlike size
                        // and fileSize, which were captured earlier.
                        long size = file.length();
                        downloadListenerRef.get().onComplete(mediaPath, file.getAbsolutePath(), size, finalUri);
                    }
                    Log.d("download video","size="+listeners.size());
                    // Routing here uses the loadingVideo argument rather than isLoading, unlike
                    // the other dispatch paths.
                    if (loadingVideo) {
                        if (mainListener != null) {
                            mainListener.onComplete(mediaPath, file.getAbsolutePath(), size, finalUri);
                        }
                    } else {
                        for (MediaDownloadListener listener : listeners) {
                            if (listener != null) {
                                listener.onComplete(mediaPath, file.getAbsolutePath(),fileSize, finalUri);
                            }
                        }
                    }
                } else {
                    if (downloadListenerRef != null && downloadListenerRef.get() != null) {
                        downloadListenerRef.get().onFailure(mediaPath, fileSize);
                    }
                    if (loadingVideo) {
                        if (mainListener != null) {
                            mainListener.onFailure(mediaPath, fileSize);
                        }
                    } else {
                        for (MediaDownloadListener listener : listeners) {
                            if (listener != null) {
                                listener.onFailure(mediaPath, fileSize);
                            }
                        }
                    }
                }
            }
        });
    }



    /**
     * Creates a MediaStore video row from buildContentValues and fills it via copyToMediaStore. It
     * then clears IS_PENDING and broadcasts a scan request for the new Uri. Any exception is
     * logged and yields null.
     */
    private Uri insertVideoToAlbum(Context context, String oldPath) {

        try {
            final ContentResolver resolver = context.getContentResolver();
            File file = new File(oldPath);
            final long now = System.currentTimeMillis();
            final ContentValues values = buildContentValues(context, file, now);
            // 插入行
            final Uri newUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            copyToMediaStore(context, resolver, file, newUri);
            values.clear();
            values.put(MediaStore.Video.Media.IS_PENDING, 0);
            context.getContentResolver().update(newUri, values, null, null);
            // 发送媒体库更新通知
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,newUri));
            return newUri;
        } catch (Exception e) {
            Log.d("test_path", e.getMessage());
            e.printStackTrace();
        }
         return null;
    }

    /**
     * Copies only when both the device and the app's target SDK are Q or later; otherwise the row
     * gets no data and the source stays. After a successful copy the local source file is deleted.
     */
    private  void copyToMediaStore(Context context, ContentResolver resolver,
                                          File sourceFile, Uri destUri) throws IOException {
        // Android Q添加了MediaStore API做作用域存储。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
            OutputStream os = resolver.openOutputStream(destUri);
            Files.copy(sourceFile.toPath(), os);
            os.close();
            sourceFile.delete();
        }
    }

    /**
     * On Q and later the row goes under DCIM/<package name>. Title and display name come from the
     * file name, the MIME type is fixed to video/mp4, and the three date columns share one
     * timestamp. SIZE is the file's current length.
     */
    public  ContentValues buildContentValues(Context context, File file, long now) {
        final ContentValues values = new ContentValues();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 设置插入存储目录
            values.put(MediaStore.Video.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_DCIM + File.separator + context.getPackageName());
        }
        // 添加时间标题
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, now);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, now);
        values.put(MediaStore.Video.Media.DATE_ADDED, now);
        values.put(MediaStore.Video.Media.SIZE, file.length());
        return values;
    }

    /**
     * Duplicate registrations are ignored. The copy-on-write list lets dispatch loops iterate
     * while listeners are added or removed.
     */
    public void addListener(MediaDownloadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MediaDownloadListener listener) {
        listeners.remove(listener);
    }

    /**
     * Engine callbacks for every download, identified by the base URL passed in data or url.
     * Events with empty bodies are ignored.
     */
    private class DownloadListener implements DownloadEventListener {
        /**
         * Sets the model's progress equal to its size and reports onSuccess with the device path,
         * first to the weak listener and then to the main or global listeners; unknown URLs are
         * ignored.
         */
        @Override
        public void onUrlReceived(String data) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MediaModel mediaModel = mediaModels.get(data);
                    if (mediaModel == null) {
                        return;
                    }
                    mediaModel.setProgress(mediaModel.getFileSize());
                    WeakReference<MediaDownloadListener> downloadListenerRef = listenerRefs.get(data);
                    if (downloadListenerRef != null && downloadListenerRef.get() != null) {
                        downloadListenerRef.get().onSuccess(mediaModel.getPath());
                    }
                    if (isLoading(mediaModel.getPath()) && mainListener != null) {
                        mainListener.onSuccess(mediaModel.getPath());
                    } else {

                        for (MediaDownloadListener listener : listeners) {
                            if (listener != null) {
                                listener.onSuccess(mediaModel.getPath());
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onFileSaved(File file, String data) {
            MediaModel cacheModel = mediaModels.get(data);
            // A saved download gets the watermark unless it is only loaded for playback: the
            // download moves to the temp path and ffmpeg writes the watermarked copy to its place.
            if (cacheModel != null && !isLoading(cacheModel.getPath()) && FcwConfig.getInstance().isWaterMarkEnabled()) {
                Log.e("didi_test", "--> ADD_WATERMARK");
                File original = new File(FileUtil.getMediaTempFilePath(cacheModel, context));
                // A stale temp file is deleted first so the rename can take its name. After the
                // move the download path stays empty until ffmpeg writes the watermarked copy
                // there.
                original.delete();
                file.renameTo(original);
                // obtainMessage binds the message to this handler, so ENQUEUE is processed on the
                // main looper.
                Message message = handler.obtainMessage(WHAT_ENQUEUE);
                message.getData().putString(BASE_URL_KEY, data);
                message.getData().putString(ORIGINAL_FILE_PATH_KEY, original.getAbsolutePath());
                message.getData().putString(FILE_PATH_KEY, file.getAbsolutePath());
                handler.sendMessage(message);
                return;
            }
            Log.e("didi_test", "--> NOT_ADD_WATERMARK");
            // Without watermarking, a playback load or a regular download completes directly; an
            // unknown URL is ignored.
            if (cacheModel != null) {
                onDownloadComplete(file, data, cacheModel,isLoading(cacheModel.getPath()));
            }
        }

        @Override
        public void onErrorReported(int code, String message) {

        }

        /**
         * Engine error path. It tracks the result code with the device path when the model is
         * known, choosing a loading or download message by isLoading, then lets notifyFailure
         * clean up and notify.
         */
        @Override
        public void onDetailReported(int resultCode, String resultData, String url) {
            Log.e("downloadManager", "error=" + resultData);
            String msg = "DownloadListener onError=" + resultData;
            String udipadeUrl = "";
            MediaModel mediaModel = mediaModels.get(url);
            if (mediaModel != null && mediaModel.getPath() != null) {
                udipadeUrl= mediaModel.getPath();
                msg = isLoading(udipadeUrl) ? ("loading onError=" + resultData) : ("download onError=" + resultData);
            }
            trackResult(false, udipadeUrl, resultCode, msg);
            notifyFailure(url);
        }

        @Override
        public void onRetrying(String data) {

        }

        @Override
        public void onMessage(String data) {

        }

        @Override
        public void onRedirected(String data) {

        }

        @Override
        public void onSegmentProgress(String url, String data, int type) {

        }

        /**
         * Marks the URL as pending for dispatchProgress and stores progress and size on the model.
         * With watermarking enabled the engine's value is halved, for example 60 becomes 30, and
         * WatermarkListener later reports 50 to 100.
         */
        @Override
        public void onStatusChanged(int progress, int fileSize, String data) {
            totalSize = fileSize;
            pendingProgressPaths.add(data);
            MediaModel cacheModel = mediaModels.get(data);
            // with watermarking the download only fills the first half of the progress
            if (FcwConfig.getInstance().isWaterMarkEnabled()) {
                progress = progress / 2;
            }
            if (cacheModel != null) {
                cacheModel.setProgress(progress);
                cacheModel.setFileSize(fileSize);
            }
            notifyProgress(progress, fileSize, data);
        }
    }

    /**
     * One shared instance receives events for every download.
     */
    private DownloadListener downloadListener = new DownloadListener();

    /**
     * Logs the download request with the bean's times, type, id and device path.
     */
    private void trackDownload(MediaListBean bean) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("createTime", bean.getCreateTime());
        params.put("endTime", bean.getEndTime());
        params.put("type", bean.getType());
        params.put("videoId", bean.getId());
        params.put("dvrPath", bean.getPath());
        EventTracker.trackEventWithAttrs("car_recorder_medialist_download_op", params);
    }

    /**
     * Success is logged with error code -1.
     */
    private void trackSuccess(String dvrPath, String msg) {
        trackResult(true,dvrPath, -1, msg);
    }

    /**
     * Tracks the result of a download.
     */
    private void trackResult(final boolean success,String dvrPath, int errorCode, String errorMsg) {
        // Logged at once, but the tracker event is built on the single-thread executor, so events
        // keep their submission order. Foreground state and device id are read when the task runs,
        // not at the call.
        AppLogger.info("DownLoadManager","trackResultEvent success:"+success+"   errorCode:"+errorCode+"   errorMsg:"+errorMsg);
        final int finalErrorCode = errorCode;
        final String finalErrorMsg = errorMsg;
        ThreadPools.getSingleExecutor().submit(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> params = new HashMap<>();
                params.put("a_success", success);
                params.put("dvrPath", dvrPath);
                params.put("foreground", "" + ForegroundMonitor.getInstance().isSingleActivity());
                params.put("errorCode", finalErrorCode);
                params.put("errorMsg", finalErrorMsg);
                // deviceId is sent only when a current device is set.
                if (DeviceHolder.getInstance().getDevice() != null) {
                    params.put("deviceId", DeviceHolder.getInstance().getDeviceId());
                }
                EventTracker.trackEventWithAttrs("car_recorder_medialist_download_result_log", params);
            }
        });
    }
}
