package com.didi.drivingrecorder.user.lib.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.drivingrecorder.net.http.BaseResponseCallback;
import com.didi.drivingrecorder.net.http.HttpManager;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.device.DeviceCache;
import com.didi.drivingrecorder.user.lib.biz.net.RpcServiceHelper;
import com.didi.drivingrecorder.user.lib.biz.net.UserApi;
import com.didi.drivingrecorder.user.lib.biz.net.request.CollisionConfigRequest;
import com.didi.drivingrecorder.user.lib.biz.net.response.CollisionConfigResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.Device;
import com.didi.drivingrecorder.user.lib.biz.wifi.DeviceHolder;
import com.didi.drivingrecorder.user.lib.ui.view.ThirdSwitchSeekBar;
import com.didi.sdk.view.SwitchBar;
import com.didi.unifylogin.store.LoginStore;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.cloud.Cloud;
import standin.cloud.Users;

/** The older screens that talk to the cloud, signed in as the seeded user with two dashcams. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OldScreensCloudTest {
    private Device first;
    private Device second;

    @Before
    public void setUp() throws IOException {
        Cloud.start(0);
        System.setProperty("dru.cloud.url", Cloud.url());
        HttpManager.setHeader("token", Users.issueToken("13800138000"));
        LoginStore.init(RuntimeEnvironment.getApplication());
        LoginStore.getInstance().setUid(10001);
        // what the home screen holds once the cloud listed the devices
        first = new Gson().fromJson("{\"deviceId\":\"DR0001\",\"plateNumber\":\"A12345\",\"online\":1}", Device.class);
        second = new Gson().fromJson("{\"deviceId\":\"DR0002\",\"plateNumber\":\"B67890\",\"online\":0}", Device.class);
        DeviceCache.getInstance().setDevices(Arrays.asList(first, second));
        DeviceHolder.getInstance().setDevice(first);
    }

    @After
    public void tearDown() {
        Cloud.stop();
        DeviceCache.getInstance().setDevices(null);
        DeviceHolder.getInstance().setDevice(null);
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Lays the list out and returns the view of its row. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void faultReportGoesToTheCloudWithTheChosenTypeAndCar() throws InterruptedException {
        FaultReportActivity report = Robolectric.buildActivity(FaultReportActivity.class).setup().get();
        TextView plate = report.findViewById(R.id.plate_num);
        assertEquals("A12345", plate.getText().toString());

        // the fault type list returns the picked type
        report.findViewById(R.id.select_fault).performClick();
        Intent typeIntent = shadowOf(report).getNextStartedActivity();
        FaultTypeActivity types = Robolectric.buildActivity(FaultTypeActivity.class, typeIntent).setup().get();
        row((RecyclerView) types.findViewById(R.id.recycler), 5).performClick();
        assertTrue(types.isFinishing());
        shadowOf(report).receiveResult(typeIntent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("无法连接记录仪", ((TextView) report.findViewById(R.id.fault_type_text)).getText().toString());

        // the plate list returns the other car
        report.findViewById(R.id.selPlateNum).performClick();
        Intent plateIntent = shadowOf(report).getNextStartedActivity();
        assertEquals("A12345", plateIntent.getStringExtra("plateNum"));
        SelPlateNumActivity plates = Robolectric.buildActivity(SelPlateNumActivity.class, plateIntent).setup().get();
        row((RecyclerView) plates.findViewById(R.id.plate_num_list), 1).performClick();
        plates.ok(null);
        assertEquals(Activity.RESULT_OK, shadowOf(plates).getResultCode());
        shadowOf(report).receiveResult(plateIntent, Activity.RESULT_OK, shadowOf(plates).getResultIntent());
        assertEquals("B67890", plate.getText().toString());

        ((EditText) report.findViewById(R.id.et_problem_des)).setText("Does not connect");
        report.submit(null);
        await(report::isFinishing);
    }

    @Test
    public void faultReportForADeviceTheCloudDoesNotKnowStaysOpen() throws InterruptedException {
        DeviceHolder.getInstance().setDevice(new Gson().fromJson("{\"deviceId\":\"DR9999\",\"plateNumber\":\"Z00000\"}", Device.class));
        FaultReportActivity report = Robolectric.buildActivity(FaultReportActivity.class).setup().get();
        report.findViewById(R.id.select_fault).performClick();
        Intent typeIntent = shadowOf(report).getNextStartedActivity();
        FaultTypeActivity types = Robolectric.buildActivity(FaultTypeActivity.class, typeIntent).setup().get();
        row((RecyclerView) types.findViewById(R.id.recycler), 0).performClick();
        shadowOf(report).receiveResult(typeIntent, Activity.RESULT_OK, shadowOf(types).getResultIntent());

        report.submit(null);
        await(() -> ShadowToast.shownToastCount() > 0);
        assertFalse(report.isFinishing());
    }

    @Test
    public void collisionListAndParkMonitorSwitch() throws InterruptedException {
        CollisionActivity screen = Robolectric.buildActivity(CollisionActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 3);
        SwitchBar parkMonitor = row(list, 0).findViewById(R.id.collision_switch);
        await(parkMonitor::isChecked);
        assertEquals("Collision B1001", ((TextView) row(list, 1).findViewById(R.id.collision_title)).getText().toString());

        // switching it off is reported to the cloud
        parkMonitor.performClick();
        for (int tries = 0; parkMonitorOnTheCloud(screen).getIsOpenSuspendCollision() != 0; tries++) {
            assertTrue(tries < 20);
        }

        // a row opens its details
        row(list, 2).performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertTrue(details.toString(), String.valueOf(details.getExtras()).contains("behaviorId=B1002"));
    }

    @Test
    public void theChosenCollisionSensitivityIsReportedToTheCloud() throws InterruptedException {
        CollisionActivity screen = Robolectric.buildActivity(CollisionActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 3);
        ThirdSwitchSeekBar sensitivity = row(list, 0).findViewById(R.id.collision_sensitivity);

        // released near the start: high sensitivity
        sensitivity.setProgress(10);
        sensitivity.onStopTrackingTouch(sensitivity);
        for (int tries = 0; parkMonitorOnTheCloud(screen).getSuspendCollisionThreshold() != 9; tries++) {
            assertTrue(tries < 20);
        }
    }

    private static CollisionConfigResponse parkMonitorOnTheCloud(Activity screen) throws InterruptedException {
        AtomicReference<CollisionConfigResponse> config = new AtomicReference<>();
        CollisionConfigRequest request = new CollisionConfigRequest();
        RpcServiceHelper.createService(UserApi.class, screen, request, false).getCollisionConfig(request, new BaseResponseCallback<CollisionConfigResponse>() {
            @Override
            public void onSuccess(CollisionConfigResponse response) {
                config.set(response);
            }
        });
        await(() -> config.get() != null);
        return config.get();
    }

    @Test
    public void specialCarAppealsAreListedWithTheirProgress() throws InterruptedException {
        SpecialCarAppealActivity screen = Robolectric.buildActivity(SpecialCarAppealActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        await(() -> list.getAdapter().getItemCount() == 2);
        View appeal = row(list, 1);
        assertEquals("Uploading", ((TextView) appeal.findViewById(R.id.appeal_state)).getText().toString());
        assertEquals("Uploading appeal videos 50%", ((TextView) appeal.findViewById(R.id.appeal_uploading_progress)).getText().toString());
        assertEquals("Route complaint", ((TextView) appeal.findViewById(R.id.appeal_reason)).getText().toString());
    }

    @Test
    public void alarmsArePagedFromTheCloud() throws InterruptedException {
        AlarmDetailsActivity screen = Robolectric.buildActivity(AlarmDetailsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // two alarms and the footer, which stays hidden while there are alarms
        await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Collision while driving", ((TextView) row(list, 1).findViewById(R.id.alarm_content)).getText().toString());
        assertEquals(View.GONE, row(list, 2).getVisibility());

        // the only page is loaded: a further pull asks no more
        screen.onLoadMore();
        await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
