// Stand-in for the third-party and carrier one-key login SDKs (thirdpartylogin): written from its callers in this project.
// This app configures no third-party or one-key login, so the SDK offers none.
package com.didi.thirdpartylogin.base;

import com.didi.thirdpartylogin.base.onekey.OneKeyLogin;
import com.didi.thirdpartylogin.base.onekey.OneKeyPhoneModel;

import java.util.List;

/** The sign-in ways the app has set up: none here, so every getter returns null. */
public class OneKeyLoginManager {
    public static List<ThirdPartLogin> getThirdPartyLogins() {
        return null;
    }

    public static List<ThirdPartLogin> getThirdPartLogins() {
        return getThirdPartyLogins();
    }

    public static OneKeyLogin getOneKeyLogin() {
        return null;
    }

    public static OneKeyPhoneModel getOneKeyInfo() {
        OneKeyLogin oneKeyLogin = getOneKeyLogin();
        return oneKeyLogin == null ? null : oneKeyLogin.getPhoneModel();
    }

    /** Reloads the set-up sign-in ways; there are none to reload. */
    public static void refresh() {
    }
}
