// Stand-in for the third-party and carrier one-key login SDKs (thirdpartylogin): written from its callers in this project.
// This app configures no third-party or one-key login, so the SDK offers none.
package com.didi.thirdpartylogin.base.onekey;

/** The carrier's one-key sign-in: reads the SIM's phone number. */
public interface OneKeyLogin {
    boolean isAvailable();

    boolean isPhoneSupported();

    OneKeyPhoneModel getPhoneModel();

    boolean isGettingPhone();

    boolean hasPhone();

    void requestPhone(OneKeyCallback callback);

    void release();
}
