package com.didi.drivingrecorder.user.lib.ui.activity.fcw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.dr.connection.model.IpPortInfo;
import com.didi.dr.message.MessageManager;
import com.didi.drivingrecorder.net.http.BaseResponseCallback;
import com.didi.drivingrecorder.net.http.HttpManager;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.application.ApplicationDelegate;
import com.didi.drivingrecorder.user.lib.biz.net.RpcServiceHelper;
import com.didi.drivingrecorder.user.lib.biz.net.UserApi;
import com.didi.drivingrecorder.user.lib.biz.net.response.BroadcastResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.Device;
import com.didi.drivingrecorder.user.lib.biz.net.response.VolumeResponse;
import com.didi.drivingrecorder.user.lib.biz.prefs.FcwPreferences;
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectState;
import com.didi.drivingrecorder.user.lib.biz.wifi.DeviceHolder;
import com.didi.drivingrecorder.user.lib.ui.activity.adas.AdasControlActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.adas.AdasListActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.main.MainActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.new_adas.DrivingAssistActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.new_adas.DrivingAssistItem;
import com.didi.drivingrecorder.user.lib.ui.activity.new_adas.VolumeSettingActivity;
import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;
import standin.cloud.Cloud;
import standin.cloud.Users;
import standin.dashcam.Dashcam;

