// Stand-in for the third-party and carrier one-key login SDKs (thirdpartylogin): written from its callers in this project.
// This app configures no third-party or one-key login, so the SDK offers none.
package com.didi.thirdpartylogin.base.onekey;

public class OneKeyPhoneModel {
    private final String mPhoneNumber;
    private final String mVendor;

    public OneKeyPhoneModel(String phoneNumber, String vendor) {
        mPhoneNumber = phoneNumber;
        mVendor = vendor;
    }

    public String getmPhoneNumber() {
        return mPhoneNumber;
    }

    public String getmVendor() {
        return mVendor;
    }
}
