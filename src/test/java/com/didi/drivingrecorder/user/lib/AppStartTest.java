package com.didi.drivingrecorder.user.lib;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.drivingrecorder.user.lib.application.DrivingrecorderUserApplication;
import com.didi.drivingrecorder.user.lib.ui.activity.PrivacyPolicyActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.PrivacyPolicyWebActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.SplashActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.main.MainActivity;
import com.didi.privacy.manager.PrivacyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app starts: privacy consent on a fresh install, then the splash goes on to the home screen.
 * Its own graphics mode gives it its own sandbox, so the process-wide privacy manager is first bound
 * by this class's Application.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /** The privacy manager keeps the first Application it sees: each test's Application binds it anew. */
    @After
    public void unbindPrivacyManager() throws Exception {
        Field config = PrivacyManager.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, null);
    }

    private PrivacyPolicyActivity openConsent() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof DrivingrecorderUserApplication);
        Intent consent = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), consent.getComponent().getClassName());
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class, consent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View dialogView(FragmentActivity activity, int id) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null) {
                return f.getView().findViewById(id);
            }
        }
        return null;
    }

    @Test
    public void agreeingStoresConsentAndStartsTheSplash() {
        PrivacyPolicyActivity activity = openConsent();
        View agree = dialogView(activity, R.id.confirm);
        assertNotNull(agree);
        agree.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSharedPreferences("agree", Context.MODE_PRIVATE).getBoolean("agree", false));
        assertTrue(activity.getSharedPreferences("privacy", Context.MODE_PRIVATE).getBoolean("privacy_key", false));
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void disagreeingClosesTheScreenWithoutConsent() {
        PrivacyPolicyActivity activity = openConsent();
        dialogView(activity, R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertFalse(activity.getSharedPreferences("privacy", Context.MODE_PRIVATE).getBoolean("privacy_key", false));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void policyLinkOpensThePolicyPage() {
        PrivacyPolicyActivity activity = openConsent();
        dialogView(activity, R.id.tv_msg_link).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(activity.getLinkUrl(), web.getStringExtra("url"));
    }

    @Test
    public void splashGoesOnToHomeAfterItsDelay() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent home = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void rotatingTheConsentScreenKeepsThePrivacyProcess() throws Exception {
        // the consent screen runs in the privacy process: bind the privacy manager there as the app does
        Application app = RuntimeEnvironment.getApplication();
        String privacyProcess = "com.didi.drivingrecorder.user:privacy_policy";
        unbindPrivacyManager();
        ShadowApplication.setProcessName(privacyProcess);
        PrivacyManager.INSTANCE.init(app, new PrivacyManager.Config(app, app.getPackageName(), privacyProcess,
                "privacy", "privacy_key", SplashActivity.class));
        Intent consent = shadowOf(app).getNextStartedActivity();
        ActivityController<PrivacyPolicyActivity> screen = Robolectric.buildActivity(PrivacyPolicyActivity.class, consent).setup();
        PrivacyPolicyActivity before = screen.get();

        Configuration landscape = new Configuration(before.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        screen.configurationChange(landscape);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.get() != before);
        assertFalse(screen.get().isFinishing());
    }
}
