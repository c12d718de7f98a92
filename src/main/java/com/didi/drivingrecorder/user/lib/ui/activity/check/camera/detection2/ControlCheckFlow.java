/*
 * Drives a remote device check through four server calls chained by their callbacks: a photo job
 * is submitted for the vehicle id in stateData, the returned job id starts a self-check, the
 * returned exam id is polled about once a second, and a passed exam leads to a release request.
 * timeoutHandler carries both the next poll (what 1, with the exam id as obj) and a deadline (what
 * 2) that clears checking, and polling goes on only while checking is true. Failing steps report
 * through onCheckFailed or onNetworkFailed, which call the stored callback and drop all pending
 * handler messages. start must come first, since it stores the callback that later steps report
 * to.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.check.camera.detection2;

import android.os.Handler;
import android.os.Message;

import com.didi.dr.util.AppLogger;
import com.didi.drivingrecorder.net.http.BaseResponse;
import com.didi.drivingrecorder.net.http.BaseResponseCallback;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.application.ApplicationDelegate;
import com.didi.drivingrecorder.user.lib.biz.model.BlackBoxData;
import com.didi.drivingrecorder.user.lib.biz.net.ControlApi;
import com.didi.drivingrecorder.user.lib.biz.net.RpcServiceHelper;
import com.didi.drivingrecorder.user.lib.biz.net.request.ControlCheckRequest;
import com.didi.drivingrecorder.user.lib.biz.net.request.ControlPhotoRequest;
import com.didi.drivingrecorder.user.lib.biz.net.request.ControlReleaseRequest;
import com.didi.drivingrecorder.user.lib.biz.net.response.BaseResponse2;
import com.didi.drivingrecorder.user.lib.biz.net.response.ControlCheckResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.ControlPhotoResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.ControlResultStateResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.ControlStateResponse;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 管控检测
 */
public class ControlCheckFlow implements Detector {
    /**
     * Record from the control state reply; its gvid goes into the photo and self-check requests,
     * and its driver id and id into the release request.
     */
    private ControlStateResponse.ControlStateData stateData;
    private PredictCallback callback;
    /**
     * True from a self-check that returned an exam id until the deadline message or stop; while
     * true, an unfinished or failed poll is retried rather than reported as a failure.
     */
    private boolean checking;
    /**
     * Created without a looper argument, so it binds to the looper of the thread that constructs
     * this object, and both message kinds are handled there.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Retry message: obj carries the exam id, boxed as a Long where the message is
                // built in pollExamResult.
                case 1:
                    Long examId = (Long) msg.obj;
                    if (examId != null) {
                        pollExamResult(examId);
                    }
                    break;

                // Deadline message: it cancels no request itself, but the next poll that is not
                // final then fails instead of retrying.
                case 2:
                    checking = false;
                    break;
            }
        }
    };

    /**
     * stateData must not be null, since the steps that build requests read it without a check.
     */
    public ControlCheckFlow(ControlStateResponse.ControlStateData stateData) {
        this.stateData = stateData;
    }

    @Override
    public void start(String backCamera, String position, BlackBoxData blackBoxData, PredictCallback callback) {
        // The callback is kept for the whole chain; later steps report to it from their network
        // callbacks.
        this.callback = callback;
        takePhoto();
    }

    private void takePhoto() {
        AppLogger.info("ControlCheck", "step1  发起后摄拍照指令");
        ControlPhotoRequest request = new ControlPhotoRequest();
        // Timestamp in whole seconds, so 12345678 ms becomes 12345.
        request.setTs(System.currentTimeMillis() / 1000);
        ControlPhotoRequest.ControlUserInfo userInfo = new ControlPhotoRequest.ControlUserInfo();
        userInfo.setGvId(stateData.getGvid());
        request.setUserInfo(userInfo);
        RpcServiceHelper.createService(ControlApi.class, ApplicationDelegate.getAppContext(), request, false)
                .submitJob(request, new BaseResponseCallback() {
                    @Override
                    public void handleResponse(BaseResponse response) {
                        handleResponse((ControlPhotoResponse) response);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((ControlPhotoResponse) o);
                    }

                    public void handleResponse(ControlPhotoResponse response) {
                        super.handleResponse(response);
                        // A job id of 0 is treated as no job, so the chain stops with the generic
                        // failure.
                        if (response == null || response.getJobId() == 0) {
                            onCheckFailed();
                            return;
                        }
                        requestSelfCheck(response.getJobId());
                    }

                    @Override
                    public void onFailure(IOException e) {
                        super.onFailure(e);
                        onNetworkFailed();
                    }
                });
    }

    private void requestSelfCheck(long jobId) {
        AppLogger.info("ControlCheck", "step2  发起自检指令");
        ControlCheckRequest request = new ControlCheckRequest();
        request.setGvId(stateData.getGvid());
        request.setJobId(jobId);
        RpcServiceHelper.createService(ControlApi.class, ApplicationDelegate.getAppContext(), request, false)
                .checkDevice(request, new BaseResponseCallback() {
                    @Override
                    public void handleResponse(BaseResponse response) {
                        handleResponse((ControlCheckResponse) response);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((ControlCheckResponse) o);
                    }

                    public void handleResponse(ControlCheckResponse response) {
                        super.handleResponse(response);
                        // Likewise an exam id of 0 ends the check before any polling starts.
                        if (response == null || response.getExamId() == 0) {
                            onCheckFailed();
                            return;
                        }
                        // checking is set before the deadline is queued and the first poll is
                        // sent, so that poll's retry logic already sees it true.
                        checking = true;
                        // The deadline defaults to 30 seconds; when the control_check toggle is on
                        // and has an experiment, its check_state_timeout_second parameter replaces
                        // it, so a value of 45 queues the deadline 45000 ms ahead.
                        long timeoutSecond = 30;

                        IToggle toggle = Apollo.getToggle("control_check");
                        if (toggle.allow()) {
                            if (toggle.getExperiment() != null) {
                                timeoutSecond = toggle.getExperiment().getParam("check_state_timeout_second", Long.valueOf(30L)).longValue();
                            }
                        }

                        AppLogger.error("ControlCheck", "timeoutSecond:" + timeoutSecond);
                        timeoutHandler.sendEmptyMessageDelayed(2, timeoutSecond * 1000);
                        pollExamResult(response.getExamId());
                    }

                    @Override
                    public void onFailure(IOException e) {
                        super.onFailure(e);
                        onNetworkFailed();
                    }
                });
    }

