/*
 * Chooses which camera check to run from a remote toggle and the device's control state.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.check.camera.detection2;

import com.didi.dr.util.AppLogger;
import com.didi.drivingrecorder.user.lib.biz.net.response.ControlStateResponse;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

public class DetectorFactory {

    /**
     * When the control_check toggle's only_algorithm parameter is exactly the string "true", the
     * image predictor is used whatever the reply says. Otherwise a reply whose data says the
     * device is controlled gets ControlCheckFlow with that data; a null reply, null data or an
     * uncontrolled device falls back to AlgorithmPredictor.
     */
    public static Detector create(ControlStateResponse response) {
        boolean useControl = false;
        boolean onlyAlgorithm = false;
        IToggle toggle = Apollo.getToggle("control_check");
        if (toggle.allow()) {
            if (toggle.getExperiment() != null) {
                onlyAlgorithm = "true".equals((String) toggle.getExperiment().getParam("only_algorithm", (Object) ""));
            }
        }
        AppLogger.error("ControlCheck", "onlyAlgorithm:" + onlyAlgorithm);
        if (onlyAlgorithm) {
            return new AlgorithmPredictor();
        }
        if (response != null && response.getData() != null && response.getData().isControlled()) {
            useControl = true;
        }
        if (useControl) {
            return new ControlCheckFlow(response.getData());
        }
        return new AlgorithmPredictor();
    }
}
