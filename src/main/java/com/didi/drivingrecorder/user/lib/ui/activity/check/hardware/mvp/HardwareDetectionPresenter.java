/*
 * Runs one hardware check as a MessageManager request, raced against a local timer that fires
 * after the configured timeout. A reply or error cancels the timer, records elapsed time and a
 * pipe-separated log, and queues a result event on a single background executor. An error goes
 * straight to the view. A reply first goes through a remote recall check that may add one more
 * fault. The log, totalTime and succeeded accumulate until reportClick sends them with the pressed
 * button's name and clears them.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.check.hardware.mvp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.didi.dr.message.MessageManager;
import com.didi.dr.message.ResponseCallback;
import com.didi.dr.message.communication.model.HardwareCheckInfo;
import com.didi.dr.util.AppLogger;
import com.didi.drivingrecorder.net.http.BaseResponseCallback;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.application.ApplicationDelegate;
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker;
import com.didi.drivingrecorder.user.lib.biz.model.BlackBoxData;
import com.didi.drivingrecorder.user.lib.biz.net.RpcServiceHelper;
import com.didi.drivingrecorder.user.lib.biz.net.UserApi;
import com.didi.drivingrecorder.user.lib.biz.net.request.RecallCheckRequest;
import com.didi.drivingrecorder.user.lib.biz.net.response.RecallCheckResponse;
import com.didi.drivingrecorder.user.lib.biz.common.ThreadPools;
import com.didi.drivingrecorder.user.lib.config.ConnectConfigManager;
import com.didi.drivingrecorder.user.lib.jsbridge.response.GetMalfunctionsResponse;
import com.didi.drivingrecorder.user.lib.ui.activity.main.MainActivity;
import com.didi.drivingrecorder.user.lib.utils.DateUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HardwareDetectionPresenter implements HardwareContract.HardwarePresenter {

    /**
     * Set by the local timer so that onError can ignore an error arriving after the view already
     * shows a timeout.
     */
    private boolean timedOut;
    /**
     * Only the success branch of handleResult sets this to true. reportClick reads it to decide
     * whether to add device details and resets it.
     */
    private boolean succeeded;

    private long startTime;
    private long totalTime;

    /**
     * Gains one segment per event, each after a | separator, for example a start text followed by
     * |success,totalTime:1234. Only reportClick empties it.
     */
    private StringBuffer detectLog = new StringBuffer();

    private HardwareContract.HardwareView view;

    private final String checkType = "check_device";
    private String status = "";

    private Handler timeoutHandler;

    public HardwareDetectionPresenter(HardwareContract.HardwareView view) {
        this.view = view;
        // Handler() binds to the looper of the constructing thread, the main thread when built
        // from the activity's onCreate, so timeouts and posted results run there.
        timeoutHandler =  new TimeoutHandler(this);
    }

    @Override
    public void startDetection(Context context) {
        EventTracker.trackEvent("iov_app_hardware_detect_start_ck");

        // Removing any earlier message first keeps a single pending timeout when detection is
        // restarted.
        timeoutHandler.removeMessages(1);
        timeoutHandler.sendEmptyMessageDelayed(1, ConnectConfigManager.getInstance().getHardwareTimeout());
        timedOut = false;
        succeeded = false;

        startTime = System.currentTimeMillis();
        detectLog.append("开始硬件检测检测，time:").append(DateUtils.currentTimestampString());
        MessageManager.getInstance(context).sendRequest(2, null, new ResponseCallback<HardwareCheckInfo>() {
            @Override
            public void onError(long messageId, int errorType) {
                AppLogger.error("HardwareDetectionPresenter", "请求失败 messageId:" + messageId + " errorType:" + errorType);
                // 超时处理包括sdk超时和客户端超时
                if (timedOut) {
                    return;
                }

                timeoutHandler.removeMessages(1);
                final GetMalfunctionsResponse response = new GetMalfunctionsResponse();
                // Error type 9001 sets the timeout flag, so the view shows state 5. Any other
                // error has a failed status and no list, which the view draws as state 4.
                if (errorType == 9001) {
                    response.setTimeOut(true);
                }
                response.setStatus("failed");

                totalTime = System.currentTimeMillis() - startTime;
            	detectLog.append("|fail，messageId:").append(messageId).append(",errorType:").append(errorType);
                status = "连接失败(" + errorType + ")";
                reportResult(false, status);
                // Posting through the handler moves the view update onto the handler's thread.
                timeoutHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.showMalfunctions(response);
                    }
                });
            }

            @Override
            public void onResponse(long messageId, HardwareCheckInfo hardwareCheckInfo) {
                AppLogger.error("HardwareDetectionPresenter", "onSuccess:" + messageId + " hardwareCheckInfo:" + hardwareCheckInfo);
                timeoutHandler.removeMessages(1);
                final GetMalfunctionsResponse response = new GetMalfunctionsResponse();
                List<String> trouble = hardwareCheckInfo.getTrouble();
                // These trouble items are not reported as hardware faults
                if(trouble != null){
                    trouble.remove("存储卡容量存在异常");
                    trouble.remove("汽车电瓶未正常供电");
                    trouble.remove("重力传感器故障");
                    trouble.remove("存储卡检测异常");
                    trouble.remove("GPS故障");
                }

                response.setMalfunctions(trouble);
                // The result event is sent for the filtered list right away. The view is updated
                // only when the recall check answers or gives up.
                handleResult(response);
                checkRecall(response);
            }
        });
    }

    /**
     * Uses the same branch order as the view's showMalfunctions. In the fault branch, a list of A
     * and B adds |fail|reason:A,B to the log and sets status to the fixed prefix followed by A,B.
     */
    private void handleResult(GetMalfunctionsResponse response) {
        totalTime = System.currentTimeMillis() - startTime;

        if("success".equals(response.getStatus())
                && (response.getMalfunctions() == null || response.getMalfunctions().isEmpty())) {
            succeeded = true;
            detectLog.append("|success,totalTime:").append(totalTime);
            status = "success";
            reportResult(true, null);
        } else if (response.isTimeOut()) {
            detectLog.append("|fail|detect.timeout");
            status = "timeout";
            reportResult(false, "timeout");
        } else {
            detectLog.append("|fail|reason:");
            StringBuilder errorInfo = new StringBuilder("硬件故障:");
            for (int i = 0; i < response.getMalfunctions().size(); i++){
                detectLog.append(response.getMalfunctions().get(i));
                errorInfo.append(response.getMalfunctions().get(i));
                if(i != response.getMalfunctions().size() - 1){
                    detectLog.append(",");
                    errorInfo.append(",");
                }
            }
            status = errorInfo.toString();
            reportResult(false, status);
        }
    }

    /**
     * totalTime is read when the task runs, not when it is queued. success is sent as the string
     * true or false, and wifiName is added only on failure while a current device exists.
     */
    private void reportResult(final boolean success, final String errorInfo) {
        ThreadPools.getSingleExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> attr = new HashMap<>();
                attr.put("success", success + "");
                attr.put("errorInfo", errorInfo);
                attr.put("totalTime", totalTime);
                if (!success && MainActivity.currentDevice != null)
                    attr.put("wifiName", MainActivity.currentDevice.getDeviceId());
                EventTracker.trackEventWithAttrs("iov_app_hardware_detect_result", attr);
            }
        });
    }

    /**
     * Runs on the handler thread. The view shows the timeout at once, and the log records the
     * configured limit. No result event is sent from here.
     */
    private void onTimeout() {
        timedOut = true;
        final GetMalfunctionsResponse response = new GetMalfunctionsResponse();
        response.setTimeOut(true);
        response.setStatus("failed");
        view.showMalfunctions(response);

        totalTime = System.currentTimeMillis() - startTime;
        detectLog.append("|custom.timeout,timeLimit:").append(ConnectConfigManager.getInstance().getHardwareTimeout());
        status = "timeout";
    }

    @Override
    public void reportClick(final BlackBoxData data, final String btnName) {
        if (detectLog.length() > 0) {
            final Map<String, Object> map = new HashMap<>();
            map.put("sn", data.getDeviceId());
            map.put("btn", btnName);
            map.put("log", detectLog.toString());
            if (totalTime > 0) {
                map.put("totalTime", totalTime);
            }

            final boolean failed = !succeeded;
            ThreadPools.getSingleExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (failed) {
                        map.put("deviceSsid", data.getDeviceId());
                        if (MainActivity.currentDevice != null) {
                            map.put("wifiName", MainActivity.currentDevice.getDeviceId());
                        }
                    }
                    EventTracker.trackEventWithAttrs("cl_blackbox_hardware_detect", map);
                }
            });

            // Clearing after queuing means the next click reports only events recorded after this
            // one.
            detectLog.delete(0, detectLog.length());
            totalTime = 0;
            succeeded = false;
        }
    }

    @Override
    public void release() {
        // A null token removes every message and posted runnable, covering both the timeout and
        // any pending showMalfunctions.
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    /**
     * A recall flag of 1 appends a localized recall message to the fault list, creating the list
     * if it is null. Both a reply and a final failure show the result, so the view always gets an
     * update here.
     */
    private void checkRecall(final GetMalfunctionsResponse result) {
        requestRecallCheck(2, new BaseResponseCallback<RecallCheckResponse>() {
            @Override
            public void handleResponse(RecallCheckResponse response) {
                super.handleResponse(response);
                if (response != null && response.getData() != null && response.getData().getIsRecall() == 1) {
                    String recallErrorInfo = view.getHostContext().getString(R.string.hardware_detection_recall_error);
                    if (result.getMalfunctions() == null) {
                        result.setMalfunctions(new ArrayList<String>());
                    }
                    result.getMalfunctions().add(recallErrorInfo);
                }
                view.showMalfunctions(result);
            }

            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                view.showMalfunctions(result);
            }
        });
    }

    // Retries the recall check until the remaining attempts run out
    private void requestRecallCheck(final int retry, final BaseResponseCallback<RecallCheckResponse> callback) {
        RecallCheckRequest request = new RecallCheckRequest();
        // The device id is read from the view on every attempt.
        request.setDeviceId(view.getBlackBoxData().getDeviceId());
        RpcServiceHelper.createService(UserApi.class, ApplicationDelegate.getAppContext(), request, false)
                .judgeRecallDevice(request, new BaseResponseCallback<RecallCheckResponse>() {

                    @Override
                    public void handleResponse(RecallCheckResponse response) {
                        super.handleResponse(response);
                        callback.handleResponse(response);
                    }

                    @Override
                    public void onFailure(IOException e) {
                        super.onFailure(e);
                        // retry counts the remaining attempts. Starting from 2, a first failure
                        // retries with 1, and a second failure hands the error to the caller.
                        // retry must start at 1 or more, because a smaller value never reaches 1.
                        if (retry == 1) {
                            callback.onFailure(e);
                        } else {
                            requestRecallCheck(retry - 1, callback);
                        }
                    }
                });
    }

    /**
     * Static, and holds the presenter only through a WeakReference, so a pending timeout does not
     * keep the presenter alive. Only message 1, the timeout, is handled.
     */
    private static class TimeoutHandler extends Handler {

        WeakReference<HardwareDetectionPresenter> presenterRef;

        public TimeoutHandler(HardwareDetectionPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            if (presenterRef == null || presenterRef.get() == null) {
                return;
            }
            HardwareDetectionPresenter presenter = presenterRef.get();
            switch (msg.what) {
                case 1: {
                    presenter.onTimeout();
                }
            }
        }
    }

}
