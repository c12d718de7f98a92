package com.didi.drivingrecorder.download;

import android.content.Context;

import com.didi.drivingrecorder.base.log.LogUtil;
import com.didi.drivingrecorder.download.db.DownloadDatabase;
import com.didi.drivingrecorder.download.db.TaskInfo;
import com.didi.drivingrecorder.download.db.TaskInfoDao;
import com.didi.drivingrecorder.download.listener.DownloadEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files over HTTP one at a time, in request order. A file is written to
 * fileName + ".tmp" in its directory and renamed to fileName when complete. The running task is
 * kept in downloadfile.db (task_info), so a download that was cancelled or cut off goes on from
 * the bytes already in its .tmp file (HTTP Range) when the same url is requested again.
 * The task's listener gets onUrlReceived(url) when the server answers, onStatusChanged(bytes so
 * far, total bytes, url) as data arrives, onFileSaved(file, url) at the end and
 * onDetailReported(code, message, url) on failure, all on the download thread.
 */
public class DownloadEngine {
    private static final String TAG = "DownloadEngine";
    private static final int TIMEOUT_MS = 15000;

    private static DownloadEngine instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "download-engine");
        thread.setDaemon(true);
        return thread;
    });
    /** Queued and running tasks by url. */
    private final Map<String, TaskInfo> tasks = new ConcurrentHashMap<>();
    private TaskInfoDao taskDao;

    public static synchronized DownloadEngine getInstance() {
        if (instance == null) {
            instance = new DownloadEngine();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        if (taskDao == null) {
            DownloadDatabase.getInstance().open(context);
            taskDao = TaskInfoDao.getInstance(DownloadDatabase.getInstance());
        }
    }

    /**
     * Queues url for dir/fileName. A url already queued or running is not queued again. restart
     * drops what an earlier attempt left, so the file is fetched from its start.
     */
    public void download(String url, String dir, String fileName, boolean restart, DownloadEventListener listener) {
        TaskInfo info = new TaskInfo();
        info.baseUrl = url;
        info.filePath = dir;
        info.fileName = fileName;
        info.file = new File(dir, fileName);
        info.resumable = !restart;
        info.listener = listener;
        if (tasks.putIfAbsent(url, info) == null) {
            executor.execute(() -> run(info));
        }
    }

    /** Stops the download of url without a callback; its .tmp file stays for a later resume. */
    public void cancel(String url) {
        TaskInfo info = tasks.remove(url);
        if (info != null) {
            info.cancelled = true;
        }
    }

    public void cancelAll() {
        for (String url : tasks.keySet()) {
            cancel(url);
        }
    }

    private void run(TaskInfo info) {
        if (info.cancelled) {
            return;
        }
        info.running = true;
        File temp = new File(info.filePath, info.fileName + ".tmp");
        HttpURLConnection conn = null;
        try {
            // task_info holds a row for each task that is running or was cut off
            TaskInfo saved = taskDao.queryFirst(info.baseUrl);
            long start = 0;
            if (saved != null && info.resumable && temp.length() > 0) {
                start = temp.length();
                info.eTag = saved.eTag;
            } else {
                if (saved != null) {
                    new File(saved.filePath, saved.fileName + ".tmp").delete();
                }
                temp.delete();
                taskDao.deleteAll(info.baseUrl);
                taskDao.insert(info);
            }
            conn = (HttpURLConnection) new URL(info.baseUrl).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (start > 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-");
                if (info.eTag != null) {
                    conn.setRequestProperty("If-Range", info.eTag);
                }
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                // what was saved may be the cause (a range past the end): the next try starts over
                temp.delete();
                taskDao.deleteAll(info.baseUrl);
                fail(info, code, "HTTP " + code + " " + conn.getResponseMessage());
                return;
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            long length = conn.getContentLengthLong();
            info.currentBytes = append ? (int) start : 0;
            info.totalBytes = length < 0 ? -1 : (int) (info.currentBytes + length);
            info.realUrl = conn.getURL().toString();
            info.mimeType = conn.getContentType();
            info.eTag = conn.getHeaderField("ETag");
            info.disposition = conn.getHeaderField("Content-Disposition");
            taskDao.update(info);
            info.listener.onUrlReceived(info.baseUrl);

            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp, append)) {
                byte[] buffer = new byte[8192];
                int percent = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (info.cancelled) {
                        taskDao.update(info);
                        return;
                    }
                    out.write(buffer, 0, n);
                    info.currentBytes += n;
                    // one report per percent, and one per buffer when the size is unknown
                    int now = info.totalBytes > 0 ? (int) (info.currentBytes * 100L / info.totalBytes) : info.currentBytes;
                    if (now != percent) {
                        percent = now;
                        taskDao.update(info);
                        info.listener.onStatusChanged(info.currentBytes, info.totalBytes, info.baseUrl);
                    }
                }
            }
            if (info.totalBytes >= 0 && info.currentBytes < info.totalBytes) {
                taskDao.update(info);
                fail(info, -1, "connection closed at " + info.currentBytes + " of " + info.totalBytes);
                return;
            }
            info.file.delete();
            if (!temp.renameTo(info.file)) {
                fail(info, -1, "cannot rename " + temp + " to " + info.file);
                return;
            }
            taskDao.deleteAll(info.baseUrl);
            info.finished = true;
            tasks.remove(info.baseUrl, info);
            info.listener.onFileSaved(info.file, info.baseUrl);
        } catch (Exception e) {
            LogUtil.log(TAG, info.baseUrl + ": " + e);
            fail(info, -1, e.toString());
        } finally {
            info.running = false;
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void fail(TaskInfo info, int code, String message) {
        info.failed = true;
        tasks.remove(info.baseUrl, info);
        if (!info.cancelled) {
            info.listener.onDetailReported(code, message, info.baseUrl);
        }
    }
}
