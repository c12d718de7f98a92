package com.didi.drivingrecorder.user.lib.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.didi.drivingrecorder.net.http.HttpCallback;
import com.didi.drivingrecorder.net.http.HttpManager;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.cache.AlarmCache;
import com.didi.drivingrecorder.user.lib.biz.net.ApiService;
import com.didi.drivingrecorder.user.lib.biz.net.RpcServiceHelper;
import com.didi.drivingrecorder.user.lib.biz.net.request.EmergencyContactRequest;
import com.didi.drivingrecorder.user.lib.biz.net.response.CityModel;
import com.didi.drivingrecorder.user.lib.biz.net.response.Device;
import com.didi.drivingrecorder.user.lib.biz.net.response.EmergencyContactResponse;
import com.didi.drivingrecorder.user.lib.biz.prefs.PrivacyPolicyPreferences;
import com.didi.drivingrecorder.user.lib.biz.wifi.DeviceHolder;
import com.didi.drivingrecorder.user.lib.grant.RevokeManageActivity;
import com.didi.drivingrecorder.user.lib.jsbridge.JsBridgeHost;
import com.didi.drivingrecorder.user.lib.ui.activity.citypicker.CityPickerActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.main.MainActivity;
import com.didi.unifylogin.entrance.CancelActivity;
import com.didi.unifylogin.listener.LoginListenerRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.cloud.Cloud;
import standin.cloud.Users;

