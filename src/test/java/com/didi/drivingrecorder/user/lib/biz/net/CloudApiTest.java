package com.didi.drivingrecorder.user.lib.biz.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.didi.drivingrecorder.net.http.BaseResponseCallback;
import com.didi.drivingrecorder.net.http.HttpManager;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.net.request.DevicesRequest;
import com.didi.drivingrecorder.user.lib.biz.net.response.Device;
import com.didi.drivingrecorder.user.lib.biz.net.response.DevicesResponse;
import com.didi.drivingrecorder.user.lib.biz.prefs.PrivacyPolicyPreferences;
import com.didi.drivingrecorder.user.lib.ui.activity.PrivacyPolicyUpdateActivity;
import com.didi.drivingrecorder.user.lib.upm.PrivacyApi;
import com.didi.drivingrecorder.user.lib.upm.PrivacyNetManager;
import com.didi.drivingrecorder.user.lib.upm.PrivacyPoplistRequest;
import com.didi.drivingrecorder.user.lib.upm.PrivacyResponse;
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse;
import com.didi.unifylogin.store.LoginStore;
import com.didichuxing.foundation.rpc.RpcService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import standin.cloud.Cloud;
import standin.cloud.Users;

/** The cloud calls of the app (RpcServiceHelper and its services) against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class CloudApiTest {
    private Context context;
    private String token;

    @Before
    public void setUp() throws IOException {
        Cloud.start(0);
        System.setProperty("dru.cloud.url", Cloud.url());
        context = RuntimeEnvironment.getApplication();
        token = Users.issueToken("13800138000");
        HttpManager.setHeader("token", token);
    }

    @After
    public void tearDown() {
        LoginStore.getInstance().clearLoginInfo();
        Cloud.stop();
    }

    /** Runs the main looper until the condition holds. */
    private static void until(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    private static <T> T await(AtomicReference<T> result) throws Exception {
        until(() -> result.get() != null);
        return result.get();
    }

    private DevicesResponse devices() throws Exception {
        AtomicReference<DevicesResponse> reply = new AtomicReference<>();
        DevicesRequest request = new DevicesRequest();
        request.setIconConfigEnable(1);
        RpcServiceHelper.createService(UserApi.class, context, request, false).getDevices(request,
                new BaseResponseCallback<DevicesResponse>() {
                    @Override
                    public void handleResponse(DevicesResponse response) {
                        super.handleResponse(response);
                        reply.set(response);
                    }
                });
        return await(reply);
    }

    @Test
    public void deviceListIsTheSignedInUsersDevices() throws Exception {
        DevicesResponse response = devices();
        assertTrue(response.isSuccess());
        assertEquals(2, response.getData().size());
        Device first = response.getData().get(0);
        assertEquals("DR0001", first.getDeviceId());
        assertEquals("A12345", first.getPlateNumber());
        assertTrue(first.isOnline());
        assertEquals(6, first.getFunctionList().size());
    }

    @Test
    public void unknownTokenGives484ToTheResponseInterceptors() throws Exception {
        AtomicReference<Integer> seen = new AtomicReference<>();
        HttpManager.addInterceptor(response -> seen.set(response.getStatus()));
        Users.revoke(token);
        assertEquals(484, devices().getStatus());
        assertEquals(Integer.valueOf(484), seen.get());
    }

    @Test
    public void failedCallReachesOnFailure() throws Exception {
        Cloud.stop();
        AtomicReference<IOException> failure = new AtomicReference<>();
        RpcServiceHelper.createService(UserApi.class, context, null, false).getBannerConfig(new BaseResponseCallback() {
            @Override
            public void onFailure(IOException e) {
                failure.set(e);
            }
        });
        await(failure);
    }

    /** Stores the test user's sign-in as the login flow does. */
    private void signIn() {
        BaseLoginSuccessResponse login = new BaseLoginSuccessResponse();
        login.ticket = token;
        login.uid = Long.parseLong(Users.byPhone("13800138000").getUid());
        LoginStore.init(context);
        LoginStore.getInstance().saveLoginInfo(login, null);
    }

    private Map<String, PrivacyResponse.DocMap> popList() throws Exception {
        AtomicReference<PrivacyResponse> reply = new AtomicReference<>();
        PrivacyPoplistRequest request = new PrivacyPoplistRequest();
        request.setToken(token);
        RpcServiceHelper.createService(PrivacyApi.class, context, WebUrls.getGulfstreamUrl(), request).fetchPopList(request,
                new RpcService.Callback<PrivacyResponse>() {
                    @Override
                    public void onSuccess(PrivacyResponse response) {
                        reply.set(response);
                    }

                    @Override
                    public void onFailure(IOException e) {
                    }
                });
        return await(reply).getData().getDoc_map();
    }

    @Test
    public void aChangedPolicyIsShownAndSigningItEmptiesThePopList() throws Exception {
        signIn();

        // the home screen asks for the pop list
        Activity home = Robolectric.buildActivity(Activity.class).create().get();
        PrivacyNetManager.fetchPrivacyPopList(home, false, false);
        Intent[] shown = new Intent[1];
        until(() -> (shown[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(PrivacyPolicyUpdateActivity.class.getName(), shown[0].getComponent().getClassName());
        assertEquals(1001, shown[0].getIntExtra("docId", 0));

        PrivacyNetManager.signPrivacy(context, 1001);
        until(() -> PrivacyPolicyPreferences.getInstance(context).getVersion() == 1001);
        assertTrue(popList().isEmpty());

        PrivacyNetManager.unsignPrivacy(context, 1001);
        until(() -> popList().containsKey("1001"));
    }

    @Test
    public void decliningAnUpdateOpenedWithoutButtonTextsIsSentToTheCloud() throws Exception {
        signIn();
        // the user signed an older policy; the update to 1001 is opened from the pop list
        // (from=true), but without the optional button texts
        PrivacyPolicyPreferences.getInstance(context).setVersion(1000);
        until(() -> PrivacyPolicyPreferences.getInstance(context).getVersion() == 1000);

        Intent intent = new Intent(context, PrivacyPolicyUpdateActivity.class)
                .putExtra("titleId", "Policy update").putExtra("docId", 1001).putExtra("from", true);
        PrivacyPolicyUpdateActivity screen = Robolectric.buildActivity(PrivacyPolicyUpdateActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                f.getView().findViewById(R.id.cancel).performClick();
            }
        }

        // the cloud's reply to the declining resets the signed version and closes the screen
        until(() -> PrivacyPolicyPreferences.getInstance(context).getVersion() == 0);
        assertTrue(screen.isFinishing());
    }
}
