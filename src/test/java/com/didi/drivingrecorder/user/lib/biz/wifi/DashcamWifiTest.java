package com.didi.drivingrecorder.user.lib.biz.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import com.didi.dr.connection.model.IpPortInfo;
import com.didi.dr.message.MessageManager;
import com.didi.drivingrecorder.net.http.HttpManager;
import com.didi.drivingrecorder.user.lib.R;

import com.didi.drivingrecorder.user.lib.application.ApplicationDelegate;
import com.didi.drivingrecorder.user.lib.biz.heartbeat.HeartBeatManager;
import com.didi.drivingrecorder.user.lib.biz.model.HotsPotInfo;
import com.didi.drivingrecorder.user.lib.biz.model.device.DeviceInfo;
import com.didi.drivingrecorder.user.lib.biz.net.response.Device;
import com.didi.drivingrecorder.user.lib.ui.activity.connect.ConnectStepItem;
import com.didi.drivingrecorder.user.lib.ui.activity.connect.WifiConnectActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.main.MainActivity;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.concurrent.TimeUnit;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.cloud.Cloud;
import standin.cloud.Users;
import standin.dashcam.Dashcam;

/** Joining the dashcam's hotspot and keeping the link with its heartbeat, against the stand-in dashcam. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DashcamWifiTest {
    private Application app;
    private final List<Integer> states = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onEvent(DeviceInfo info) {
        states.add(info.type);
    }

    @Before
    public void setUp() throws Exception {
        System.setProperty("dru.dashcam.host", Dashcam.HOST);
        // animations (the connect progress, the button) end at once instead of running the
        // simulated clock past the connect timeouts
        ValueAnimator.setDurationScale(0);
        app = RuntimeEnvironment.getApplication();
        new ApplicationDelegate().onCreate(app);
        // the managers are process singletons: each test starts from a fresh set on this test's app,
        // and the timers an earlier one left on its own thread are dropped
        Object earlier = field(ApWifiConnectManager.class, "instance");
        Handler timers = (Handler) field(earlier, "timeoutHandler");
        if (timers != null) {
            timers.getLooper().quit();
        }
        if (earlier != null) {
            ((HeartBeatManager) field(earlier, "heartBeat")).stop();
        }
        for (Class<?> c : new Class<?>[]{ApWifiConnectManager.class, ConnectState.class, ConnectWifiManager.class, ConnectBizManager.class}) {
            setField(c, "instance", null);
        }
        setField(WifiPasswordHelper.class, "lastRequestTime", 0L);
        EventBus.getDefault().register(this);
    }

    /** A field of the object, or a static one when given a class; null on a null object. */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        if (owner == null) {
            return null;
        }
        Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner instanceof Class ? null : owner);
    }

    private static void setField(Class<?> c, String name, Object value) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        Cloud.stop();
        MessageManager.getInstance(app).disconnect();
        MainActivity.currentDevice = null;
        ApWifiConnectManager.getDefaultInstance().release();
        Dashcam.stop();
    }

    /** Joins the hotspot the way the phone does when the app's network request is met. */
    private void joinHotspot() {
        ApWifiConnectManager.getDefaultInstance().connect(new HotsPotInfo(Dashcam.deviceId(), Dashcam.ssid(), Dashcam.password()));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(101));
        }
    }

    /** The ports are fixed and shared with other test runs on this machine: waits until none answers. */
    private static void awaitNoDashcam() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 300000; System.currentTimeMillis() < end; Thread.sleep(200)) {
            try (Socket ignored = new Socket(Dashcam.HOST, 8999)) {
                // another run's stand-in still listens
            } catch (IOException refused) {
                return;
            }
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The wizard opened from home for the signed-in user's dashcam, on a phone with location on
     * and allowed and WiFi on, whose scans see the given network.
     */
    private ActivityController<WifiConnectActivity> openWizard(String ssidInRange) throws IOException {
        Cloud.start(0);
        System.setProperty("dru.cloud.url", Cloud.url());
        HttpManager.setHeader("token", Users.issueToken("13800138000"));
        ConnectWifiManager.getInstance().init(app);
        MainActivity.currentDevice = new Gson().fromJson("{\"deviceId\":\"" + Dashcam.deviceId() + "\",\"online\":1}", Device.class);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        ScanResult network = new ScanResult();
        network.SSID = ssidInRange;
        shadowOf(wifi).setScanResults(Collections.singletonList(network));
        app.sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        return Robolectric.buildActivity(WifiConnectActivity.class).setup();
    }

    @Test
    public void wizardJoinsTheHotspotTheCloudNamesAndShowsItConnected() throws Exception {
        Dashcam.start();
        WifiConnectActivity wizard = openWizard(Dashcam.ssid()).get();
        wizard.findViewById(R.id.btn_connect).performClick();
        waitFor(() -> {
            app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            return ConnectState.getInstance().getState() == 5;
        });
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        waitFor(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return !shadowOf(cm).getNetworkCallbacks().isEmpty();
        });
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(101));
        }
        waitFor(() -> ConnectState.getInstance().isConnected());
        ShadowLooper.idleMainLooper();
        ConnectStepItem joined = wizard.findViewById(R.id.item_wifi_connect_status);
        assertEquals(2, joined.getCurrentStatus());
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.ll_status).getVisibility());
    }

    @Test
    public void theWizardShowsItsOwnStepTextAndOnlyThePanelOfTheCurrentState() throws Exception {
        ValueAnimator.setDurationScale(1);
        ActivityController<WifiConnectActivity> controller = openWizard(Dashcam.ssid());
        WifiConnectActivity wizard = controller.get();
        ConnectStepItem device = wizard.findViewById(R.id.item_device_status);
        assertEquals("", ((TextView) device.findViewById(R.id.tv_step_status)).getText().toString());

        // the dashcam went offline, then came back and opened its hotspot
        ConnectState.getInstance().setStateAndNotify(7);
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.ll_device_offline).getVisibility());
        ConnectState.getInstance().setStateAndNotify(5);
        assertEquals(View.GONE, wizard.findViewById(R.id.ll_device_offline).getVisibility());
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.ll_status).getVisibility());

        // closing the wizard stops the spinner of the join step
        Animator spinner = (Animator) field(wizard.findViewById(R.id.item_wifi_connect_status), "rotateAnimator");
        assertTrue(spinner.isRunning());
        controller.pause().stop().destroy();
        assertFalse(spinner.isRunning());
    }

    @Test
    public void outOfRangeTheWizardOffersTheManualJoinAndTakesItWhenThePhoneIsOnTheHotspot() throws Exception {
        ActivityController<WifiConnectActivity> controller = openWizard("HomeWifi");
        WifiConnectActivity wizard = controller.get();
        wizard.findViewById(R.id.btn_connect).performClick();
        waitFor(() -> {
            app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return ConnectState.getInstance().getState() == 4;
        });
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.ll_open_fail).getVisibility());

        Thread.sleep(400); // a second tap, not a double tap
        wizard.findViewById(R.id.btn_connect).performClick();
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.ll_manual_connect).getVisibility());
        assertEquals(Dashcam.ssid(), ((TextView) wizard.findViewById(R.id.tv_wifi_name_msg)).getText().toString());
        assertEquals(Dashcam.password(), ((TextView) wizard.findViewById(R.id.tv_wifi_pwd_msg)).getText().toString());

        // the user joins the hotspot in the phone's settings and comes back
        WifiInfo joined = ShadowWifiInfo.newInstance();
        ShadowWifiInfo joinedShadow = Shadow.extract(joined);
        joinedShadow.setSSID(Dashcam.ssid());
        joinedShadow.setSupplicantState(SupplicantState.COMPLETED);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(joined);
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(ConnectState.getInstance().isConnected());
    }

    @Test
    public void heartbeatConnectsAndItsLossIsReported() throws Exception {
        Dashcam.start();
        joinHotspot();
        waitFor(() -> ConnectState.getInstance().isConnected());
        assertTrue(states.contains(1));

        Dashcam.stop();
        awaitNoDashcam();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(() -> states.contains(8));
        assertEquals(8, ConnectState.getInstance().getState());
    }

    @Test
    public void disconnectDropsTheChannelAndStopsTheHeartbeat() throws Exception {
        Dashcam.start();
        joinHotspot();
        waitFor(() -> ConnectState.getInstance().isConnected());
        MessageManager channel = MessageManager.getInstance(app);
        channel.connect(new IpPortInfo(ConnectBizManager.getInstance().getConnectLog(), 8080));
        waitFor(channel::isConnected);

        ConnectBizManager.getInstance().disconnect();
        waitFor(() -> states.get(states.size() - 1) == 2);
        assertFalse(channel.isConnected());
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(2, ConnectState.getInstance().getState());
    }

    @Test
    public void withoutTheDashcamTheAttemptTimesOut() throws Exception {
        awaitNoDashcam();
        joinHotspot();
        ShadowLooper.idleMainLooper(ApWifiConnectManager.CONNECT_TIMEOUT, TimeUnit.MILLISECONDS);
        waitFor(() -> states.contains(6));
        assertEquals(6, ConnectState.getInstance().getState());
    }
}
