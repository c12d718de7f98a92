/*
 * Keeps a process-wide, in-memory copy of the locally stored media list, ordered newest first by
 * creation time and backed by the database. loadFromDatabase reads all rows on a background
 * executor and drops unusable or duplicate entries. It then hands the filtered list to a Handler,
 * which replaces the cached contents and marks the cache loaded; the optional callback is posted
 * to the same Handler afterwards. Until that first result is delivered getMediaList returns null,
 * which lets callers tell "not loaded" from "empty". Additions change memory only, while removals
 * also delete the database row.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.media.cache;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.didi.drivingrecorder.user.lib.application.ApplicationDelegate;
import com.didi.drivingrecorder.user.lib.biz.db.DbManager;
import com.didi.drivingrecorder.user.lib.biz.db.exception.QueryException;
import com.didi.drivingrecorder.user.lib.biz.common.ThreadPools;
import com.didi.drivingrecorder.user.lib.biz.model.MediaModel;
import com.didi.drivingrecorder.user.lib.biz.net.response.MediaListBean;
import com.didi.drivingrecorder.user.lib.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaListCache {
    private static MediaListCache instance;

    /**
     * Copy-on-write so one thread can iterate the list while the background executor removes
     * entries during deletes; each mutation copies the backing array.
     */
    private final List<MediaListBean> mediaList = new CopyOnWriteArrayList<>();

    /**
     * Set only by the handler when a load result arrives and never reset, so later loads replace
     * the contents while getMediaList keeps returning the list.
     */
    private boolean loaded;

    /**
     * Counter kept apart from the media list; only the three counter methods below read or change
     * it.
     */
    private int count;

    private MediaListCache() {
        initHandler();
    }

    private Handler handler;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that runs it, which is
     * whichever thread first calls getInstance, so that first call must come from a thread with a
     * looper, normally the main thread.
     */
    @SuppressLint("HandlerLeak")
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message code 1 carries the filtered load result; clear and addAll both run on
                // the handler thread, so readers on that thread never see a half-replaced list.
                if (msg.what == 1) {
                    ArrayList<MediaListBean> list = (ArrayList<MediaListBean>) msg.obj;
                    mediaList.clear();
                    if (list != null) {
                        mediaList.addAll(list);
                    }
                    loaded = true;
                }
            }
        };
    }

    public static MediaListCache getInstance() {
        if (instance == null) {
            synchronized (MediaListCache.class) {
                if (instance == null) {
                    instance = new MediaListCache();
                }
            }
        }
        return instance;
    }


    public void loadFromDatabase(LoadCallback callback) {
        ThreadPools.getSecondSingleExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<MediaListBean> mediaListResults = DbManager.getInstance().queryAll(ApplicationDelegate.getAppContext());
                    ArrayList<MediaListBean> list = new ArrayList<>();
                    if (mediaListResults != null) {
                        // Paths already kept, used to drop later rows with the same path; a row
                        // kept for its uri with an empty or null path adds that value here, so a
                        // second such row is dropped too.
                        ArrayList<String> existsingList = new ArrayList<>();
                        for (MediaListBean result : mediaListResults) {
                            if (result == null) {
                                continue;
                            }
                            String path = result.getPath();
                            // A row needs either a path or a uri, otherwise it cannot be shown.
                            if (TextUtils.isEmpty(path) && result.getUri() == null) {
                                continue;
                            }
                            if (existsingList.contains(path)) {
                                continue;
                            }
                            // Rows without a uri are kept only if their file is still on disk; the
                            // earlier check guarantees the path is non-empty here.
                            if (result.getUri() == null && !new File(path).exists()) {
                                continue;
                            }
                            existsingList.add(path);
                            list.add(result);
                        }
                    }
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = list;
                    // The list message is queued before the callback runnable on the same Handler,
                    // so onLoaded runs after mediaList has been replaced.
                    handler.sendMessage(message);
                    if (callback != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onLoaded();
                            }
                        });
                    }
                } catch (QueryException e) {
                    // On a query failure the cached list and the loaded flag stay untouched; only
                    // onFailed is posted.
                    e.printStackTrace();
                    if (callback != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 获取媒体列表
     */
    public List<MediaListBean> getMediaList() {
        // null means no load has been delivered yet, which differs from an empty list after a
        // load; the returned list is the live cache field itself.
        if (!loaded) {
            return null;
        }
        return mediaList;
    }

    /**
     * 添加媒体
     */
    public void addMedia(MediaListBean media) {
        if (media == null) {
            return;
        }
        // MediaModel instances are copied into a plain MediaListBean with uri, id, path, create
        // time, end time and type, so the cache stores only the base type.
        if (media instanceof MediaModel) {
            MediaListBean item = new MediaListBean();
            item.setUri(media.getUri());
            item.setId(media.getId());
            item.setPath(media.getPath());
            item.setCreateTime(media.getCreateTime());
            item.setEndTime(media.getEndTime());
            item.setType(media.getType());
            media = item;
        }
        // Any exception while inserting is only logged and leaves the item out of the cache;
        // nothing is written to the database here.
        try {
            // Keeps newest-first order: the item goes before the first entry with a smaller
            // createTime, after any equal ones, or at the end if none is older. For example, times
            // 30, 20, 10 plus a new 25 give index 1 and the list 30, 25, 20, 10.
            int insertIndex = mediaList.size();
            for (int i = 0; i < insertIndex; i++) {
                MediaListBean existMedia = mediaList.get(i);
                if (media.getCreateTime() > existMedia.getCreateTime()) {
                    insertIndex = i;
                    break;
                }
            }
            insertIndex = insertIndex < 0 ? 0 : insertIndex;
            mediaList.add(insertIndex, media);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除媒体
     */
    public void removeMedia(MediaListBean media) {
        // Removes the entry from memory by equals and deletes its database row by id; the file on
        // disk is left for the caller.
        mediaList.remove(media);
        DbManager.getInstance().deleteById(ApplicationDelegate.getAppContext(), media.getId());
    }

    public void removeMediaByPath(String filePath) {
        // Probe bean carrying only the path; whether it removes anything from memory depends on
        // MediaListBean.equals, while the database delete by path runs either way.
        MediaListBean mediaListBean = new MediaListBean();
        mediaListBean.setPath(filePath);
        mediaList.remove(mediaListBean);
        DbManager.getInstance().deleteByUrl(ApplicationDelegate.getAppContext(), filePath);
    }

    public boolean containsMedia(MediaListBean mediaListBean) {
        if (mediaListBean == null) {
            return false;
        }
        String filePath = FileUtil.getMediaFilePath(mediaListBean, ApplicationDelegate.getAppContext());
        // Once loaded, an entry matches on an equal path plus either a non-empty uri or an
        // existing file, and the match's uri is copied onto the argument; before the first load
        // the database is queried by path instead.
        if (getMediaList() != null) {
            for (MediaListBean item : mediaList) {
                if (filePath.equals(item.getPath())
                        && (!TextUtils.isEmpty(item.getUri()) || new File(filePath).exists())) {
                    mediaListBean.setUri(item.getUri());
                    return true;
                }
            }
            return false;
        } else {
            return DbManager.getInstance().existsByUrl(ApplicationDelegate.getAppContext(), filePath);
        }
    }

    public interface LoadCallback {
        void onLoaded();

        void onFailed();
    }

    public int getCount() {
        return count;
    }

    public void resetCount() {
        count = 0;
    }

    public void incrementCount() {
        count++;
    }
}
