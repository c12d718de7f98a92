package com.didi.drivingrecorder.user.lib.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.application.ApplicationDelegate;
import com.didi.drivingrecorder.user.lib.biz.device.DeviceCache;
import com.didi.drivingrecorder.user.lib.biz.download.MediaDownloadManager;
import com.didi.drivingrecorder.user.lib.biz.download.MediaDownloadTest;
import com.didi.drivingrecorder.user.lib.biz.net.ServerConfig;
import com.didi.drivingrecorder.user.lib.biz.net.response.Device;
import com.didi.drivingrecorder.user.lib.biz.net.response.MediaListBean;
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectState;
import com.didi.drivingrecorder.user.lib.biz.wifi.DeviceHolder;
import com.didi.drivingrecorder.user.lib.ui.activity.main.MainActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import standin.dashcam.Dashcam;
import standin.media.MediaProvider;

/** The older dashcam screens: plate pick, connect guide, QR code, connecting, failure help, video review, camera check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OldConnectScreensTest {

    @Before
    public void setUp() {
        Device first = new Gson().fromJson("{\"deviceId\":\"DR0001\",\"plateNumber\":\"A12345\",\"online\":1,\"backVideoSwitch\":1}", Device.class);
        Device second = new Gson().fromJson("{\"deviceId\":\"DR0002\",\"plateNumber\":\"B67890\",\"online\":0}", Device.class);
        DeviceCache.getInstance().setDevices(Arrays.asList(first, second));
        DeviceHolder.getInstance().setDevice(first);
    }

    @After
    public void tearDown() {
        DeviceCache.getInstance().setDevices(null);
        DeviceHolder.getInstance().setDevice(null);
        ConnectState.getInstance().reset();
        Dashcam.stop();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void connectJumpPicksThePlateThenTheGuideConnectsItThroughHome() {
        Intent in = new Intent().putExtra("param_in_sel_plate_num", true);
        ConnectJumpActivity jump = Robolectric.buildActivity(ConnectJumpActivity.class, in).setup().get();
        Intent pick = shadowOf(jump).getNextStartedActivity();
        assertEquals(SelPlateNumActivity.class.getName(), target(pick));
        assertEquals("A12345", pick.getStringExtra("plateNum"));

        shadowOf(jump).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("plateNum", "B67890"));
        assertTrue(jump.isFinishing());
        Intent guide = shadowOf(jump).getNextStartedActivity();
        assertEquals(PreConnectDeviceActivity.class.getName(), target(guide));
        assertEquals("DR0002", guide.getStringExtra("sn"));

        // no media screen is open: home connects it
        PreConnectDeviceActivity pre = Robolectric.buildActivity(PreConnectDeviceActivity.class, guide).setup().get();
        pre.next(null);
        Intent home = shadowOf(pre).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), target(home));
        assertEquals("DR0002", home.getStringExtra("needConnectSn"));
    }

    @Test
    public void qrCodeOfAKnownDashcamConnectsItAndAnUnknownOneIsRefused() {
        ConnectStartActivity start = Robolectric.buildActivity(ConnectStartActivity.class, new Intent().putExtra("type", "huabao")).setup().get();
        start.next(null);
        Intent qr = shadowOf(start).getNextStartedActivity();
        assertEquals("huabao", qr.getStringExtra("type"));

        ConnectQrcodeActivity scan = Robolectric.buildActivity(ConnectQrcodeActivity.class, qr).setup().get();
        ShadowActivity.IntentForResult scanner = shadowOf(scan).getNextStartedActivityForResult();
        shadowOf(scan).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "DR0001"));
        Intent connecting = shadowOf(scan).getNextStartedActivity();
        assertEquals(ConnectingActivity.class.getName(), target(connecting));
        assertEquals("DR0001", connecting.getStringExtra("sn"));

        ConnectQrcodeActivity other = Robolectric.buildActivity(ConnectQrcodeActivity.class, qr).setup().get();
        scanner = shadowOf(other).getNextStartedActivityForResult();
        shadowOf(other).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "XX1234"));
        assertEquals(ScanVerifyFailedActivity.class.getName(), target(shadowOf(other).getNextStartedActivity()));
    }

    @Test
    public void connectingTellsTheMissingPermissionsAndLeadsToTheHelpPage() {
        ConnectingActivity connecting = Robolectric.buildActivity(ConnectingActivity.class, new Intent().putExtra("sn", "DR0001")).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(connecting).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        connecting.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        String message = ShadowToast.getTextOfLatestToast();
        assertTrue(message, message.contains("Storage") && message.contains("Location") && message.contains("Phone"));

        connecting.cantConnectHelp(null);
        Intent failed = shadowOf(connecting).getNextStartedActivity();
        assertEquals(ConnectFailedActivity.class.getName(), target(failed));
        ConnectFailedActivity help = Robolectric.buildActivity(ConnectFailedActivity.class, failed).setup().get();
        help.reconnect(null);
        Intent again = shadowOf(help).getNextStartedActivity();
        assertEquals(ConnectingActivity.class.getName(), target(again));
        assertEquals("DR0001", again.getStringExtra("sn"));
    }

    @Test
    public void mediaReviewFetchesAVideoToPlayItAndDownloadsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        new ApplicationDelegate().onCreate(app);
        System.setProperty("dru.dashcam.host", Dashcam.HOST);
        ServerConfig.resetHost();
        Dashcam.start();
        ConnectState.getInstance().setState(1);
        MediaDownloadManager.getInstance().init(app);
        // as the media list screen does first: the downloaded videos are loaded
        MediaDownloadTest.loadFromDatabase();
        MediaListBean video = new MediaListBean();
        video.setPath("/mnt/sdcard/DCIM/20240501_093000.mp4");
        video.setCreateTime(1714527000000L);
        // the screen hands the player a descriptor of the fetched file
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent in = new Intent().putExtra("media_list", new ArrayList<>(Collections.singletonList(video))).putExtra("select_position", 0);
        ActivityController<MediaReviewActivity> screen = Robolectric.buildActivity(MediaReviewActivity.class, in).setup();
        MediaReviewActivity review = screen.get();
        TextView download = review.findViewById(R.id.download);
        OldScreensCloudTest.await(() -> "Download".contentEquals(download.getText()));

        review.findViewById(R.id.video_play_start).performClick();
        OldScreensCloudTest.await(() -> review.findViewById(R.id.video_cover).getVisibility() == View.GONE);
        assertEquals(View.GONE, review.findViewById(R.id.video_play_start).getVisibility());

        download.performClick();
        OldScreensCloudTest.await(() -> "Downloaded".contentEquals(download.getText()));
        screen.pause().stop().destroy();
    }

    @Test
    public void cameraCheckRefusesARecordingRearCameraAndCalibratesWithTheDashcamsFrame() throws Exception {
        CameraCheckActivity rear = Robolectric.buildActivity(CameraCheckActivity.class).setup().get();
        assertEquals(CameraErrorActivity.class.getName(), target(shadowOf(rear).getNextStartedActivity()));

        System.setProperty("dru.dashcam.host", Dashcam.HOST);
        ServerConfig.resetHost();
        Dashcam.start();
        ConnectState.getInstance().setState(1);
        CameraCheckActivity front = Robolectric.buildActivity(CameraCheckActivity.class, new Intent().putExtra("isFront", true)).setup().get();
        Intent calibrate = shadowOf(front).getNextStartedActivity();
        assertEquals(CameraCalibrationActivity.class.getName(), target(calibrate));

        CameraCalibrationActivity calibration = Robolectric.buildActivity(CameraCalibrationActivity.class, calibrate).setup().get();
        ImageView frame = calibration.findViewById(R.id.camera_calibration_image);
        OldScreensCloudTest.await(() -> frame.getDrawable() != null);
        assertNotNull(frame.getDrawable());
    }
}
