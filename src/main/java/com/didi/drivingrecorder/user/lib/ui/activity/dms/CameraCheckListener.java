/*
 * A camera-check callback type that adds no members to the camera detection view contract it
 * extends.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.dms;

import com.didi.drivingrecorder.user.lib.ui.activity.check.camera.detection.CameraDetectionContract;

public interface CameraCheckListener extends CameraDetectionContract.CameraDetectionView {
}