/** The settings area's screens against the cloud stand-in, signed in as the seeded user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsScreensTest {
    private String token;

    @Before
    public void setUp() throws IOException {
        Cloud.start(0);
        System.setProperty("dru.cloud.url", Cloud.url());
        token = Users.issueToken("13800138000");
        HttpManager.setHeader("token", token);
    }

    @After
    public void tearDown() {
        Cloud.stop();
    }

    /** Runs the main looper until the condition holds (the cloud answers on its own threads). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void aboutShowsTheAppsVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.versionname)).getText().toString());
    }

    @Test
    public void marketingSwitchIsReadAndChangedOnTheCloud() throws InterruptedException {
        MessageManageActivity screen = Robolectric.buildActivity(MessageManageActivity.class).setup().get();
        View on = screen.findViewById(R.id.btn_right);
        await(() -> on.getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.btn_bg).performClick();
        View off = screen.findViewById(R.id.btn_left);
        await(() -> off.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, on.getVisibility());

        // a new screen reads the switch the cloud now holds
        MessageManageActivity again = Robolectric.buildActivity(MessageManageActivity.class).setup().get();
        View offAgain = again.findViewById(R.id.btn_left);
        await(() -> offAgain.getVisibility() == View.VISIBLE);
    }

    @Test
    public void marketingSwitchOfAnUnknownTokenIsHiddenWithoutToast() throws InterruptedException {
        Users.revoke(token);
        MessageManageActivity screen = Robolectric.buildActivity(MessageManageActivity.class).setup().get();
        View bg = screen.findViewById(R.id.btn_bg);
        await(() -> bg.getVisibility() == View.GONE);
        assertEquals(ShadowToast.getTextOfLatestToast(), 0, ShadowToast.shownToastCount());
    }

    @Test
    public void cityPickerReturnsTheCityAndKeepsItAsRecent() throws InterruptedException {
        CityPickerActivity picker = Robolectric.buildActivity(CityPickerActivity.class).setup().get();
        ListView list = picker.findViewById(R.id.search_city_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);

        // row 0 is the recent-cities header; the cities follow sorted by their spelling
        list.performItemClick(null, 2, 2);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("Chengdu", ((CityModel) result.getSerializableExtra("city")).getName());

        // the next picker shows it among the recent picks and finds Shanghai by its spelling
        CityPickerActivity next = Robolectric.buildActivity(CityPickerActivity.class).setup().get();
        TextView recent = next.findViewById(R.id.city_picker_header_item_view1_txt);
        assertEquals("Chengdu", recent.getText().toString());
        ListView results = next.findViewById(R.id.search_city_list_search_result);
        await(() -> next.findViewById(R.id.search_city_list).getVisibility() == View.VISIBLE);
        ((EditText) next.findViewById(R.id.city_picker_edit_txt)).setText("sh");
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        assertEquals("Shanghai", ((CityModel) shadowOf(next).getResultIntent().getSerializableExtra("city")).getName());
    }

    @Test
    public void logoutClearsDeviceCacheAndPrivacyVersionAndRestartsHome() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        MainActivity.currentDevice = new Device();
        DeviceHolder.getInstance().setDevice(MainActivity.currentDevice);
        PrivacyPolicyPreferences.getInstance(context).setVersion(7);
        await(() -> PrivacyPolicyPreferences.getInstance(context).getVersion() == 7);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.text_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();

        assertNull(MainActivity.currentDevice);
        assertNull(DeviceHolder.getInstance().getDevice());
        await(() -> PrivacyPolicyPreferences.getInstance(context).getVersion() == 0);
        Intent home = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void pageOpensEmergencyContactWhichRefusesAnEmptyNameAndSavesToTheCloud() throws InterruptedException {
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", "about:blank")).setup().get();
        JsBridgeHost bridge = (JsBridgeHost) shadowOf((WebView) web.findViewById(R.id.webview))
                .getJavascriptInterface(JsBridgeHost.JS_NAME);
        bridge.callHandler("gotoEmergencyContact", "{}", "onContact");
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(web).getNextStartedActivity();
        assertEquals(EmergencyContactActivity.class.getName(), opened.getComponent().getClassName());

        EmergencyContactActivity contact = Robolectric.buildActivity(EmergencyContactActivity.class, opened).setup().get();
        TextView save = contact.findViewById(R.id.right_text);
        ((EditText) contact.findViewById(R.id.emergency_phone_edit)).setText("13800138000");
        assertFalse(save.isEnabled());
        save.performClick();
        assertEquals("紧急联系人称呼不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) contact.findViewById(R.id.emergency_name_edit)).setText("Mom");
        assertTrue(save.isEnabled());
        save.performClick();
        await(() -> "紧急联系人保存成功".equals(ShadowToast.getTextOfLatestToast()));

        AtomicReference<EmergencyContactResponse> stored = new AtomicReference<>();
        RpcServiceHelper.createService(ApiService.class, contact, null, false).getEmergencyContact(
                new EmergencyContactRequest(), new HttpCallback<EmergencyContactResponse>() {
                    @Override
                    public void onSuccess(EmergencyContactResponse response) {
                        stored.set(response);
                    }
                });
        await(() -> stored.get() != null);
        assertEquals("Mom", stored.get().getName());
        assertEquals("13800138000", stored.get().getPhone());
    }

    @Test
    public void cachedContactWithAShortNumberIsShownSpaced() throws InterruptedException {
        AlarmCache cache = AlarmCache.getInstance(RuntimeEnvironment.getApplication());
        cache.putEmergencyContact("Dad", "10086");
        EmergencyContactActivity contact = Robolectric.buildActivity(EmergencyContactActivity.class).setup().get();
        EditText phone = contact.findViewById(R.id.emergency_phone_edit);
        assertEquals("100 86", phone.getText().toString());

        // the cloud holds no contact for the user: its reply replaces the cache and leaves the fields
        await(() -> !cache.getEmergencyContactJson().contains("10086"));
        assertEquals("100 86", phone.getText().toString());
    }

    @Test
    public void revokeCancelsTheAccountThenClearsConsentAndAsksAgainOnSplash() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("privacy", Context.MODE_PRIVATE).edit().putBoolean("privacy_key", true).commit();
        RevokeManageActivity revoke = Robolectric.buildActivity(RevokeManageActivity.class).setup().get();
        revoke.findViewById(R.id.rl_enter_revoke).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(CancelActivity.class.getName(), shadowOf(revoke).getNextStartedActivity().getComponent().getClassName());

        // the account screen reports the cancellation done
        LoginListenerRegistry.getActivityEventCallback().onResumeActivity(revoke);
        assertFalse(context.getSharedPreferences("privacy", Context.MODE_PRIVATE).getBoolean("privacy_key", true));
        Intent splash = shadowOf(revoke).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("revoke", splash.getAction());
    }
}
