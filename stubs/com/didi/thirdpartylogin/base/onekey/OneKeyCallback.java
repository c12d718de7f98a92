// Stand-in for the third-party and carrier one-key login SDKs (thirdpartylogin): written from its callers in this project.
// This app configures no third-party or one-key login, so the SDK offers none.
package com.didi.thirdpartylogin.base.onekey;

public abstract class OneKeyCallback {
    public abstract RequestOneKeyScene getScene();

    public abstract void onSuccess(OneKeyPhoneModel model);

    public abstract void onFailure(String code);

    public void onStart() {
    }

    public void onFinish() {
    }
}