    /**
     * One poll of the exam state; it re-runs itself through the handler until the exam reaches a
     * final step or checking is cleared.
     */
    private void pollExamResult(final long examId) {
        AppLogger.info("ControlCheck", "step3  轮训  examId:" + examId);
        Map<String, String> params = new HashMap<>();
        params.put("examId", "" + examId);
        RpcServiceHelper.createService(ControlApi.class, ApplicationDelegate.getAppContext(), params, false)
                .queryExam(params, new BaseResponseCallback() {
                    @Override
                    public void handleResponse(BaseResponse response) {
                        handleResponse((ControlResultStateResponse) response);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((ControlResultStateResponse) o);
                    }

                    public void handleResponse(ControlResultStateResponse response) {
                        super.handleResponse(response);
                        // A null reply is treated as not finished yet.
                        if (response == null) {
                            scheduleRetry();
                            return;
                        }
                        AppLogger.info("ControlCheck", "step3  step:" + response.getStep() + " image:" + response.getImage());

                        // Step 1 is finished: image 1 means the check passed and leads to release,
                        // any other image value fails. Step -1 fails at once; any other step, such
                        // as 0, is still running and is polled again.
                        switch (response.getStep()) {
                            case 1:
                                if (response.getImage() == 1) {
                                    releaseControl();
                                } else {
                                    onCheckFailed();
                                }
                                break;
                            case -1:
                                onCheckFailed();
                                break;
                            default:
                                scheduleRetry();
                                break;
                        }
                    }

                    // While checking, removes any queued poll first so at most one is pending,
                    // then polls again in 1000 ms; once the deadline has cleared checking, the
                    // check fails with the generic message. With the default 30 s deadline that
                    // allows roughly 30 polls, fewer when replies are slow.
                    private void scheduleRetry() {
                        if (checking) {
                            timeoutHandler.removeMessages(1);
                            Message msg = Message.obtain();
                            msg.what = 1;
                            msg.obj = examId;
                            timeoutHandler.sendMessageDelayed(msg, 1000);
                        } else {
                            onCheckFailed();
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        super.onFailure(e);
                        // A transport error while checking queues the next poll with no delay, so
                        // network errors do not end the check until the deadline passes; after it,
                        // the network-failure string is reported.
                        if (checking) {
                            timeoutHandler.removeMessages(1);
                            Message msg = Message.obtain();
                            msg.what = 1;
                            msg.obj = examId;
                            timeoutHandler.sendMessage(msg);
                        } else {
                            onNetworkFailed();
                        }
                    }
                });
    }

    /**
     * Last step: asks the server to lift control for the driver and record id held in stateData.
     */
    private void releaseControl() {
        AppLogger.info("ControlCheck", "step4  解除管控");

        ControlReleaseRequest request = new ControlReleaseRequest();
        request.setDriverId(stateData.getDriverId());
        request.setRecordId(stateData.getId());
        RpcServiceHelper.createService(ControlApi.class, ApplicationDelegate.getAppContext(), request, false)
                .releaseControl(request, new BaseResponseCallback() {
                    @Override
                    public void handleResponse(BaseResponse response) {
                        handleResponse((BaseResponse2) response);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((BaseResponse2) o);
                    }

                    public void handleResponse(BaseResponse2 response) {
                        super.handleResponse(response);
                        // Success is reported with an empty log string and then clears the
                        // handler; a failed or null reply gets the generic failure.
                        if (response != null && response.isSuccess()) {
                            AppLogger.error("ControlCheck", "step4  解除管控 成功");
                            callback.onSuccess(ApplicationDelegate.getAppContext().getResources().getString(R.string.camera_detection_predict_success), "");
                            clearTimeouts();
                        } else {
                            onCheckFailed();
                            AppLogger.error("ControlCheck", "step4  解除管控 失败");
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        super.onFailure(e);
                        onNetworkFailed();
                        AppLogger.error("ControlCheck", "step4  解除管控 net error");
                    }
                });
    }

    /**
     * Generic failure: reports through the callback when one is set, then drops every queued poll
     * and the deadline.
     */
    private void onCheckFailed() {
        if (callback != null) {
            String msg = ApplicationDelegate.getAppContext().getResources().getString(R.string.camera_detection_predict_fail);
            callback.onFailure(msg, "");
        }
        clearTimeouts();
    }

    /**
     * Same as onCheckFailed but with the network-failure string.
     */
    private void onNetworkFailed() {
        if (callback != null) {
            String msg = ApplicationDelegate.getAppContext().getResources().getString(R.string.camera_detection_predict_fail_net);
            callback.onFailure(msg, "");
        }
        clearTimeouts();
    }

    /**
     * Cancels pending retries and the deadline, and ends polling. Requests already sent can still
     * deliver their callbacks.
     */
    @Override
    public void stop() {
        checking = false;
        clearTimeouts();
    }

    /**
     * Passing null removes every message and callback on the handler, so both queued polls and the
     * deadline go.
     */
    private void clearTimeouts() {
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }
}
