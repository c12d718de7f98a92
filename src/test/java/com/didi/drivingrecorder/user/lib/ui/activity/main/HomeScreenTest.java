package com.didi.drivingrecorder.user.lib.ui.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.drivingrecorder.net.http.HttpManager;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.net.response.StatusResponse;
import com.didi.drivingrecorder.user.lib.biz.prefs.AppPreferences;
import com.didi.drivingrecorder.user.lib.biz.prefs.PrivacyPolicyPreferences;
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectState;
import com.didi.drivingrecorder.user.lib.ui.activity.WebViewActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.check.CheckMainActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.media.MediaListActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.new_adas.DrivingAssistActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.new_adas.VolumeSettingActivity;
import com.didi.drivingrecorder.user.lib.upm.PrivacyNetManager;
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse;
import com.didi.unifylogin.core.ServiceInitConfig;
import com.didi.unifylogin.core.ServiceRegistry;
import com.didi.unifylogin.entrance.OneLoginActivity;
import com.didi.unifylogin.store.LoginStore;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import standin.cloud.Cloud;
import standin.cloud.Users;
import standin.passport.Passport;

/**
 * The home screen against the cloud and sign-in stand-ins, in the app's own Application. Native
 * graphics puts it in the sandbox of the other real-Application tests, apart from the
 * plain-Application ones, which build the app's singletons on other threads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {
    private static final String PHONE = "13800138000";
    /** A user whom the SMS sign-in creates: no dashcam, nothing granted. */
    private static final String NEW_PHONE = "13700137000";
    private static int cloudPort;
    private ActivityController<MainActivity> controller;
    private String token;

    /** Before the Application starts, which already asks the cloud. */
    @BeforeClass
    public static void startStandIns() throws Exception {
        cloudPort = Cloud.start(0);
        System.setProperty("dru.cloud.url", Cloud.url());
        Passport.start(0);
        System.setProperty("dru.passport.url", Passport.url());
    }

    @AfterClass
    public static void stopStandIns() {
        Cloud.stop();
    }

    @Before
    public void setUp() throws Exception {
        freshProcess();
        ServiceRegistry.initServices(RuntimeEnvironment.getApplication(), new ServiceInitConfig());
    }

    /**
     * What a new process starts without, kept apart from the tests before and after: the response
     * listeners, the preference holders bound to an earlier Application, the device, the dialogs.
     */
    private static void freshProcess() throws Exception {
        clearStatic(HttpManager.class, "interceptors");
        clearStatic(AppPreferences.class, "instance");
        clearStatic(PrivacyPolicyPreferences.class, "instance");
        PrivacyNetManager.setPopupShowing(false);
        MainActivity.currentDevice = null;
        ConnectState.getInstance().setState(2);
    }

    private static void clearStatic(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Each test starts from the cloud's seed state. */
    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        LoginStore.getInstance().clearLoginInfo();
        freshProcess();
        Cloud.stop();
        Cloud.start(cloudPort);
    }

    private void signIn() {
        signIn(PHONE);
    }

    /** Signs the phone in as the login screens would, with the role the app keeps signed in. */
    private void signIn(String phone) {
        token = Users.issueToken(phone);
        BaseLoginSuccessResponse response = new BaseLoginSuccessResponse();
        response.ticket = token;
        response.uid = Long.parseLong(Users.byPhone(phone).getUid());
        response.cell = phone;
        response.role = 403;
        LoginStore.getInstance().saveLoginInfo(response, null);
    }

    private MainActivity open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** Runs the main looper (without moving the clock) until the value is there. */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
        }
        throw new AssertionError("timed out");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The data the cloud stand-in keeps (its seed state; the stand-in is restarted per test). */
    private static JsonObject cloudData() throws Exception {
        Field data = Cloud.class.getDeclaredField("data");
        data.setAccessible(true);
        return (JsonObject) data.get(null);
    }

    /** A device as the cloud stand-in keeps it. */
    private static JsonObject cloudDevice(String deviceId) throws Exception {
        return cloudData().getAsJsonObject("devices").getAsJsonObject(deviceId);
    }

    /** Taps the icon with this name in the home grid. */
    private static void tapIcon(MainActivity activity, String name) throws InterruptedException {
        RecyclerView grid = activity.findViewById(R.id.rcv_icon);
        View item = await(() -> {
            grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            grid.layout(0, 0, 320, grid.getMeasuredHeight());
            for (int i = 0; i < grid.getChildCount(); i++) {
                View child = grid.getChildAt(i);
                if (name.equals(((TextView) child.findViewById(R.id.icon_name)).getText().toString())) {
                    return child;
                }
            }
            return null;
        });
        item.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The next started activity of this class, skipping others the screen started meanwhile. */
    private static Intent started(Activity activity, Class<?> cls) throws InterruptedException {
        List<Intent> seen = new ArrayList<>();
        return await(() -> {
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                seen.add(next);
            }
            for (Intent intent : seen) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                    seen.remove(intent);
                    return intent;
                }
            }
            return null;
        });
    }

    @Test
    public void loggedOutShowsTheLoginCardWhoseButtonStartsLogin() throws Exception {
        MainActivity activity = open();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_login).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.card_connect).getVisibility());
        assertEquals("去登录", text(activity, R.id.btn_login));
        activity.findViewById(R.id.btn_login).performClick();
        Intent login = started(activity, OneLoginActivity.class);

        // the country picker is switched on (toggle login_country_switch_open)
        OneLoginActivity phonePage = Robolectric.buildActivity(OneLoginActivity.class, login).setup().get();
        View picker = await(() -> phonePage.findViewById(com.didi.one.unifylogin.login.R.id.tv_switch_country_code));
        assertEquals(View.VISIBLE, picker.getVisibility());
    }

    @Test
    public void loggedInPollsTheCloudAndShowsTheCurrentDevice() throws Exception {
        signIn();
        MainActivity activity = open();

        await(() -> "Hi，A**345".equals(text(activity, R.id.text_platenum)));
        assertEquals("DR0001", MainActivity.currentDevice.getDeviceId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_connect).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_change).getVisibility());
        assertEquals(activity.getString(R.string.main_device_on), text(activity, R.id.text_device_state));

        // the status poll, 10 s later, brings the dashcam's new state
        cloudDevice("DR0001").addProperty("online", 0);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        await(() -> activity.getString(R.string.main_device_off).equals(text(activity, R.id.text_device_state)));

        // the switcher lists both vehicles; the chosen one becomes current
        activity.findViewById(R.id.text_change).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recycler);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 320, list.getMeasuredHeight());
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("B67890", MainActivity.currentDevice.getPlateNumber());
        assertEquals("Hi，B**890", text(activity, R.id.text_platenum));
    }

    @Test
    public void thePlateGrantIsAskedKeptPerUserAndSentThenTheAccountIsPolled() throws Exception {
        signIn(NEW_PHONE);
        MainActivity activity = open();
        await(() -> "授权车牌号".equals(text(activity, R.id.btn_login)));

        activity.findViewById(R.id.btn_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        String uid = ServiceRegistry.getUserInfo().getUid();
        await(() -> activity.getSharedPreferences(uid, Context.MODE_PRIVATE).getBoolean("brand_grant", false));
        Field data = Users.User.class.getDeclaredField("data");
        data.setAccessible(true);
        JsonObject granted = ((JsonObject) data.get(Users.byPhone(NEW_PHONE))).getAsJsonObject("agreements");
        await(() -> granted.has("3") && granted.get("3").getAsInt() == 1);

        // no dashcam: ten seconds after the list, home asks the account's status (no plate) and takes it
        AtomicReference<StatusResponse> status = new AtomicReference<>();
        HttpManager.addInterceptor(response -> {
            if (response instanceof StatusResponse) {
                status.set((StatusResponse) response);
            }
        });
        assertEquals(0, await(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return status.get();
        }).getData().getOnline());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void iconsOpenTheirScreens() throws Exception {
        JsonObject device = cloudDevice("DR0001");
        device.addProperty("appVer", "10.48.0");
        device.addProperty("model", "b");
        signIn();
        MainActivity activity = open();
        await(() -> MainActivity.currentDevice != null);
        ConnectState.getInstance().setState(1);

        tapIcon(activity, "Videos");
        assertEquals(1002, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        tapIcon(activity, "Driving assist");
        assertEquals(2, ((List<?>) started(activity, DrivingAssistActivity.class).getSerializableExtra("adas_data")).size());

        tapIcon(activity, "Volume");
        assertEquals(3, started(activity, VolumeSettingActivity.class).getIntExtra("volume_value", -1));

        tapIcon(activity, "Self-check");
        assertEquals("A12345", started(activity, CheckMainActivity.class).getStringExtra("plateNumber"));

        tapIcon(activity, "Help");
        assertEquals(Cloud.url() + "h5/privacy/1001", started(activity, WebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void loggedOutDefaultIconsOpenTheirPages() throws Exception {
        MainActivity activity = open();
        tapIcon(activity, "功能介绍");
        Intent intent = started(activity, WebViewActivity.class);
        assertEquals("https://static.example/intro/index.html", intent.getStringExtra("url"));
        assertEquals("功能介绍", intent.getStringExtra("title"));
    }

    @Test
    public void status484ResetsTheAccount() throws Exception {
        signIn();
        MainActivity activity = open();
        await(() -> MainActivity.currentDevice != null);
        String uid = ServiceRegistry.getUserInfo().getUid();
        assertTrue(activity.getSharedPreferences(uid, Context.MODE_PRIVATE).getBoolean("brand_grant", false));

        Users.revoke(token);
        controller.pause().resume();

        await(() -> !ServiceRegistry.getUserInfo().isLoggedIn());
        assertFalse(activity.getSharedPreferences(uid, Context.MODE_PRIVATE).getBoolean("brand_grant", true));
        assertNull(MainActivity.currentDevice);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_login).getVisibility());
        assertNotNull(started(activity, OneLoginActivity.class));
    }

    @Test
    public void theStatusPollAfterTheTokenIsRevokedResetsTheAccount() throws Exception {
        signIn();
        MainActivity activity = open();
        await(() -> MainActivity.currentDevice != null);

        // the status poll, 10 s after the list, gets 484 and no data
        Users.revoke(token);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        await(() -> !ServiceRegistry.getUserInfo().isLoggedIn());
        assertNull(MainActivity.currentDevice);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_login).getVisibility());
    }

    @Test
    public void aVehicleWithoutAPlateIsAnEmptyRowOfTheSwitcher() throws Exception {
        cloudDevice("DR0002").addProperty("plateNumber", "");
        signIn();
        MainActivity activity = open();
        await(() -> "Hi，A**345".equals(text(activity, R.id.text_platenum)));

        activity.findViewById(R.id.text_change).performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycler);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 320, list.getMeasuredHeight());
        assertEquals(2, list.getChildCount());
        assertEquals("A1*345", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void fiveFunctionIconsAreLaidOutOnePerSpan() throws Exception {
        cloudData().getAsJsonArray("functions").remove(5);
        signIn();
        MainActivity activity = open();
        await(() -> MainActivity.currentDevice != null);

        RecyclerView grid = activity.findViewById(R.id.rcv_icon);
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        grid.layout(0, 0, 320, grid.getMeasuredHeight());
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals("Videos", ((TextView) grid.getChildAt(0).findViewById(R.id.icon_name)).getText().toString());
        assertTrue(grid.getChildAt(0).getWidth() > 0);
    }
}
