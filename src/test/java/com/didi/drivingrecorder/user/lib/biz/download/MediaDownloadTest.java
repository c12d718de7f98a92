package com.didi.drivingrecorder.user.lib.biz.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.didi.drivingrecorder.download.DownloadEngine;
import com.didi.drivingrecorder.download.db.DownloadDatabase;
import com.didi.drivingrecorder.download.db.TaskInfo;
import com.didi.drivingrecorder.download.db.TaskInfoDao;
import com.didi.drivingrecorder.user.lib.application.ApplicationDelegate;
import com.didi.drivingrecorder.user.lib.biz.db.DbManager;
import com.didi.drivingrecorder.user.lib.biz.net.ServerConfig;
import com.didi.drivingrecorder.user.lib.biz.net.response.MediaListBean;
import com.didi.drivingrecorder.user.lib.ui.activity.media.cache.MediaListCache;
import com.didi.drivingrecorder.user.lib.ui.activity.media.presenter.MediaContract;
import com.didi.drivingrecorder.user.lib.ui.activity.media.presenter.MediaDeletePresenter;
import com.didi.drivingrecorder.user.lib.utils.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.dashcam.Dashcam;
import standin.media.MediaProvider;

/** Downloads from the stand-in dashcam through MediaDownloadManager into files and the media database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaDownloadTest {
    private static final String PATH = "/mnt/sdcard/DCIM/20240501_081500.mp4";

    private Application app;
    private MediaListBean bean;
    private final String[] result = new String[1];
    private final Uri[] saved = new Uri[1];
    private final MediaDownloadListener listener = new MediaDownloadListener() {
        @Override
        public void onProgress(int progress, int fileSize, String path) {
        }

        @Override
        public void onSuccess(String path) {
        }

        @Override
        public void onFailure(String path, long fileSize) {
            result[0] = "failed " + path;
        }

        @Override
        public void onComplete(String path, String filePath, long fileSize, Uri uri) {
            result[0] = "saved " + filePath;
            saved[0] = uri;
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        new ApplicationDelegate().onCreate(app);
        System.setProperty("dru.dashcam.host", "127.0.0.1");
        ServerConfig.resetHost();
        Dashcam.start();
        MediaDownloadManager.getInstance().init(app);
        MediaDownloadManager.getInstance().addListener(listener);
        bean = new MediaListBean();
        bean.setId(1);
        bean.setPath(PATH);
        bean.setCreateTime(1714522500000L);
        bean.setEndTime(1714522560000L);
    }

    @After
    public void tearDown() {
        MediaDownloadManager.getInstance().removeListener(listener);
        Dashcam.stop();
    }

    @Test
    public void downloadedVideoIsDeletedWithItsRow() throws Exception {
        MediaDownloadManager.getInstance().download(bean, null, false);
        await(() -> result[0] != null);
        String file = FileUtil.getMediaFilePath(bean, app);
        loadFromDatabase();
        MediaListBean downloaded = null;
        for (MediaListBean cached : MediaListCache.getInstance().getMediaList()) {
            downloaded = file.equals(cached.getPath()) ? cached : downloaded;
        }
        List<List<MediaListBean>> shown = new ArrayList<>();

        new MediaDeletePresenter(new DeletedTab(shown)).deleteMedia(Collections.singletonMap(file, downloaded));
        await(() -> !shown.isEmpty());

        assertFalse(new File(file).exists());
        assertFalse(shown.get(0).contains(downloaded));
        for (MediaListBean row : DbManager.getInstance().queryAll(app)) {
            assertNotEquals(file, row.getPath());
        }
    }

    @Test
    public void downloadGoesOnFromWhatAnEarlierAttemptSaved() throws Exception {
        // an attempt that was cut off after 1000 bytes, marked so that a fresh start would show
        DownloadEngine.getInstance().init(app);
        String dir = FileUtil.getAppRootDir(app);
        String name = FileUtil.getMediaFileName(bean, app);
        byte[] expected = dashcamBytes();
        Arrays.fill(expected, 0, 1000, (byte) 'x');
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".tmp"))) {
            out.write(expected, 0, 1000);
        }
        TaskInfo cutOff = new TaskInfo();
        cutOff.baseUrl = ServerConfig.getMediaUrl(PATH);
        cutOff.filePath = dir;
        cutOff.fileName = name;
        TaskInfoDao.getInstance(DownloadDatabase.getInstance()).insert(cutOff);

        MediaDownloadManager.getInstance().download(bean, null, false);
        await(() -> result[0] != null);

        // the saved video went into the media store
        try (InputStream in = app.getContentResolver().openInputStream(saved[0])) {
            assertArrayEquals(expected, in.readAllBytes());
        }
    }

    @Test
    public void aDownloadLeavesTheSavedProgressOfAnotherOne() throws Exception {
        DownloadEngine.getInstance().init(app);
        TaskInfoDao tasks = TaskInfoDao.getInstance(DownloadDatabase.getInstance());
        TaskInfo other = new TaskInfo();
        other.baseUrl = ServerConfig.getMediaUrl("/mnt/sdcard/DCIM/20240501_090000.mp4");
        other.filePath = FileUtil.getAppRootDir(app);
        other.fileName = "other";
        other.currentBytes = 500;
        tasks.insert(other);

        MediaDownloadManager.getInstance().download(bean, null, false);
        await(() -> result[0] != null);

        assertEquals("saved " + FileUtil.getMediaFilePath(bean, app), result[0]);
        assertEquals(500, tasks.queryFirst(other.baseUrl).currentBytes);
    }

    @Test
    public void downloadFailsWhenTheDashcamIsGone() throws Exception {
        Dashcam.stop();
        MediaDownloadManager.getInstance().download(bean, null, false);
        await(() -> result[0] != null);

        assertEquals("failed " + PATH, result[0]);
        assertFalse(new File(FileUtil.getMediaFilePath(bean, app)).exists());
        assertFalse(MediaDownloadManager.getInstance().containsPath(PATH));
    }

    /** The downloaded tab as the presenter sees it: records the lists it is given. */
    private class DeletedTab implements MediaContract.RefreshableMediaView {
        private final List<List<MediaListBean>> shown;

        DeletedTab(List<List<MediaListBean>> shown) {
            this.shown = shown;
        }

        @Override
        public void refreshList(List<MediaListBean> mediaList) {
            shown.add(new ArrayList<>(mediaList));
        }

        @Override
        public void showMediaList(List<MediaListBean> mediaList) {
        }

        @Override
        public void showError(String errorMsg) {
        }

        @Override
        public Context getHostContext() {
            return app;
        }

        @Override
        public void showLoading(String txt) {
        }

        @Override
        public void showLoadingRes(int resid) {
        }

        @Override
        public void dismissLoading() {
        }
    }

    private static byte[] dashcamBytes() throws Exception {
        try (InputStream in = Dashcam.class.getResourceAsStream("files/20240501_081500.mp4")) {
            return in.readAllBytes();
        }
    }

    /** Loads the media cache from the database, as the media list screen and the next start do. */
    public static void loadFromDatabase() throws InterruptedException {
        boolean[] loaded = new boolean[1];
        MediaListCache.getInstance().loadFromDatabase(new MediaListCache.LoadCallback() {
            @Override
            public void onLoaded() {
                loaded[0] = true;
            }

            @Override
            public void onFailed() {
            }
        });
        await(() -> loaded[0]);
        assertTrue(loaded[0]);
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