/** The driving-assist screens against the cloud and dashcam stand-ins, as the seeded user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DrivingAssistScreensTest {

    @Before
    public void setUp() throws IOException {
        new ApplicationDelegate().onCreate(RuntimeEnvironment.getApplication());
        Cloud.start(0);
        System.setProperty("dru.cloud.url", Cloud.url());
        HttpManager.setHeader("token", Users.issueToken("13800138000"));
        MainActivity.currentDevice = device("DR0001");
        DeviceHolder.getInstance().setDevice(MainActivity.currentDevice);
    }

    @After
    public void tearDown() {
        MessageManager.getInstance(RuntimeEnvironment.getApplication()).disconnect();
        Dashcam.stop();
        Cloud.stop();
    }

    private static Device device(String id) {
        return new Gson().fromJson("{\"deviceId\":\"" + id + "\",\"appVer\":\"7.6.0\"}", Device.class);
    }

    /** Runs the main looper (a millisecond at a time) until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    private static Map<String, String> deviceParam() {
        Map<String, String> map = new HashMap<>();
        map.put("deviceId", "DR0001");
        return map;
    }

    /** The device's broadcast switches as MainActivity reads them from the cloud. */
    private static ArrayList<DrivingAssistItem> broadcastSwitches() throws InterruptedException {
        AtomicReference<BroadcastResponse> reply = new AtomicReference<>();
        RpcServiceHelper.createService(UserApi.class, RuntimeEnvironment.getApplication(), null, false)
                .getBroadcastStatus(deviceParam(), new BaseResponseCallback<BroadcastResponse>() {
                    @Override
                    public void handleResponse(BroadcastResponse response) {
                        reply.set(response);
                    }
                });
        await(() -> reply.get() != null);
        return new ArrayList<>(reply.get().getData());
    }

    @Test
    public void drivingAssistSwitchIsListedAndToggledOnTheCloud() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrivingAssistActivity.class)
                .putExtra("adas_data", broadcastSwitches());
        DrivingAssistActivity screen = Robolectric.buildActivity(DrivingAssistActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_driver_assist);
        list.measure(0, 0);
        list.layout(0, 0, 320, 470);
        assertEquals(2, list.getChildCount());
        assertEquals("Fatigue", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        SwitchButton fatigue = list.getChildAt(1).findViewById(R.id.toggle_button);
        assertTrue(!fatigue.isChecked());

        fatigue.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(fatigue.isChecked());
        await(() -> {
            try {
                return broadcastSwitches().get(1).getSwitchStatus() == 1;
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void volumeIsSetOnTheCloudAndAnOfflineTestSoundSaysSo() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VolumeSettingActivity.class)
                .putExtra("volume_value", 3);
        VolumeSettingActivity screen = Robolectric.buildActivity(VolumeSettingActivity.class, intent).setup().get();
        screen.findViewById(R.id.btn_low).performClick();
        AtomicReference<VolumeResponse> volume = new AtomicReference<>();
        await(() -> {
            RpcServiceHelper.createService(UserApi.class, RuntimeEnvironment.getApplication(), null, false)
                    .getBroadcastVolume(deviceParam(), new BaseResponseCallback<VolumeResponse>() {
                        @Override
                        public void handleResponse(VolumeResponse response) {
                            volume.set(response);
                        }
                    });
            return volume.get() != null && volume.get().getData().getVolumeLevel() == 1;
        });

        // DR0002 is offline: the cloud refuses the test sound with 480
        MainActivity.currentDevice = device("DR0002");
        screen.findViewById(R.id.btn_play).performClick();
        await(() -> "试听失败，设备离线".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void connectDashcam() throws Exception {
        Dashcam.start();
        System.setProperty("dru.dashcam.host", Dashcam.HOST);
        MessageManager manager = MessageManager.getInstance(RuntimeEnvironment.getApplication());
        manager.connect(new IpPortInfo(Dashcam.HOST, 8080));
        await(manager::isConnected);
        ConnectState.getInstance().setState(1);
    }

    @Test
    public void adasListShowsTheDashcamItemsAndTheControlScreenChangesOne() throws Exception {
        connectDashcam();
        ActivityController<AdasListActivity> controller = Robolectric.buildActivity(AdasListActivity.class).setup();
        RecyclerView rows = controller.get().findViewById(R.id.adas_list_rv);
        // a header, the four items and a footer
        await(() -> {
            rows.measure(0, 0);
            rows.layout(0, 0, 320, 2000);
            return rows.getChildCount() == 6;
        });
        TextView state = rows.getChildAt(1).findViewById(R.id.item_adas_state);
        assertEquals("已开启", state.getText().toString());

        rows.getChildAt(1).performClick();
        Intent open = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        AdasControlActivity control = Robolectric.buildActivity(AdasControlActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        SwitchButton warning = control.findViewById(R.id.switch_warning);
        assertTrue(warning.isChecked());
        warning.setChecked(false);
        await(() -> Boolean.FALSE.equals(FcwInfoActivity.obtainViewModel(control, "1").isLoading.getValue()));

        // back on the list, the next request 10 shows the item off
        controller.pause().resume();
        await(() -> {
            rows.measure(0, 0);
            rows.layout(0, 0, 320, 2000);
            return "未开启".equals(((TextView) rows.getChildAt(1).findViewById(R.id.item_adas_state)).getText().toString());
        });
    }

    @Test
    public void fcwTilesShowTheDashcamListAndAChangeComesBack() throws Exception {
        connectDashcam();

        FcwMainActivity hub = Robolectric.buildActivity(FcwMainActivity.class).setup().get();
        TextView frontCar = hub.findViewById(R.id.text_state_front_car);
        TextView frontBrake = hub.findViewById(R.id.text_state_front_brake);
        await(() -> "已开启".equals(frontCar.getText().toString()));
        assertEquals("未开启", frontBrake.getText().toString());

        // the front-car tile opens its settings; switching the warning off goes to the dashcam
        hub.findViewById(R.id.layout_front_car).performClick();
        Intent open = shadowOf(hub).getNextStartedActivityForResult().intent;
        ActivityController<FcwInfoActivity> controller = Robolectric.buildActivity(FcwInfoActivity.class, open).setup();
        FcwInfoActivity info = controller.get();
        await(() -> info.binding.volumeSwitch.isChecked() && !info.binding.hasPendingBindings());
        info.binding.volumeSwitch.setChecked(false);
        await(() -> Boolean.FALSE.equals(FcwInfoActivity.obtainViewModel(info, "1").isLoading.getValue()));
        info.finish();
        shadowOf(hub).receiveResult(open, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        assertEquals("未开启", frontCar.getText().toString());

        // a new hub reads the same state back from the dashcam
        FcwMainActivity again = Robolectric.buildActivity(FcwMainActivity.class).setup().get();
        TextView frontCarAgain = again.findViewById(R.id.text_state_front_car);
        await(() -> "未开启".equals(frontCarAgain.getText().toString()));
    }

    @Test
    public void aChangeWhileTheChannelIsDownFailsAfterTheTimeout() throws Exception {
        connectDashcam();
        FcwMainActivity hub = Robolectric.buildActivity(FcwMainActivity.class).setup().get();
        await(() -> "已开启".equals(((TextView) hub.findViewById(R.id.text_state_front_car)).getText().toString()));
        hub.findViewById(R.id.layout_front_car).performClick();
        Intent open = shadowOf(hub).getNextStartedActivityForResult().intent;
        FcwInfoActivity info = Robolectric.buildActivity(FcwInfoActivity.class, open).setup().get();
        await(() -> info.binding.volumeSwitch.isChecked() && !info.binding.hasPendingBindings());

        MessageManager.getInstance(RuntimeEnvironment.getApplication()).disconnect();
        info.binding.volumeSwitch.setChecked(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> Boolean.FALSE.equals(FcwInfoActivity.obtainViewModel(info, "1").isLoading.getValue()));
        assertEquals(info.getString(R.string.fcw_change_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFrontStartNoticeGoesOnceItsTileIsOpened() throws Exception {
        connectDashcam();
        FcwPreferences.getInstance().setHelpDriveFrontCar(true);
        FcwMainActivity hub = Robolectric.buildActivity(FcwMainActivity.class).setup().get();
        View notice = hub.findViewById(R.id.text_notice_front_start);
        assertEquals(View.VISIBLE, notice.getVisibility());

        hub.findViewById(R.id.layout_front_start).performClick();
        Intent open = shadowOf(hub).getNextStartedActivityForResult().intent;
        shadowOf(hub).receiveResult(open, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, notice.getVisibility());
    }

    @Test
    public void feedbackIsSubmittedAndARefusalShowsItsMessage() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FcwFeedbackActivity.class).putExtra("fcwType", "1");
        FcwFeedbackActivity screen = Robolectric.buildActivity(FcwFeedbackActivity.class, intent).setup().get();
        RecyclerView questions = screen.findViewById(R.id.fcw_feedback_questions);
        TextView submit = screen.findViewById(R.id.fcw_feedback_submit);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

        // three stars need one of the cloud's problems before the feedback can go
        ((MaterialRatingBar) screen.findViewById(R.id.fcw_feedback_stars)).setRating(3);
        await(() -> {
            questions.measure(0, 0);
            questions.layout(0, 0, 320, 470);
            return questions.getChildCount() == 3;
        });
        assertTrue(!submit.isEnabled());
        questions.getChildAt(1).performClick();
        await(submit::isEnabled);

        // the cloud refuses a signed-out user: its message is shown and the screen stays
        Users.revoke(Users.issueToken("13800138000"));
        HttpManager.setHeader("token", "revoked");
        submit.performClick();
        await(() -> "token invalid".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!screen.isFinishing());

        HttpManager.setHeader("token", Users.issueToken("13800138000"));
        submit.performClick();
        await(screen::isFinishing);
    }
}
