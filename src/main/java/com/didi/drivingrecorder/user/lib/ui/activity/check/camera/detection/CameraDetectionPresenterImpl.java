/*
 * Runs a camera check screen. Each get*CameraPic call starts a handler loop that asks the device
 * for a photo every 1200 ms, optionally bounded by a configured timeout, and hands each reply to
 * the view on the handler's thread. A back photo is then checked by a detector built from an
 * RPC-fetched control state, while a front photo is accepted outright. All these paths share the
 * operation, result, lastFailed and logBuilder fields, and reportLog sends and clears the log.
 * stopCapture or release ends the loop.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.check.camera.detection;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.didi.dr.message.MessageManager;
import com.didi.dr.message.ResponseCallback;
import com.didi.dr.util.AppLogger;
import com.didi.drivingrecorder.net.http.BaseResponse;
import com.didi.drivingrecorder.net.http.BaseResponseCallback;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.config.ConnectConfigManager;
import com.didi.drivingrecorder.user.lib.application.ApplicationDelegate;
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker;
import com.didi.drivingrecorder.user.lib.biz.common.ThreadPools;
import com.didi.drivingrecorder.user.lib.biz.model.BlackBoxData;
import com.didi.drivingrecorder.user.lib.biz.net.ControlApi;
import com.didi.drivingrecorder.user.lib.biz.net.RpcServiceHelper;
import com.didi.drivingrecorder.user.lib.biz.net.response.ControlStateResponse;
import com.didi.drivingrecorder.user.lib.jsbridge.response.GetCameraPhotoResponse;
import com.didi.drivingrecorder.user.lib.ui.activity.check.camera.detection.CameraDetectionContract.CameraDetectionPresenter;
import com.didi.drivingrecorder.user.lib.ui.activity.check.camera.detection.CameraDetectionContract.CameraDetectionView;
import com.didi.drivingrecorder.user.lib.ui.activity.check.camera.detection2.Detector;
import com.didi.drivingrecorder.user.lib.ui.activity.check.camera.detection2.DetectorFactory;
import com.didi.drivingrecorder.user.lib.ui.activity.check.camera.detection2.PredictCallback;
import com.didi.drivingrecorder.user.lib.ui.activity.main.MainActivity;
import com.didi.drivingrecorder.user.lib.utils.DateUtils;
import com.didi.drivingrecorder.user.lib.utils.FileUtil;
import com.didichuxing.apollo.sdk.Apollo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class CameraDetectionPresenterImpl implements CameraDetectionPresenter {
    private static final String TAG = "CameraDetectionPresent";

    /**
     * Pause in milliseconds between the end of one photo request and the next one in the same
     * capture loop.
     */
    private static final int DELAY_NEXT_CAPTURE = 1200;
    /**
     * Message codes: three select which camera the loop polls, and MSG_CAPTURE_TIMEOUT ends a
     * timed run through onTimeout.
     */
    private static final int MSG_CAPTURE_END = 1;
    private static final int MSG_CAPTURE_FRONT = 2;
    private static final int MSG_CAPTURE_INSIDE = 3;
    private static final int MSG_CAPTURE_TIMEOUT = 10;

    private CameraDetectionView view;

    // 请求回调处理
    private GetCameraPhotoHandler endCallback = new GetCameraPhotoHandler("end");
    /**
     * One callback per camera, so each reply is tagged with its direction; the inside camera's
     * replies carry an empty direction.
     */
    private GetCameraPhotoHandler frontCallback = new GetCameraPhotoHandler("front");
    private GetCameraPhotoHandler insideCallback = new GetCameraPhotoHandler("");
    /**
     * When true, onResponse skips decoding the file into a bitmap and the response carries only
     * the file path.
     */
    private boolean useGlide = false;

    //是否需要定时拉取端上拍照照片
    private boolean hasTimeLimit;
    /**
     * Set by each get*CameraPic and cleared by stopCapture; replies that arrive while it is false
     * are dropped.
     */
    private boolean running;
    /**
     * Set only by onTimeout and reset when a timed run starts; it counts only while hasTimeLimit
     * is true.
     */
    private boolean timedOut;

    // 处理自动拍摄消息
    private Handler handler;

    /**
     * Cached by checkControlState or checkBackPic; it is read only when the detector is first
     * created.
     */
    private ControlStateResponse controlState;
    private Detector predictor;

    // 日志
    private StringBuffer logBuilder = new StringBuffer();
    // 当前操作
    private String operation = "";
    // 操作结果
    private String result = "";
    // 上次是否是失败的结果
    private boolean lastFailed;

    /**
     * Keeps only a weak reference, so delayed capture or timeout messages still queued do not keep
     * the presenter alive.
     */
    private static class PresenterHandler extends Handler {
        WeakReference<CameraDetectionPresenterImpl> presenterRef;

        public PresenterHandler(CameraDetectionPresenterImpl presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            if (presenterRef == null || presenterRef.get() == null) {
                return;
            }

            CameraDetectionPresenterImpl presenter = presenterRef.get();
            switch (msg.what) {
                case MSG_CAPTURE_END: {
                    // Clearing any queued copy first means that at most one pending message exists
                    // for this camera after rescheduling.
                    presenter.handler.removeMessages(MSG_CAPTURE_END);
                    presenter.fetchEndPic();
                    // The request is sent before this check, so one more request may go out after
                    // a timeout; onPhotoResult then drops its reply.
                    if (presenter.shouldKeepCapturing()) {
                        presenter.handler.sendEmptyMessageDelayed(MSG_CAPTURE_END, DELAY_NEXT_CAPTURE);
                    }
                    break;
                }
                case MSG_CAPTURE_FRONT: {
                    presenter.handler.removeMessages(MSG_CAPTURE_FRONT);
                    presenter.fetchFrontPic();
                    if (presenter.shouldKeepCapturing()) {
                        presenter.handler.sendEmptyMessageDelayed(MSG_CAPTURE_FRONT, DELAY_NEXT_CAPTURE);
                    }
                    break;
                }
                case MSG_CAPTURE_INSIDE: {
                    presenter.handler.removeMessages(MSG_CAPTURE_INSIDE);
                    presenter.fetchInsidePic();
                    if (presenter.shouldKeepCapturing()) {
                        presenter.handler.sendEmptyMessageDelayed(MSG_CAPTURE_INSIDE, DELAY_NEXT_CAPTURE);
                    }
                    break;
                }
                case MSG_CAPTURE_TIMEOUT: {
                    presenter.onTimeout();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * The handler is created here with the no-argument Handler constructor, so it runs on the
     * Looper of the constructing thread, and every posted view update runs there too.
     */
    public CameraDetectionPresenterImpl(CameraDetectionView view) {
        this.view = view;
        // Reads a remote feature toggle once; later changes do not affect this instance.
        useGlide = Apollo.getToggle("blackbox_camera_dect_glide").allow();
        AppLogger.debug(TAG, "useGlide:" + useGlide);
        handler = new PresenterHandler(this);
    }

    private void resetResult(){
        result = "";
    }

    @Override
    public void getInsideCameraPic(boolean hasTimeLimit) {
        operation = "get_back_pic";
        resetResult();
        lastFailed = false;
        logBuilder.append("getInsideCameraPic,time:").append(DateUtils.currentTimestampString());
        this.hasTimeLimit = hasTimeLimit;
        // Re-arms the timeout from scratch; an earlier pending timeout is removed so the
        // configured delay counts from this call.
        if (hasTimeLimit) {
            handler.removeMessages(MSG_CAPTURE_TIMEOUT);
            handler.sendEmptyMessageDelayed(MSG_CAPTURE_TIMEOUT, ConnectConfigManager.getInstance().getCameraDetectTimeout());
            timedOut = false;
        }

        // Clears the other cameras' loops so only the camera chosen here keeps polling.
        handler.removeMessages(MSG_CAPTURE_END);
        handler.removeMessages(MSG_CAPTURE_FRONT);
        handler.removeMessages(MSG_CAPTURE_INSIDE);

        running = true;
        // Sent without delay, so the first request goes out on the handler's next turn and the
        // loop then repeats every 1200 ms.
        handler.sendEmptyMessage(MSG_CAPTURE_END);
    }

    @Override
    public void getOutsideCameraPic(boolean hasTimeLimit) {
        operation = "get_front_pic";
        resetResult();
        lastFailed = false;
        logBuilder.append("getOutsideCameraPic,time:").append(DateUtils.currentTimestampString());
        this.hasTimeLimit = hasTimeLimit;
        if (hasTimeLimit) {
            handler.removeMessages(MSG_CAPTURE_TIMEOUT);
            handler.sendEmptyMessageDelayed(MSG_CAPTURE_TIMEOUT, ConnectConfigManager.getInstance().getCameraDetectTimeout());
            timedOut = false;
        }

        handler.removeMessages(MSG_CAPTURE_END);
        handler.removeMessages(MSG_CAPTURE_FRONT);
        handler.removeMessages(MSG_CAPTURE_INSIDE);

        running = true;
        handler.sendEmptyMessage(MSG_CAPTURE_FRONT);
    }

    @Override
    public void getDMSCameraPic(boolean hasTimeLimit) {
        operation = "";
        resetResult();
        lastFailed = false;
        logBuilder.append("getDMSCameraPic,time:").append(DateUtils.currentTimestampString());
        this.hasTimeLimit = hasTimeLimit;
        if (this.hasTimeLimit) {
            handler.removeMessages(MSG_CAPTURE_TIMEOUT);
            handler.sendEmptyMessageDelayed(MSG_CAPTURE_TIMEOUT, ConnectConfigManager.getInstance().getCameraDetectTimeout());
            timedOut = false;
        }

        handler.removeMessages(MSG_CAPTURE_END);
        handler.removeMessages(MSG_CAPTURE_FRONT);
        handler.removeMessages(MSG_CAPTURE_INSIDE);

        running = true;
        handler.sendEmptyMessage(MSG_CAPTURE_INSIDE);
    }

    @Override
    public void stopCapture() {
        // A null token removes every pending message, including the timeout, so a stopped run
        // cannot later report a timeout.
        handler.removeCallbacksAndMessages(null);
        running = false;
    }

    /**
     * 拉取后视照片
     */
    private void fetchEndPic() {
        logBuilder.append("");
        try {
            // The request type numbers select the camera, paired with its callback. If sending
            // throws, the request is retried once; a second exception is not caught and leaves
            // handleMessage, so the loop is not rescheduled.
            MessageManager.getInstance(view.getHostContext().getApplicationContext()).sendRequest(5, "", endCallback);
        } catch (Exception e) {
            e.printStackTrace();
            logBuilder.append(",s.restart");
            MessageManager.getInstance(view.getHostContext().getApplicationContext()).sendRequest(5, "", endCallback);
        }
    }

    /**
     * 拉取前视照片
     */
    private void fetchFrontPic() {
        logBuilder.append("");
        try {
            MessageManager.getInstance(view.getHostContext().getApplicationContext()).sendRequest(4, "", frontCallback);
        } catch (Exception e) {
            e.printStackTrace();
            logBuilder.append(",s.restart");
            MessageManager.getInstance(view.getHostContext().getApplicationContext()).sendRequest(4, "", frontCallback);
        }
    }

    private void fetchInsidePic() {
        logBuilder.append("");
        try {
            MessageManager.getInstance(view.getHostContext().getApplicationContext()).sendRequest(14, "", insideCallback);
        } catch (Exception e) {
            e.printStackTrace();
            logBuilder.append(",s.restart");
            MessageManager.getInstance(view.getHostContext().getApplicationContext()).sendRequest(14, "", insideCallback);
        }

    }

    /**
     * Called from the message layer's callbacks; the checks here drop replies that arrive after
     * the page finishes, after a stop, or after a timeout.
     */
    private void onPhotoResult(final GetCameraPhotoResponse response) {
        AppLogger.debug(TAG, "onResult.bitmap:" + response.getBitmap());
        // 调用关闭本页面通知后页面销毁，不在处理结果
        if (view.getHostContext() instanceof Activity && ((Activity) view.getHostContext()).isFinishing()) {
            logBuilder.append(",finish");
            return;
        }
        // 自动拍摄已结束，不处理自动拍摄的结果
        if (!running) {
            logBuilder.append(",stop1");
            return;
        }
        // 计时器倒计时结束，不再拍摄
        if (hasTimeLimit && timedOut) {
            logBuilder.append(",timeout");
            return;
        }

        // Posting moves view updates onto the handler's thread. running is checked again because
        // stopCapture may run between this post and its execution.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!running) {
                    logBuilder.append(",stop2");
                    return;
                }

                // A reply counts as failed when its status is "failed" or it has no file path; a
                // path whose bitmap decoded to null still counts as a success.
                if ("failed".equals(response.getStatus()) || TextUtils.isEmpty(response.getFilePath())) {
                    view.showPhotoFailure(response);
                    AppLogger.info(TAG, "fail:" + "    dircetion:" + response.getDirection());
                    result = "";
                } else {
                    if (hasTimeLimit) {
                        // The first successful photo disarms the timeout, but the capture loop
                        // keeps polling until stopCapture.
                        handler.removeMessages(MSG_CAPTURE_TIMEOUT);
                    }
                    result = "success";
                    view.showPhotoSuccess(response);
                    AppLogger.info(TAG, "success:" + response.getFilePath() + "    dircetion:" + response.getDirection());
                }
            }
        });
    }

    /**
     * 是否应该继续自动拍摄
     */
    private boolean shouldKeepCapturing() {
        boolean stopByManual = !running;
        boolean stopByTimeout = hasTimeLimit && timedOut;
        return !stopByManual && !stopByTimeout;
    }

    private void onTimeout() {
        // Does nothing when the current run is untimed, so a timeout message left from an earlier
        // timed run has no effect.
        if (hasTimeLimit) {
            AppLogger.debug(TAG, "timeOut");
            // stopCapture sets running to false, so replies still in flight are dropped in
            // onPhotoResult before timedOut is even checked.
            stopCapture();
            timedOut = true;
            // The timeout is shown to the view as a prediction failure with empty info.
            view.showPredictFailure("");
            lastFailed = true;
            logBuilder.append(",pic.custom.timeOut,timeLimit:").append(ConnectConfigManager.getInstance().getCameraDetectTimeout());
            result = "timeout";
        }
    }


    private class GetCameraPhotoHandler implements ResponseCallback<String> {

        private String direction;

        public GetCameraPhotoHandler(String direction) {
            this.direction = direction;
        }

        @Override
        public void onError(long uid, int errorCode) {
            lastFailed = true;
            logBuilder.append("").append(errorCode);
            AppLogger.debug(TAG, "GetCameraPhotoHandler onFailure:" + errorCode);
            GetCameraPhotoResponse response = new GetCameraPhotoResponse();
            response.setDirection(direction);
            response.setStatus("failed");
            onPhotoResult(response);
        }

        @Override
        public void onResponse(long uid, String message) {
            AppLogger.debug(TAG, "GetCameraPhotoHandler onSuccess:" + message);
            try {
                // An empty message is the only reply treated as a failure here, and it marks
                // lastFailed so reportLog adds the device identifier.
                if (TextUtils.isEmpty(message)) {
                    AppLogger.debug(TAG, "GetCameraPhotoHandler message is null");
                    GetCameraPhotoResponse response = new GetCameraPhotoResponse();
                    response.setDirection(direction);
                    response.setStatus("failed");
                    lastFailed = true;
                    logBuilder.append(",p.su.empty");
                    onPhotoResult(response);
                    return;
                }

                GetCameraPhotoResponse response = new GetCameraPhotoResponse();
                // Treats the message as a local file path. A missing file throws from
                // FileInputStream and is reported through the catch below as a failed response.
                if (!useGlide) {
                    try (FileInputStream in = new FileInputStream(message)) {
                        response.setBitmap(BitmapFactory.decodeStream(in));
                    }
                }

                response.setDirection(direction);
                response.setFilePath(message);
                lastFailed = false;
                logBuilder.append("");
                onPhotoResult(response);
            } catch (Exception e) {
                e.printStackTrace();
                // An exception while reading the file leaves lastFailed false, unlike onError and
                // the empty-message case.
                lastFailed = false;
                logBuilder.append("").append(e.toString());
                AppLogger.debug(TAG, "Exception");
                GetCameraPhotoResponse response = new GetCameraPhotoResponse();
                response.setDirection(direction);
                response.setStatus("failed");
                onPhotoResult(response);
            }
        }
    }

    @Override
    public void checkControlState(String deviceId) {
        // Fetches and caches the control state without touching the view; both success paths go
        // through handleControlState, and a null response is stored as null.
        requestControlState(deviceId, new BaseResponseCallback() {
            @Override
            public void handleResponse(BaseResponse response) {
                handleControlState((ControlStateResponse) response);
            }

            @Override
            public void onSuccess(Object o) {
                handleControlState((ControlStateResponse) o);
            }

            public void handleControlState(ControlStateResponse response) {
                super.handleResponse(response);
                AppLogger.info(TAG, "checkControlState.success:" + (response != null ? response.getData() : ""));
                controlState = response;
            }

            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                AppLogger.info(TAG, "checkControlState.onFailure");
            }
        });
    }

    private void requestControlState(String deviceId, BaseResponseCallback<ControlStateResponse> callback) {
        // The same map is used to create the service and as the query arguments.
        HashMap params = new HashMap();
        params.put("deviceId", deviceId);
        RpcServiceHelper.createService(ControlApi.class, ApplicationDelegate.getAppContext(), params, false)
                .queryLatestRecord(params, callback);
    }

    @Override
    public void checkBackPic(final GetCameraPhotoResponse response, final BlackBoxData data) {
        EventTracker.trackEvent("iov_app_camera_detect_back_start_ck");
        operation = "check_back_pic";
        resetResult();
        logBuilder.append("");
        // The loading shown here is dismissed only by the prediction callbacks in
        // requestPrediction.
        view.showLoading(view.getHostContext().getResources().getString(R.string.loading));
        // Without a cached control state, it is fetched first and prediction runs with mode "2"
        // whether the fetch succeeds or fails; with a cached state, mode is empty.
        if (controlState == null) {
            BaseResponseCallback callback = new BaseResponseCallback() {
                @Override
                public void handleResponse(BaseResponse baseResponse) {
                    handleControlState((ControlStateResponse) baseResponse);
                }

                @Override
                public void onSuccess(Object o) {
                    handleControlState((ControlStateResponse) o);
                }

                public void handleControlState(ControlStateResponse controlResponse) {
                    super.handleResponse(controlResponse);
                    controlState = controlResponse;
                    requestPrediction(response.getFilePath(), "2", data);
                }

                @Override
                public void onFailure(IOException e) {
                    super.onFailure(e);
                    requestPrediction(response.getFilePath(), "2", data);
                }
            };
            requestControlState(data.getDeviceId(), callback);
        } else {
            requestPrediction(response.getFilePath(), "", data);
        }
    }

    private void requestPrediction(final String filePath, String mode, BlackBoxData data) {
        // The detector is created once from whatever controlState holds at that moment, possibly
        // null, and is reused even if controlState is fetched again later.
        if (predictor == null) {
            predictor = DetectorFactory.create(controlState);
        }

        PredictCallback callback = new PredictCallback() {
            @Override
            public void onSuccess(String message, String detail) {
                view.dismissLoading();
                view.showPredictSuccess(message);
                logBuilder.append(detail);
                result = "success";
                logImageInfo(filePath);
                trackEvent("iov_app_camera_detect_back_result", true, null);
            }

            @Override
            public void onFailure(String errorInfo, String detail) {
                view.dismissLoading();
                view.showPredictFailure(errorInfo);
                logBuilder.append(detail);
                // The failure text becomes the result, so result holds "success", "timeout", an
                // error text or an empty string depending on the last outcome.
                result = errorInfo;
                trackEvent("iov_app_camera_detect_back_result", false, errorInfo);
            }
        };

        predictor.start(filePath, mode, data, callback);
    }

    @Override
    public void checkFrontPic(final GetCameraPhotoResponse response, BlackBoxData data) {
        EventTracker.trackEvent("iov_app_camera_detect_front_start_ck");
        operation = "check_front_pic";
        resetResult();
        logBuilder.append("");
        handler.post(new Runnable() {
            @Override
            public void run() {
                result = "success";
                view.showPredictSuccess(view.getHostContext().getResources().getString(R.string.camera_detection_predict_success));
                logImageInfo(response.getFilePath());
                trackEvent("iov_app_camera_detect_front_result", true, null);
            }
        });
    }

    /**
     * Unlike checkBackPic, this goes straight to prediction with an empty mode and never fetches
     * the control state first.
     */
    @Override
    public void predictBackPic(GetCameraPhotoResponse response, BlackBoxData data) {
        EventTracker.trackEvent("iov_app_camera_detect_back_start_ck");
        operation = "";
        resetResult();
        logBuilder.append("");
        view.showLoading(view.getHostContext().getResources().getString(R.string.loading));
        requestPrediction(response.getFilePath(), "", data);
    }

    private void logImageInfo(String imagePath) {
        if (imagePath == null) {
            return;
        }
        File imageFile = new File(imagePath);
        if (!imageFile.exists()) {
            return;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the header, so width and height are read without allocating the bitmap; if
        // the file cannot be decoded, both are reported as -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        int width = options.outWidth;
        int height = options.outHeight;
        logBuilder.append(",image.width=").append(width).append(",height=").append(height).append(",size=").append(FileUtil.formatFileSize(FileUtil.getFileSize(imagePath)));
    }

    @Override
    public void reportLog(final BlackBoxData data, final String btn) {
        // An empty log sends nothing and leaves lastFailed unchanged.
        if (logBuilder.length() > 0) {
            final HashMap params = new HashMap();
            params.put("", data.getDeviceId());
            params.put("btn",  btn);
            params.put("log", logBuilder.toString());
            // The log is copied and cleared, and lastFailed is captured and reset, on the calling
            // thread, so new appends start a fresh report while the event is sent on the executor.
            logBuilder.delete(0, logBuilder.length());
            final boolean failed = lastFailed;
            lastFailed = false;
            ThreadPools.getSingleExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // The current device identifier is added only to reports whose last photo
                    // request failed.
                    if (failed && MainActivity.currentDevice != null) {
                        params.put("wifiName", MainActivity.currentDevice.getDeviceId());
                    }
                    EventTracker.trackEventWithAttrs("cl_blackbox_camera_detect", params);
                }
            });
        }
    }

    @Override
    public void release() {
        // Stops the capture loop and any running detection; the predictor is kept, so a later
        // prediction reuses it.
        stopCapture();
        if (predictor != null) {
            predictor.stop();
        }
    }

    private void trackEvent(final String eventName, final boolean success, final String errorInfo) {
        ThreadPools.getSingleExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HashMap params = new HashMap();
                params.put("success", success + "");
                // errorInfo is null for successes and the device identifier is attached only to
                // failures.
                params.put("errorInfo", errorInfo);
                if (!success && MainActivity.currentDevice != null) {
                    params.put("wifiName", MainActivity.currentDevice.getDeviceId());
                }
                EventTracker.trackEventWithAttrs(eventName, params);
            }
        });
    }
}
