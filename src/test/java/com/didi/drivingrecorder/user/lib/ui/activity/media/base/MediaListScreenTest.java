package com.didi.drivingrecorder.user.lib.ui.activity.media.base;

import static com.didi.drivingrecorder.user.lib.biz.download.MediaDownloadTest.await;
import static com.didi.drivingrecorder.user.lib.biz.download.MediaDownloadTest.loadFromDatabase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.application.ApplicationDelegate;
import com.didi.drivingrecorder.user.lib.biz.db.DbManager;
import com.didi.drivingrecorder.user.lib.biz.download.MediaDownloadManager;
import com.didi.drivingrecorder.user.lib.biz.net.ServerConfig;
import com.didi.drivingrecorder.user.lib.biz.net.response.MediaListBean;
import com.didi.drivingrecorder.user.lib.biz.player.PlayerManager;
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectState;
import com.didi.drivingrecorder.user.lib.ui.activity.media.EmergencyActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.media.MediaListActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.media.adapter.MediaListAdapter;
import com.didi.drivingrecorder.user.lib.ui.activity.media.cache.MediaListCache;
import com.didi.drivingrecorder.user.lib.ui.activity.player.VideoPlayerActivity;
import com.didi.drivingrecorder.user.lib.utils.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.dashcam.Dashcam;
import standin.media.MediaProvider;

