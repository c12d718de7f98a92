package com.didi.drivingrecorder.user.lib.ui.activity.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.didi.dr.connection.model.IpPortInfo;
import com.didi.dr.message.MessageManager;
import com.didi.drivingrecorder.net.http.BaseResponseCallback;
import com.didi.drivingrecorder.net.http.HttpManager;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.application.ApplicationDelegate;
import com.didi.drivingrecorder.user.lib.biz.model.BlackBoxData;
import com.didi.drivingrecorder.user.lib.biz.net.ControlApi;
import com.didi.drivingrecorder.user.lib.biz.net.RpcServiceHelper;
import com.didi.drivingrecorder.user.lib.biz.net.response.ControlStateResponse;
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectState;
import com.didi.drivingrecorder.user.lib.ui.activity.check.camera.CameraDetectionActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.check.hardware.HardwareDetectionActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.check.onehelp.OneDetectionActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.check.result.BlackBoxResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.cloud.Cloud;
import standin.cloud.Users;
import standin.dashcam.Dashcam;

/** The self-check screens against the dashcam and cloud stand-ins, with native graphics as the app draws. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, application = Application.class)
public class SelfCheckTest {
    private Application app;
    /** The screen the self-check screens are started from. */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        new ApplicationDelegate().onCreate(app);
        Dashcam.start();
        System.setProperty("dru.dashcam.host", Dashcam.HOST);
        Cloud.start(0);
        System.setProperty("dru.cloud.url", Cloud.url());
        HttpManager.setHeader("token", Users.issueToken("13800138000"));
        ConnectState.getInstance().setState(1);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        MessageManager.getInstance(app).disconnect();
        ConnectState.getInstance().reset();
        Dashcam.stop();
        Cloud.stop();
    }

    /** Runs the main looper in steps of stepMs until done, for at most 15 s of real time. */
    private static void waitFor(BooleanSupplier done, long stepMs) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
            if (done.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    /** The intent a start method hands to the system. */
    private Intent started(Runnable start) {
        start.run();
        return shadowOf(host).getNextStartedActivity();
    }

    private static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The click listeners ignore a second tap within 350 ms. */
    private static void tap(View v) throws InterruptedException {
        Thread.sleep(400);
        v.performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static BlackBoxData device(String id) {
        BlackBoxData data = new BlackBoxData();
        data.setDeviceId(id);
        data.setDeviceType(2);
        return data;
    }

    private BlackBoxData passedOn(Activity from, Class<?> to) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(to.getName(), next.getComponent().getClassName());
        return (BlackBoxData) next.getSerializableExtra("black_box_data");
    }

    private void connectChannel() throws Exception {
        MessageManager.getInstance(app).connect(new IpPortInfo(Dashcam.HOST, 8080));
        waitFor(() -> MessageManager.getInstance(app).isConnected(), 10);
    }

    @Test
    public void firmwareBelow480IsRefusedAndNewerConnectsToTheDashcam() throws Exception {
        CheckMainActivity old = launch(CheckMainActivity.class,
                started(() -> CheckMainActivity.start(host, device("DR0001"), "4.7.9", "A12345")));
        old.findViewById(R.id.text_next).performClick();
        assertEquals(old.getString(R.string.main_check_version_unsupport_toast), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(old).getNextStartedActivity());
        assertFalse(MessageManager.getInstance(app).isConnected());

        CheckMainActivity current = launch(CheckMainActivity.class,
                started(() -> CheckMainActivity.start(host, device("DR0001"), "4.8.0", "A12345")));
        current.findViewById(R.id.text_next).performClick();
        waitFor(current::isFinishing, 10);
        assertTrue(MessageManager.getInstance(app).isConnected());
        assertEquals("DR0001", passedOn(current, HardwareDetectionActivity.class).getDeviceId());
    }

    private HardwareDetectionActivity runHardwareCheck(String expectedTitle) throws Exception {
        connectChannel();
        HardwareDetectionActivity screen = launch(HardwareDetectionActivity.class,
                started(() -> HardwareDetectionActivity.start(host, device("DR0001"))));
        screen.findViewById(R.id.text_next).performClick();
        waitFor(() -> expectedTitle.equals(text(screen, R.id.detect_result_title)), 10);
        tap(screen.findViewById(R.id.text_next));
        return screen;
    }

    @Test
    public void hardwareCheckPassesWhenTheDashcamReportsOnlyIgnoredTrouble() throws Exception {
        // the stand-in reports "GPS故障", one of the five the presenter does not count
        HardwareDetectionActivity screen = runHardwareCheck("硬件检测正常");
        assertTrue(passedOn(screen, CameraDetectionActivity.class).isHardwareSuccess());
    }

    @Test
    public void hardwareCheckListsTheFaultsTheDashcamReports() throws Exception {
        Dashcam.setTrouble("GPS故障", "前摄像头故障");
        HardwareDetectionActivity screen = runHardwareCheck("硬件检测有故障");
        assertEquals("前摄像头故障\n", text(screen, R.id.text_result_detail));
        assertFalse(passedOn(screen, CameraDetectionActivity.class).isHardwareSuccess());
    }

    /** Starts capture on the camera screen, waits for the dashcam's photo and has it checked. */
    private void checkPhoto(CameraDetectionActivity screen) throws Exception {
        TextView next = screen.findViewById(R.id.text_next);
        tap(next);
        waitFor(() -> screen.findViewById(R.id.image_center).getVisibility() == View.VISIBLE, 100);
        assertEquals(screen.getString(R.string.camera_detection_detect_ok), next.getText().toString());
        tap(next);
        waitFor(() -> !screen.getString(R.string.camera_detection_detect_ok).equals(next.getText().toString()), 100);
        assertEquals(screen.getString(R.string.black_btn_next), next.getText().toString());
    }

    @Test
    public void rearPhotoIsUploadedAndJudgedByTheCloudThenTheFrontPhotoPasses() throws Exception {
        connectChannel();
        CameraDetectionActivity screen = launch(CameraDetectionActivity.class,
                started(() -> CameraDetectionActivity.start(host, device("DR0001"))));
        checkPhoto(screen);
        tap(screen.findViewById(R.id.text_next));
        checkPhoto(screen);
        tap(screen.findViewById(R.id.text_next));
        BlackBoxData data = passedOn(screen, OneDetectionActivity.class);
        assertTrue(data.isCameraInsideSuccess());
        assertTrue(data.isCameraOutsideSuccess());
    }

    @Test
    public void controlledDeviceIsCheckedThroughTheControlFlowAndReleased() throws Exception {
        connectChannel();
        CameraDetectionActivity screen = launch(CameraDetectionActivity.class,
                started(() -> CameraDetectionActivity.start(host, device("DR0002"))));
        checkPhoto(screen);

        AtomicReference<ControlStateResponse> state = new AtomicReference<>();
        RpcServiceHelper.createService(ControlApi.class, app, null, false).queryLatestRecord(
                Collections.singletonMap("deviceId", "DR0002"), new BaseResponseCallback<ControlStateResponse>() {
                    @Override
                    public void handleResponse(ControlStateResponse response) {
                        state.set(response);
                    }
                });
        waitFor(() -> state.get() != null, 10);
        assertFalse(state.get().getData().isControlled());
    }

    private OneDetectionActivity startHelpCheck() throws Exception {
        BlackBoxData data = device("DR0001");
        data.setHardwareSuccess(true);
        data.setCameraInsideSuccess(true);
        data.setCameraOutsideSuccess(true);
        OneDetectionActivity screen = launch(OneDetectionActivity.class,
                started(() -> OneDetectionActivity.Companion.start(host, data)));
        waitFor(() -> text(screen, R.id.detect_result_title).contains(" 20s "), 10);
        return screen;
    }

    @Test
    public void sosPressWithinTheCountdownPassesAndTheResultShowsAllFourSteps() throws Exception {
        OneDetectionActivity screen = startHelpCheck();
        HttpURLConnection press = (HttpURLConnection) new URL("http://127.0.0.1:8999/standin/sos").openConnection();
        assertEquals(200, press.getResponseCode());
        waitFor(() -> screen.getString(R.string.one_help_success_title).equals(text(screen, R.id.detect_result_title)), 200);
        tap(screen.findViewById(R.id.text_next));
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertTrue(((BlackBoxData) result.getSerializableExtra("black_box_data")).isOneHelpSuccess());

        BlackBoxResultActivity report = launch(BlackBoxResultActivity.class, result);
        assertEquals(report.getString(R.string.detect_result_success), text(report, R.id.detect_result_title));
        assertEquals(report.getString(R.string.detect_result_item_success), text(report, R.id.result_one_help));
        assertEquals(View.GONE, report.findViewById(R.id.text_repair).getVisibility());
    }

    @Test
    public void countdownWithoutAPressOffersToFailTheStep() throws Exception {
        OneDetectionActivity screen = startHelpCheck();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(22));
        Dialog over = ShadowDialog.getLatestDialog();
        assertTrue(over.isShowing());
        over.findViewById(R.id.btn_left).performClick();
        assertEquals(screen.getString(R.string.one_help_fail_title), text(screen, R.id.detect_result_title));
        tap(screen.findViewById(R.id.text_next));
        BlackBoxData data = (BlackBoxData) shadowOf(screen).getNextStartedActivity().getSerializableExtra("black_box_data");
        assertFalse(data.isOneHelpSuccess());

        BlackBoxResultActivity report = launch(BlackBoxResultActivity.class,
                started(() -> BlackBoxResultActivity.start(host, data)));
        assertEquals(report.getString(R.string.detect_result_fail), text(report, R.id.detect_result_title));
        assertEquals(report.getString(R.string.detect_result_item_fail), text(report, R.id.result_one_help));
        assertEquals(View.VISIBLE, report.findViewById(R.id.text_repair).getVisibility());
    }
}
