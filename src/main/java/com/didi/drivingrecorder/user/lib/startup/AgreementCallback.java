package com.didi.drivingrecorder.user.lib.startup;

/**
 * The user's answer to an agreement or plate-grant dialog.
 */
public interface AgreementCallback {
    void onAgree();

    void onDisagree();
}
