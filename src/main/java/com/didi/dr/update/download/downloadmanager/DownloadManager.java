/*
 * Downloads one URL through the Android system download service into a ".tmp" file beside the
 * target path, then renames it into place and reports to a DownloadListener. A URL-to-download-id
 * map kept as JSON in private shared preferences lets a later start() for the same URL reattach to
 * a pending, paused or running system download, or reuse one that already completed, instead of
 * enqueueing again. start() registers a broadcast receiver for download completion, and the
 * receiver acts only when the broadcast id equals the current downloadId. finish() resets
 * downloadId to -1 and unregisters the receiver, which ends all further callbacks.
 */
package com.didi.dr.update.download.downloadmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.didi.dr.update.NotificationConfig;
import com.didi.dr.update.download.DownloadListener;
import com.didi.dr.util.AppLogger;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

public class DownloadManager {

    private SharedPreferences sharedPreferences;
    private Context context;

    private android.app.DownloadManager downloadManager;
    private long downloadId = -1;
    private File savePath;
    private String url;
    private File tmpFile;
    private File saveDir;
    private DownloadListener listener;
    private NotificationConfig notificationConfig;
    /**
     * The completion broadcast is sent for every download on the device, so the id check below
     * filters out everything except this instance's download; after finish() the id is -1 and
     * every broadcast is ignored.
     */
    private BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                AppLogger.info("DownloadManager", "收到ACTION_DOWNLOAD_COMPLETE广播");
                long receiverDownloadId = intent.getLongExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (downloadId >= 0 && downloadId == receiverDownloadId) {
                    DmgInfo info = queryDmgInfo(receiverDownloadId);
                    if (info != null) {
                        switch (info.status) {
                            case android.app.DownloadManager.STATUS_PENDING:
                            case android.app.DownloadManager.STATUS_PAUSED:
                            case android.app.DownloadManager.STATUS_RUNNING:
                                // The logged figure is a fraction, not a percentage: 512 of 2048
                                // bytes logs 0.25, and a totalSize of 0 logs 0.0 instead of
                                // dividing by zero.
                                AppLogger.info("DownloadManager", "status:" + info.status + " 正在下载" + (info.totalSize != 0 ? info.bytesSoFar * 1.0f / info.totalSize : info.totalSize) + "% (" + info.bytesSoFar + "/" + info.totalSize + ") dmginfo:" + info.toString());
                                break;
                            case android.app.DownloadManager.STATUS_SUCCESSFUL:
                                AppLogger.info("DownloadManager", "下载成功 dmginfo:" + info.toString());
                                // finish() runs before the listener is called, so a listener that
                                // starts another download does not receive this receiver's
                                // callbacks.
                                finish();
                                // The listener only gets the final path if moving the ".tmp" file
                                // onto savePath succeeds; otherwise it receives "rename failed".
                                if (tmpFile.renameTo(savePath)) {
                                    if (listener != null)
                                        listener.onSuccess(savePath.getAbsolutePath());
                                } else if (listener != null) {
                                    listener.onFailure("rename failed");
                                }
                                break;
                            case android.app.DownloadManager.STATUS_FAILED:
                                AppLogger.info("DownloadManager", "下载失败 原因:" + info.reason + " dmginfo:" + info.toString());
                                if (tmpFile.exists()) {
                                    tmpFile.delete();
                                }
                                // Both the system entry and the stored id are dropped, so the next
                                // start() for this URL enqueues a fresh download instead of
                                // finding this failed one.
                                downloadManager.remove(receiverDownloadId);
                                removeDownloadId(url);
                                finish();
                                if (listener != null) {
                                    listener.onFailure(info.reason);
                                }
                                break;
                        }
                    }
                }
            }
        }
    };

    /**
     * Keeps the application context so the receiver registration is not bound to a short-lived
     * component. With savePath "/data/x/app.apk", tmpFile becomes "/data/x/app.apk.tmp".
     */
    public DownloadManager(Context context, String url, DownloadListener listener, String savePath, NotificationConfig notificationConfig) {
        this.context = context.getApplicationContext();
        sharedPreferences = this.context.getSharedPreferences("com.didi.dr.update.dlmg", Context.MODE_PRIVATE);
        this.url = url;
        this.listener = listener;
        this.savePath = new File(savePath);
        this.notificationConfig = notificationConfig;
        saveDir = this.savePath.getParentFile();
        tmpFile = new File(saveDir, this.savePath.getName() + ".tmp");
        downloadManager = (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public void start() {
        AppLogger.info("DownloadManager", "准备下载 url:" + url + " savePath:" + savePath.getAbsolutePath() + " saveTmpPath:" + tmpFile);

        if(!tmpFile.getParentFile().exists()){
            tmpFile.getParentFile().mkdirs();
        }

        // With no temp file on disk, any stored id for the URL is forgotten, so the checks below
        // are skipped and a new download is enqueued.
        if(!tmpFile.exists()){
            removeDownloadId(url);
        }

        downloadId = getDownloadIdByUrl(url);
        // A stored id is checked against the system's current state: an active download is
        // rejoined by registering the receiver, a finished one is moved into place, and a failed
        // or unknown one is discarded before falling through to a new enqueue.
        if (downloadId >= 0) {
            DmgInfo dmgInfo = queryDmgInfo(downloadId);
            if (dmgInfo != null) {
                switch (dmgInfo.status) {
                    case android.app.DownloadManager.STATUS_PENDING:
                    case android.app.DownloadManager.STATUS_PAUSED:
                    case android.app.DownloadManager.STATUS_RUNNING:
                        AppLogger.info("DownloadManager", "下载前检查： status:" + dmgInfo.status + " 正在下载" + (dmgInfo.totalSize != 0 ? dmgInfo.bytesSoFar * 1.0f / dmgInfo.totalSize : dmgInfo.totalSize) + "% (" + dmgInfo.bytesSoFar + "/" + dmgInfo.totalSize + ") dmginfo:" + dmgInfo.toString());
                        registerReceiver();
                        return;
                    case android.app.DownloadManager.STATUS_SUCCESSFUL:
                        AppLogger.info("DownloadManager", "下载前检查：文件存在 且已经下载完 dmginfo:" + dmgInfo.toString());
                        // The rename result is not checked on this path; onSuccess is reported
                        // regardless.
                        tmpFile.renameTo(savePath);
                        if (listener != null)
                            listener.onSuccess(savePath.getAbsolutePath());
                        // The receiver was never registered on this path; unregisterReceiver
                        // swallows the resulting exception.
                        finish();
                        return;
                    case android.app.DownloadManager.STATUS_FAILED:
                        AppLogger.info("DownloadManager", "下载前检查：下载失败 dmginfo:" + dmgInfo.toString());
                        downloadManager.remove(downloadId);
                        downloadId = -1;
                        removeDownloadId(url);
                        break;
                }
            } else {
                // The system no longer knows this id, so the mapping is dropped and a new download
                // follows.
                removeDownloadId(url);
            }
        }

        // Clears a leftover temp file so the system download can write to a fresh destination.
        if (tmpFile.exists()) {
            tmpFile.delete();
        }

        registerReceiver();

        // Title and description default to the same fixed text; a NotificationConfig replaces
        // both, and without one only the title is replaced by the app label, which keeps the
        // default when the lookup fails or the label is empty.
        String title = "下载中";
        String description = title;
        if (notificationConfig != null) {
            title = notificationConfig.getTitle();
            description = notificationConfig.getDescription();
        } else {
            try {
                PackageManager pm = context.getPackageManager();
                // Looks up the application named by the package string that WsgSecInfo returns for
                // this context.
                ApplicationInfo ai = pm.getApplicationInfo(WsgSecInfo.packageName(context), 0);
                String appName = pm.getApplicationLabel(ai).toString();
                if (!TextUtils.isEmpty(appName)) {
                    title = appName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(Uri.parse(url));
        request.setAllowedOverRoaming(true);//漫游网络是否可以下载
        request.setTitle(title);
        request.setDescription(description);
        request.setVisibleInDownloadsUi(true);
        // The system writes into the temp file; only a successful completion moves it to savePath.
        request.setDestinationUri(Uri.fromFile(tmpFile));
        downloadId = downloadManager.enqueue(request);
        AppLogger.info("DownloadManager", "开始下载 downlaodId:" + downloadId);
        // Persisting the id after enqueue is what lets a later start() for the same URL reattach
        // to this download.
        saveDownloadId(url, downloadId);
    }

    /**
     * Stops listening and forgets the current id, but leaves the system download and its stored id
     * in place.
     */
    public void finish() {
        AppLogger.info("DownloadManager", "end");
        downloadId = -1;
        unregisterReceiver();
    }

    /**
     * Reads one row of the system download table into a DmgInfo; returns null when the id matches
     * no row, and always closes the cursor.
     */
    private DmgInfo queryDmgInfo(long downloadId) {
        DmgInfo dmginfo = null;
        android.app.DownloadManager.Query query = new android.app.DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            dmginfo = new DmgInfo();
            dmginfo._id = cursor.getLong(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_ID));
            dmginfo.bytesSoFar = cursor.getInt(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            dmginfo.description = cursor.getString(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_DESCRIPTION));
            dmginfo.lastModifedTimestamp = cursor.getLong(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP));
            dmginfo.localUri = cursor.getString(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_LOCAL_URI));
            dmginfo.mediaproviderUri = cursor.getString(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_MEDIAPROVIDER_URI));
            dmginfo.mediaType = cursor.getInt(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_MEDIA_TYPE));
            dmginfo.reason = cursor.getString(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_REASON));
            dmginfo.status = cursor.getInt(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_STATUS));
            dmginfo.title = cursor.getString(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_TITLE));
            dmginfo.totalSize = cursor.getInt(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            dmginfo.uri = cursor.getString(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_URI));
        }
        cursor.close();
        return dmginfo;
    }

    /**
     * Returns the stored id for the URL, or -1 when none is stored, which start() treats as "no
     * earlier download".
     */
    private long getDownloadIdByUrl(String url) {
        HashMap<String, Long> downloadIds = getDownloadIdMap();
        if (downloadIds.containsKey(url)) {
            return downloadIds.get(url);
        } else {
            return -1;
        }
    }

    /**
     * Read-modify-write of the whole map: a second save for the same URL replaces the earlier id.
     */
    private void saveDownloadId(String url, long downloadId) {
        Log.i("DownloadManager", "addDownloadIdToSp downloadId:" + downloadId + " url:" + url);
        HashMap<String, Long> downloadIds = getDownloadIdMap();
        downloadIds.put(url, downloadId);
        saveDownloadIdMap(downloadIds);
    }

    private void removeDownloadId(String url) {
        HashMap<String, Long> downloadIds = getDownloadIdMap();
        Log.i("DownloadManager", "removeDownloadIdFromSp url:" + url);
        if (downloadIds.containsKey(url)) {
            downloadIds.remove(url);
            saveDownloadIdMap(downloadIds);
        }
    }

    // Download URL -> system download id, persisted as JSON in shared preferences
    private HashMap<String, Long> getDownloadIdMap() {
        HashMap<String, Long> dmgMap = new HashMap<>();
        String dmgMapJson = sharedPreferences.getString("dmg_info", null);
        Log.i("DownloadManager", "getDmgMapFromSp dmgMapJson:" + dmgMapJson);
        // A missing key or JSON that fails to parse leaves the map empty, so a corrupt entry
        // behaves like having no stored ids.
        if (dmgMapJson != null) {
            try {
                HashMap<String, Long> tempMap = new Gson().fromJson(dmgMapJson, new TypeToken<HashMap<String, Long>>() {
                }.getType());
                if (tempMap != null) {
                    dmgMap.putAll(tempMap);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.error("DownloadManager", e.toString());
            }
        }
        return dmgMap;
    }

    private void saveDownloadIdMap(HashMap<String, Long> map) {
        String dmgMapJson = new Gson().toJson(map);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("dmg_info", dmgMapJson);
        // commit() writes synchronously, so the very next getDownloadIdMap() call already sees the
        // change.
        editor.commit();
        Log.i("DownloadManager", "setDmgMapToSp dmgMapJson:" + dmgMapJson);
    }

    private void registerReceiver() {
        context.registerReceiver(downloadCompleteReceiver, new IntentFilter(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        AppLogger.info("DownloadManager", "注册downladmanager广播");
    }

    private void unregisterReceiver() {
        // Unregistering a receiver that is not registered throws, which happens when finish() runs
        // on a path that never registered it; the empty catch makes finish() callable in any
        // state.
        try {
            context.unregisterReceiver(downloadCompleteReceiver);
            AppLogger.info("DownloadManager", "注销downladmanager广播");
        } catch (Exception e) {
        }
    }

    /**
     * Snapshot of one system download row; status is compared with the system STATUS_* constants,
     * and reason is read as a string and passed unchanged to onFailure.
     */
    class DmgInfo implements Serializable {
        int bytesSoFar;
        String description;
        long _id;
        long lastModifedTimestamp;
        String localUri;
        String mediaproviderUri;
        int mediaType;
        String reason;
        int status;
        String title;
        int totalSize;
        String uri;

        @Override
        public String toString() {
            return "DmgInfo{" +
                    "bytesSoFar=" + bytesSoFar +
                    ", description='" + description + '\'' +
                    ", _id=" + _id +
                    ", lastModifedTimestamp=" + lastModifedTimestamp +
                    ", localUri='" + localUri + '\'' +
                    ", mediaproviderUri='" + mediaproviderUri + '\'' +
                    ", mediaType=" + mediaType +
                    ", reason='" + reason + '\'' +
                    ", status=" + status +
                    ", title='" + title + '\'' +
                    ", totalSize=" + totalSize +
                    ", uri='" + uri + '\'' +
                    '}';
        }
    }
}
