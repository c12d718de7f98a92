/*
 * Common contract for a camera check: start runs it and reports to the callback, stop halts it.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.check.camera.detection2;

import com.didi.drivingrecorder.user.lib.biz.model.BlackBoxData;

public interface Detector {
    void start(String backCamera, String position, BlackBoxData blackBoxData, PredictCallback callback);

    void stop();
}
