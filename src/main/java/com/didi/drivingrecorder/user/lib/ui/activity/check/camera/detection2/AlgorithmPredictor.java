/*
 * Runs a camera check in two network steps: the image file at the given path is uploaded, then the
 * URL that the upload returns is sent with the device id and position to the checkInnerImage
 * predict call. Control passes from start to uploadImage to requestPredict through the network
 * callbacks. Each outcome, from an empty path to a transport error or a rejected result, ends in a
 * call to the PredictCallback with a message and the current text of resultLog.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.check.camera.detection2;

import android.content.Context;
import android.text.TextUtils;

import com.didi.dr.util.AppLogger;
import com.didi.drivingrecorder.net.http.BaseResponse;
import com.didi.drivingrecorder.net.http.BaseResponseCallback;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.application.ApplicationDelegate;
import com.didi.drivingrecorder.user.lib.biz.model.BlackBoxData;
import com.didi.drivingrecorder.user.lib.biz.net.RpcServiceHelper;
import com.didi.drivingrecorder.user.lib.biz.net.UserApi;
import com.didi.drivingrecorder.user.lib.biz.net.response.BackCameraPredictResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.FileUploadResponse;
import com.didi.drivingrecorder.user.lib.utils.FileUploadUtils;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传图片 -> 请求算法结果
 */
public class AlgorithmPredictor implements Detector {
    /**
     * Text passed as the log argument of each callback in this class; start empties it so one run
     * carries nothing over from the run before.
     */
    private StringBuffer resultLog = new StringBuffer();

    @Override
    public void start(String backCamera, String position, BlackBoxData blackBoxData, PredictCallback callback) {
        resultLog.delete(0, resultLog.length());
        // blackBoxData must not be null, since its device id is read here before any other check.
        uploadImage(backCamera, position, blackBoxData.getDeviceId(), callback);
    }

    public void uploadImage(String backCamera, final String position, final String deviceId, final PredictCallback callback) {
        // An empty or null path fails at once with a fixed message, before any upload is
        // attempted.
        if (TextUtils.isEmpty(backCamera)) {
            callback.onFailure("文件出错了", resultLog.toString());
            return;
        }
        FileUploadUtils.uploadFile(new File(backCamera), new RpcService.Callback<FileUploadResponse>() {
            @Override
            public void onSuccess(FileUploadResponse o) {
                handleUpload((FileUploadResponse) o);
            }

            // Status 0 means the upload worked, and the returned URL goes on to the predict
            // request; any other status, or a null response, fails with the server's message if it
            // has one, else with the network-failure string.
            public void handleUpload(FileUploadResponse response) {
                if (response != null && response.getStatus() == 0) {
                    requestPredict(deviceId, response.getUrl(), position, callback);
                } else {
                    String msg = (response != null && !TextUtils.isEmpty(response.getMessage())) ? response.getMessage() :
                            ApplicationDelegate.getAppContext().getResources().getString(R.string.camera_detection_predict_fail_net);
                    callback.onFailure(msg, resultLog.toString());
                }
            }

            @Override
            public void onFailure(IOException e) {
                String msg = ApplicationDelegate.getAppContext().getResources().getString(R.string.camera_detection_predict_fail_net);
                callback.onFailure(msg, resultLog.toString());
            }
        });
    }

    /**
     * Posts deviceId, img (the uploaded URL) and position as one map, and turns the reply into a
     * callback.
     */
    private void requestPredict(String deviceId, String image, String position, final PredictCallback callback) {
        Map<String, String> requestBody = new HashMap<>();
        requestBody.put("deviceId", deviceId);
        requestBody.put("img", image);
        requestBody.put("position", position);
        RpcServiceHelper.createService(UserApi.class, ApplicationDelegate.getAppContext(), requestBody, false).checkInnerImage(requestBody, new BaseResponseCallback() {
            // Both the base handleResponse and onSuccess hand the reply to the typed
            // handleResponse below, cast to BackCameraPredictResponse.
            @Override
            public void handleResponse(BaseResponse response) {
                handleResponse((BackCameraPredictResponse) response);
            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((BackCameraPredictResponse) o);
            }

            public void handleResponse(BackCameraPredictResponse response) {
                super.handleResponse(response);
                AppLogger.info("ControlCheck", "algorithm.request.success");
                Context context = ApplicationDelegate.getAppContext();
                if (response != null && response.isOk() && response.getData() != null) {
                    BackCameraPredictResponse.Data data = response.getData();
                    // A result of 0 or 1 counts as success; any other value, for example 2, fails
                    // with the server's resultMsg or, when that is empty, the generic
                    // predict-failure string.
                    if (data.getResult() == 0 || data.getResult() == 1) {
                        String msg = context.getResources().getString(R.string.camera_detection_predict_success);
                        callback.onSuccess(msg, resultLog.toString());
                    } else {
                        String msg = !TextUtils.isEmpty(data.getResultMsg()) ? data.getResultMsg() :
                                context.getResources().getString(R.string.camera_detection_predict_fail);
                        callback.onFailure(msg, resultLog.toString());
                    }
                } else {
                    // A null, not-ok or data-less reply fails with the reply's msg when it has
                    // one, else the generic predict-failure string.
                    String msg = (response != null && !TextUtils.isEmpty(response.getMsg())) ? response.getMsg() :
                            context.getResources().getString(R.string.camera_detection_predict_fail);
                    callback.onFailure(msg, resultLog.toString());
                }
            }

            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                AppLogger.info("ControlCheck", "algorithm.request.fail");
                // A transport error reports the network-failure string rather than the generic
                // one, so the two cases read differently to the caller.
                String msg = ApplicationDelegate.getAppContext().getResources().getString(R.string.camera_detection_predict_fail_net);
                callback.onFailure(msg, resultLog.toString());
            }
        });
    }

    /**
     * Holds no pending work to cancel; requests already sent are left to finish.
     */
    @Override
    public void stop() {

    }
}
