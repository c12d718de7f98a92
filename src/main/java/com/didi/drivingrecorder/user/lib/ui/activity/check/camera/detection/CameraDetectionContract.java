/*
 * Defines the view and presenter pair for a camera check screen. The presenter captures photos
 * from one of three cameras, checks or predicts on a chosen photo, and reports a log. The view
 * receives each photo or prediction outcome as a success or failure call, and supplies the host
 * Context that the presenter uses for resources and messaging.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.check.camera.detection;

import android.content.Context;

import com.didi.drivingrecorder.user.lib.biz.model.BlackBoxData;
import com.didi.drivingrecorder.user.lib.jsbridge.response.GetCameraPhotoResponse;
import com.didi.drivingrecorder.user.lib.ui.base.BaseView;

public class CameraDetectionContract {
    public interface CameraDetectionView extends BaseView {
        void showPhotoSuccess(GetCameraPhotoResponse response);

        void showPhotoFailure(GetCameraPhotoResponse response);

        void showPredictSuccess(String message);

        void showPredictFailure(String info);

        @Override
        Context getHostContext();
    }

    public interface CameraDetectionPresenter {
        void getInsideCameraPic(boolean hasTimeLimit);

        void getOutsideCameraPic(boolean hasTimeLimit);

        void getDMSCameraPic(boolean hasTimeLimit);

        void stopCapture();

        void checkControlState(String deviceId);

        void checkBackPic(GetCameraPhotoResponse response, BlackBoxData data);

        void checkFrontPic(GetCameraPhotoResponse response, BlackBoxData data);

        void predictBackPic(GetCameraPhotoResponse response, BlackBoxData data);

        void reportLog(BlackBoxData data, String btn);

        void release();
    }
}
