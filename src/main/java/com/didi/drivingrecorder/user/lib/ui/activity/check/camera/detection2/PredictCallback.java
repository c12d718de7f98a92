/*
 * Receives a check's outcome: a message string and a log string.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.check.camera.detection2;

public interface PredictCallback {

    void onSuccess(String result, String log);

    void onFailure(String result, String log);
}
