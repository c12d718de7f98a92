package com.didi.unifylogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.view.dialog.FreeDialog;
import com.didi.unifylogin.base.view.LoginUiHelper;
import com.didi.unifylogin.core.ServiceRegistry;
import com.didi.unifylogin.entrance.OneLoginActivity;
import com.didi.unifylogin.listener.LoginListenerRegistry;
import com.didi.unifylogin.listener.LoginListeners;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import standin.cloud.Users;
import standin.passport.Passport;

/** Sign-in by SMS code and sign-out, through the login screens against the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginFlowTest {
    private static final String PHONE = "13800138000";
    final AtomicReference<String> signedIn = new AtomicReference<>();
    private final LoginListeners.ActionCallback listener = new LoginListeners.ActionCallback() {
        @Override
        public void onAction() {
        }

        @Override
        public void onActionWithArg(Activity activity, String token) {
            signedIn.set(token);
        }
    };

    @BeforeClass
    public static void startPassport() throws Exception {
        Passport.start(0);
        System.setProperty("dru.passport.url", Passport.url());
    }

    @Before
    public void setUp() {
        Users.reset();
        ServiceRegistry.initServices(RuntimeEnvironment.getApplication(), new com.didi.unifylogin.core.ServiceInitConfig());
        ServiceRegistry.getConfig().setLawCheckEnabled(false);
        ServiceRegistry.getListenerRegistry().addLoginListener(listener);
    }

    @After
    public void tearDown() {
        LoginListenerRegistry.getCloseListeners().clear();
        LoginListenerRegistry.removeLoginListener(listener);
    }

    static <T> T await(Supplier<T> value) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
        }
        throw new AssertionError("timed out");
    }

    /** Types the phone, goes on, and types the code the stand-in sent (or {@code code}). */
    static Activity enterPhoneAndCode(String code) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(OneLoginActivity.class).setup().get();
        await(() -> activity.findViewById(R.id.login_unify_phone_input));
        ((TextView) activity.findViewById(R.id.login_unify_phone_input)).setText(PHONE);
        activity.findViewById(R.id.login_unify_next_btn).performClick();
        String sent = await(() -> Passport.codeFor(PHONE));
        TextView codeInput = await(() -> activity.findViewById(R.id.login_unify_code_input));
        codeInput.setText(code != null ? code : sent);
        activity.findViewById(R.id.login_unify_next_btn).performClick();
        return activity;
    }

    @Test
    public void loginByCodeStoresTheTokenAndTellsTheListener() throws InterruptedException {
        Activity activity = enterPhoneAndCode(null);
        String token = await(signedIn::get);
        assertEquals(token, ServiceRegistry.getUserInfo().getToken());
        assertTrue(ServiceRegistry.getUserInfo().isLoggedIn());
        assertEquals(PHONE, ServiceRegistry.getUserInfo().getPhone());
        assertEquals(Users.byPhone(PHONE).getUid(), ServiceRegistry.getUserInfo().getUid());
        assertEquals(PHONE, Users.byToken(token).getPhone());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongCodeShowsTheServersError() throws InterruptedException {
        Activity activity = enterPhoneAndCode("000000x");
        Toast toast = await(ShadowToast::getLatestToast);
        View message = toast.getView().findViewById(R.id.message);
        assertEquals("The verification code is wrong", ((TextView) message).getText().toString());
        assertFalse(ServiceRegistry.getUserInfo().isLoggedIn());
        assertNull(signedIn.get());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aRefusedNumberGetsNoCodeAndNoCountdown() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(OneLoginActivity.class).setup().get();
        TextView phone = await(() -> activity.findViewById(R.id.login_unify_phone_input));
        phone.setText("1234");
        activity.findViewById(R.id.login_unify_next_btn).performClick();
        Toast toast = await(ShadowToast::getLatestToast);
        assertEquals("Enter a valid phone number", ((TextView) toast.getView().findViewById(R.id.message)).getText().toString());

        TextView resend = activity.findViewById(R.id.login_unify_code_resend);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(resend.isEnabled());
        assertEquals(activity.getString(R.string.login_unify_code_resend), resend.getText().toString());
    }

    @Test
    public void aConfirmDialogRebuiltAfterRotationClosesItself() {
        ActivityController<OneLoginActivity> controller = Robolectric.buildActivity(OneLoginActivity.class).setup();
        LoginUiHelper.showConfirmDialog(controller.get(), "Title", "Message", "OK", "Cancel", null, null);
        ShadowLooper.idleMainLooper();
        assertTrue(controller.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FreeDialog));

        controller.recreate();
        ShadowLooper.idleMainLooper();
        assertFalse(controller.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FreeDialog));
    }

    @Test
    public void aSoftKeyboardDeleteErasesOneDigitOfTheCode() throws InterruptedException {
        // the keyboard types into the focused window
        Activity activity = Robolectric.buildActivity(OneLoginActivity.class).setup().windowFocusChanged(true).get();
        await(() -> activity.findViewById(R.id.login_unify_phone_input));
        ((TextView) activity.findViewById(R.id.login_unify_phone_input)).setText(PHONE);
        activity.findViewById(R.id.login_unify_next_btn).performClick();
        EditText codeInput = await(() -> activity.findViewById(R.id.login_unify_code_input));
        await(codeInput::isFocused);
        codeInput.setText("1234");
        codeInput.setSelection(4);
        codeInput.onCreateInputConnection(new EditorInfo()).deleteSurroundingText(1, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("123", codeInput.getText().toString());
    }

    @Test
    public void logoutSignsOffAndClearsTheStore() throws InterruptedException {
        enterPhoneAndCode(null);
        String token = await(signedIn::get);
        AtomicReference<Boolean> closed = new AtomicReference<>();
        LoginListenerRegistry.getCloseListeners().add(() -> closed.set(true));
        ServiceRegistry.getLoginApi().logout(RuntimeEnvironment.getApplication());
        assertTrue(closed.get());
        assertFalse(ServiceRegistry.getUserInfo().isLoggedIn());
        assertNull(ServiceRegistry.getUserInfo().getToken());
        assertEquals("-1", ServiceRegistry.getUserInfo().getUid());
        assertNotNull(await(() -> Users.byToken(token) == null));
    }
}