/** The videos screen against the stand-in dashcam. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaListScreenTest {

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        new ApplicationDelegate().onCreate(RuntimeEnvironment.getApplication());
        System.setProperty("dru.dashcam.host", "127.0.0.1");
        ServerConfig.resetHost();
        Dashcam.start();
        ConnectState.getInstance().setState(1);
        // as the app's start (AppInitManager) does
        MediaDownloadManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        Dashcam.stop();
    }

    @Test
    public void dashcamTabListsTheVideosAndItsEmergencyRowOpensTheEmergencyOnes() throws Exception {
        MediaListActivity activity = Robolectric.buildActivity(MediaListActivity.class).setup().get();
        DeviceMediaFragment tab = (DeviceMediaFragment) activity.getSupportFragmentManager().getFragments().get(0);
        await(() -> tab.mediaList.size() == 3);

        // three videos in two days: emergency row, two day titles, three cells
        assertEquals(6, tab.adapter.getItemCount());
        await(() -> tab.recyclerView.findViewById(R.id.text_desc) != null);
        View emergencyRow = tab.recyclerView.findViewById(R.id.layout_emergency);
        assertEquals("1个视频", ((TextView) tab.recyclerView.findViewById(R.id.text_desc)).getText().toString());

        emergencyRow.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmergencyActivity.class.getName(), started.getComponent().getClassName());
        List<MediaListBean> emergency = (List<MediaListBean>) started.getSerializableExtra("dataList");
        assertEquals(1, emergency.size());
        assertEquals("/mnt/sdcard/DCIM/20240502_174512.mp4", emergency.get(0).getPath());
    }

    @Test
    public void selectedVideosAreDownloadedAndShownOnTheDownloadedTab() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MediaListActivity activity = Robolectric.buildActivity(MediaListActivity.class).setup().get();
        DeviceMediaFragment tab = (DeviceMediaFragment) activity.getSupportFragmentManager().getFragments().get(0);
        DeleteMediaFragment downloaded = (DeleteMediaFragment) activity.getSupportFragmentManager().getFragments().get(1);
        await(() -> tab.mediaList.size() == 3 && tab.recyclerView.findViewById(R.id.media_image) != null);

        // "select", two cells, "download"
        activity.findViewById(R.id.textview_right_titlebar).performClick();
        ShadowLooper.idleMainLooper();
        int picked = 0;
        for (int i = 0; i < tab.recyclerView.getChildCount() && picked < 2; i++) {
            View cell = tab.recyclerView.getChildAt(i);
            if (tab.recyclerView.getChildViewHolder(cell) instanceof MediaListAdapter.MediaHolder) {
                cell.performClick();
                picked++;
            }
        }
        assertEquals(2, tab.adapter.getSelectedMap().size());
        List<MediaListBean> saved = new ArrayList<>();
        for (MediaListBean video : tab.adapter.getSelectedMap().values()) {
            MediaListBean file = new MediaListBean();
            file.setPath(FileUtil.getMediaFilePath(video, RuntimeEnvironment.getApplication()));
            saved.add(file);
        }
        tab.textMenu.performClick();
        await(() -> MediaListCache.getInstance().getMediaList().containsAll(saved));
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        await(() -> downloaded.mediaList.containsAll(saved));

        assertTrue(downloaded.mediaList.containsAll(saved));
        assertTrue(DbManager.getInstance().queryAll(RuntimeEnvironment.getApplication()).containsAll(saved));
        // each went into the media store
        for (MediaListBean video : downloaded.mediaList) {
            try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(video.getUri()))) {
                assertTrue(in.readAllBytes().length > 0);
            }
        }
    }

    @Test
    public void playerDownloadsADashcamVideoThenPlaysIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaListBean video = new MediaListBean();
        video.setPath("/mnt/sdcard/DCIM/20240502_174512.mp4");
        video.setCreateTime(1714643112000L);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FileUtil.getMediaFilePath(video, app)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoPlayerActivity player = play(video, false);

        assertEquals(View.VISIBLE, player.findViewById(R.id.layout_seekbar).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.surfaceview_cover).getVisibility());
        assertTrue(new File(FileUtil.getMediaFilePath(video, app)).exists());
    }

    @Test
    public void playerPlaysADownloadedVideoFromTheMediaStoreAndDeletesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaListBean online = new MediaListBean();
        online.setPath("/mnt/sdcard/DCIM/20240501_081500.mp4");
        online.setCreateTime(1714522500000L);
        MediaDownloadManager.getInstance().download(online, null, false);
        String file = FileUtil.getMediaFilePath(online, app);
        await(() -> MediaListCache.getInstance().getMediaList().stream().anyMatch(m -> file.equals(m.getPath())));
        // the video as the download cached it in this run
        MediaListBean video = MediaListCache.getInstance().getMediaList().stream().filter(m -> file.equals(m.getPath())).findFirst().get();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoPlayerActivity player = play(video, true);
        assertEquals(View.GONE, player.findViewById(R.id.surfaceview_cover).getVisibility());

        TextView action = player.findViewById(R.id.textview_right_titlebar);
        assertEquals(app.getString(R.string.videoplay_action_delete), action.getText().toString());
        action.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        await(player::isFinishing);

        assertTrue(player.isFinishing());
        assertFalse(MediaListCache.getInstance().getMediaList().contains(video));
        // the downloaded tab as the next start loads it, from the database
        loadFromDatabase();
        assertTrue(MediaListCache.getInstance().getMediaList().stream().noneMatch(m -> file.equals(m.getPath())));
    }

    @Test
    public void nextWhileTheCurrentVideoDownloadsPlaysTheNextOne() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaListBean first = new MediaListBean();
        first.setPath("/mnt/sdcard/DCIM/20240501_081500.mp4");
        first.setCreateTime(1714522500000L);
        MediaListBean second = new MediaListBean();
        second.setPath("/mnt/sdcard/DCIM/20240502_174512.mp4");
        second.setCreateTime(1714643112000L);
        PlayerManager.getInstance().setMediaList(new CopyOnWriteArrayList<>(Arrays.asList(first, second)));
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPlayerActivity.start(list, 0, false);
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        // "download" the first, confirm, and go on to the next while it downloads
        player.findViewById(R.id.textview_right_titlebar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        player.findViewById(R.id.next).performClick();
        await(() -> player.findViewById(R.id.layout_seekbar).getVisibility() == View.VISIBLE
                && !MediaDownloadManager.getInstance().containsPath(first.getPath()));
        assertEquals(View.VISIBLE, player.findViewById(R.id.layout_seekbar).getVisibility());
    }

    /** Starts the player on a list of just this video, as the list screens do, and plays it. */
    private static VideoPlayerActivity play(MediaListBean video, boolean local) throws InterruptedException {
        PlayerManager.getInstance().setMediaList(new CopyOnWriteArrayList<>(Collections.singletonList(video)));

        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPlayerActivity.start(list, 0, local);
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        player.findViewById(R.id.play).performClick();
        await(() -> player.findViewById(R.id.layout_seekbar).getVisibility() == View.VISIBLE);
        return player;
    }
}
