// Stand-in for the third-party and carrier one-key login SDKs (thirdpartylogin): written from its callers in this project.
// This app configures no third-party or one-key login, so the SDK offers none.
package com.didi.thirdpartylogin.base;

import android.app.Activity;
import android.content.Intent;

/** One way to sign in through another account (a social app or the carrier). */
public abstract class ThirdPartLogin {
    public abstract String getChannel();

    public abstract String getType();

    public abstract String getName();

    public boolean isOneKey() {
        return false;
    }

    public boolean isOneKeyLogin() {
        return isOneKey();
    }

    public boolean isAvailable() {
        return false;
    }

    public boolean isTokenReady() {
        return isAvailable();
    }

    public boolean isExempt() {
        return false;
    }

    public boolean isHidden() {
        return false;
    }

    public boolean isEnabled() {
        return isAvailable();
    }

    /** Asks the other account for a sign-in token; one that is not available fails at once. */
    public void requestToken(Activity activity, ThirdPartyLoginListener listener) {
        listener.onFailure2(new IllegalStateException(getName() + " is not available"));
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
