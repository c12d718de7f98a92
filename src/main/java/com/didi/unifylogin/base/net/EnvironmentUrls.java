/*
 * Chooses passport and web-auth URLs from PassportUrls by the LoginEnvironment that LoginConfig's
 * DevModeProvider reports, through one shared instance.
 */
package com.didi.unifylogin.base.net;

import com.didi.unifylogin.core.LoginConfig;

public class EnvironmentUrls {


    /**
     * The JVM initializes this holder, and so builds the instance, on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final EnvironmentUrls instance = new EnvironmentUrls();
    }

    private EnvironmentUrls() {

    }

    public static EnvironmentUrls getInstance() {
        return SingletonHolder.instance;
    }

    private static boolean debugMode = false;


    /**
     * PRE_RELEASE maps to preUrl and DEBUG to qaUrl; RELEASE and any other value fall through to
     * devUrl, taken from the dru.passport.url system property when set.
     */
    public String getPassportBaseUrl() {

        switch (getEnvironment()) {

            case PRE_RELEASE:
                return PassportUrls.preUrl;
            case DEBUG:
                return PassportUrls.qaUrl;
            case RELEASE:

            default:
                return PassportUrls.devUrl;
        }

    }

    /**
     * Only DEBUG gets the test page; PRE_RELEASE, RELEASE and all other values share the release
     * page.
     */
    public String getWebAuthUrl() {
        switch (getEnvironment()) {
            case DEBUG:
                return PassportUrls.authBankRealnameTestUrl;
            case RELEASE:

            default:
                return PassportUrls.authBankRealnameUrl;
        }
    }

    // Falls back to RELEASE when no provider is configured
    private LoginEnvironment getEnvironment() {

        DevModeProvider provider = LoginConfig.getDevModeProvider();
        if (provider != null) {
            return provider.getDevMode();
        } else {
            return LoginEnvironment.RELEASE;
        }
    }

    public static void setDebugMode(boolean debugMode) {
        EnvironmentUrls.debugMode = debugMode;
    }

}
