package com.didi.unifylogin;

import static com.didi.unifylogin.LoginFlowTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.core.ServiceInitConfig;
import com.didi.unifylogin.core.ServiceRegistry;
import com.didi.unifylogin.entrance.SetEmailActivity;
import com.didi.unifylogin.listener.LoginListeners;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import standin.cloud.Users;
import standin.passport.Passport;

/** The account screens: change the number, change the password, set the e-mail, cancel the account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountScreensTest {
    private static final String PHONE = "13800138000";
    private Activity caller;

    @BeforeClass
    public static void startPassport() throws Exception {
        LoginFlowTest.startPassport();
    }

    @Before
    public void signIn() throws InterruptedException {
        Users.reset();
        ServiceRegistry.initServices(RuntimeEnvironment.getApplication(), new ServiceInitConfig());
        ServiceRegistry.getConfig().setLawCheckEnabled(false);
        LoginFlowTest.enterPhoneAndCode(null);
        await(() -> ServiceRegistry.getUserInfo().isLoggedIn());
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The screen the API started, running. */
    private Activity open() throws ClassNotFoundException {
        android.content.Intent intent = shadowOf(caller).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void type(Activity page, int id, String text) throws InterruptedException {
        TextView input = await(() -> page.findViewById(id));
        input.setText(text);
    }

    private static void next(Activity page) throws InterruptedException {
        await(() -> page.<android.view.View>findViewById(R.id.login_unify_next_btn)).performClick();
    }

    @Test
    public void changePhoneMovesTheAccountToTheNewNumber() throws Exception {
        String uid = ServiceRegistry.getUserInfo().getUid();
        AtomicReference<Activity> done = new AtomicReference<>();
        ServiceRegistry.getBizApi().changePhone(caller, new LoginListeners.ScreenCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onShowActivity(Activity activity) {
                done.set(activity);
            }
        });
        Activity page = open();
        next(page);
        await(() -> page.findViewById(R.id.login_unify_phone_input) != null
                && page.findViewById(R.id.login_unify_code_input) == null);
        type(page, R.id.login_unify_phone_input, "13700137000");
        next(page);
        type(page, R.id.login_unify_code_input, await(() -> Passport.codeFor("13700137000")));
        next(page);
        await(done::get);
        assertEquals(uid, Users.byPhone("13700137000").getUid());
        assertNull(Users.byPhone(PHONE));
        assertEquals("13700137000", ServiceRegistry.getUserInfo().getPhone());
        assertFalse(ServiceRegistry.getUserInfo().isLoggedIn());
    }

    @Test
    public void changePasswordChecksTheCurrentOne() throws Exception {
        AtomicReference<Activity> done = new AtomicReference<>();
        ServiceRegistry.getBizApi().changePassword(caller, new LoginListeners.PageCallback() {
            @Override
            public void onEnter() {
            }

            @Override
            public void onEnterActivity(Activity activity) {
                done.set(activity);
            }
        });
        Activity page = open();
        type(page, R.id.login_unify_old_password, "wrong-one");
        type(page, R.id.login_unify_new_password, "newpass77");
        next(page);
        TextView error = page.findViewById(R.id.login_unify_password_error);
        assertEquals("The current password is wrong", await(() -> error.getText().length() > 0 ? error.getText() : null).toString());
        type(page, R.id.login_unify_old_password, Passport.passwordOf(PHONE));
        next(page);
        await(done::get);
        assertEquals("newpass77", Passport.passwordOf(PHONE));
    }

    @Test
    public void setEmailTakesTheMailedCode() throws Exception {
        Activity page = Robolectric.buildActivity(SetEmailActivity.class).setup().get();
        type(page, R.id.login_unify_email_input, "new@mail.example");
        next(page);
        type(page, R.id.login_unify_code_input, await(() -> Passport.emailCodeFor("new@mail.example")));
        next(page);
        Dialog dialog = await(() -> ShadowDialog.getLatestDialog());
        TextView ok = await(() -> find(dialog.getWindow().getDecorView(), page.getString(R.string.login_unify_str_know_btn)));
        ok.performClick();
        await(page::isFinishing);
        assertEquals("new@mail.example", Passport.emailOf(PHONE));
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void cancelAccountDeletesTheUser() throws Exception {
        String token = ServiceRegistry.getUserInfo().getToken();
        AtomicReference<Activity> done = new AtomicReference<>();
        ServiceRegistry.getBizApi().cancelAccount(caller, new LoginListeners.ActivityEventCallback() {
            @Override
            public void onResume() {
            }

            @Override
            public void onResumeActivity(Activity activity) {
                done.set(activity);
            }
        });
        Activity page = open();
        next(page);
        type(page, R.id.login_unify_code_input, await(() -> Passport.codeFor(PHONE)));
        next(page);
        await(done::get);
        assertNull(Users.byPhone(PHONE));
        assertNull(Users.byToken(token));
        assertFalse(ServiceRegistry.getUserInfo().isLoggedIn());
    }
}
