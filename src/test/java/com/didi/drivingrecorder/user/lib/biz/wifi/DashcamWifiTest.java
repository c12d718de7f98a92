package com.didi.drivingrecorder.user.lib.biz.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.didi.drivingrecorder.user.lib.application.ApplicationDelegate;
import com.didi.drivingrecorder.user.lib.biz.model.HotsPotInfo;
import com.didi.drivingrecorder.user.lib.biz.model.device.DeviceInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.concurrent.TimeUnit;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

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
        app = RuntimeEnvironment.getApplication();
        new ApplicationDelegate().onCreate(app);
        // the managers are process singletons: each test starts from a fresh set on this test's app
        for (Class<?> c : new Class<?>[]{ApWifiConnectManager.class, ConnectState.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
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
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(200)) {
            try (Socket ignored = new Socket(Dashcam.HOST, 8999)) {
                // another run's stand-in still listens
            } catch (IOException refused) {
                return;
            }
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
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
        waitFor(() -> ConnectState.getInstance().getState() == 8);
        assertEquals(8, (int) states.get(states.size() - 1));
    }

    @Test
    public void withoutTheDashcamTheAttemptTimesOut() throws Exception {
        awaitNoDashcam();
        joinHotspot();
        ShadowLooper.idleMainLooper(ApWifiConnectManager.CONNECT_TIMEOUT, TimeUnit.MILLISECONDS);
        waitFor(() -> ConnectState.getInstance().getState() == 6);
        assertTrue(states.contains(6));
    }
}
