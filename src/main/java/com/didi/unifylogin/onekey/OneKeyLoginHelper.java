package com.didi.unifylogin.onekey;

import com.didi.one.unifylogin.login.R;
import com.didi.thirdpartylogin.base.OneKeyLoginManager;
import com.didi.thirdpartylogin.base.onekey.OneKeyCallback;
import com.didi.thirdpartylogin.base.onekey.OneKeyLogin;
import com.didi.thirdpartylogin.base.onekey.OneKeyPhoneModel;
import com.didi.unifylogin.base.navigation.LoginNavigator;
import com.didi.unifylogin.base.view.delegate.LoginViewDelegate;
import com.didi.unifylogin.utils.LoginState;

import android.content.Context;

/**
 * The carrier one-key sign-in, when the SDK offers it.
 */
public class OneKeyLoginHelper {
    private static int failureCount;

    /**
     * Opens the one-key page, or tells the user it cannot be used.
     */
    public static void startOneKeyLogin(LoginViewDelegate view, Context context) {
        if (!isEnabled()) {
            view.hideKeyboard();
            view.showError(context.getString(R.string.login_unify_onekey_get_token_error));
            return;
        }
        LoginNavigator.navigate(view.getLoginState(), LoginState.STATE_ONE_KEY, view);
    }

    /**
     * What binds a third-party account to the one-key number: the one-key sign-in itself.
     */
    public static OneKeyLogin getOneKeyBinder() {
        return OneKeyLoginManager.getOneKeyLogin();
    }

    public static void recordFailure() {
        failureCount++;
    }

    public static int getFailureCount() {
        return failureCount;
    }

    public static boolean isEnabled() {
        OneKeyLogin oneKeyLogin = OneKeyLoginManager.getOneKeyLogin();
        return oneKeyLogin != null && oneKeyLogin.isAvailable();
    }

    public static OneKeyPhoneModel getPhoneModel() {
        OneKeyLogin oneKeyLogin = OneKeyLoginManager.getOneKeyLogin();
        return oneKeyLogin == null ? null : oneKeyLogin.getPhoneModel();
    }

    public static boolean hasPreFetchedPhone() {
        return getPhoneModel() != null;
    }

    public static void preFetchPhone(OneKeyCallback callback) {
        if (isEnabled()) {
            OneKeyLoginManager.getOneKeyLogin().requestPhone(callback);
        }
    }
}
