/*
 * Asks the server to open the dashcam hotspot for a device and returns the credentials or a
 * failure reason through WifiPasswordCallback. Calls less than 2 seconds after the last accepted
 * one are refused before any network call. Each request gets its own StringBuilder, which collects
 * a step log that goes to the callback and into the analytics events, with the password masked.
 * Success sends one tracking event and each failure sends two.
 */
package com.didi.drivingrecorder.user.lib.biz.wifi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.didi.drivingrecorder.net.http.BaseResponse;
import com.didi.drivingrecorder.net.http.BaseResponseCallback;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.application.ApplicationDelegate;
import com.didi.drivingrecorder.user.lib.biz.net.RpcServiceHelper;
import com.didi.drivingrecorder.user.lib.biz.net.UserApi;
import com.didi.drivingrecorder.user.lib.biz.net.request.WifiRequest;
import com.didi.drivingrecorder.user.lib.biz.net.response.NewWifiResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.WifiResponse;
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker;
import com.didi.drivingrecorder.user.lib.ui.activity.main.MainActivity;
import com.didi.drivingrecorder.user.lib.utils.DateUtils;
import com.didi.drivingrecorder.user.lib.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;

public class WifiPasswordHelper {

    /**
     * Shared by all devices and callers. It is 0 until the first accepted request, and only
     * accepted requests update it.
     */
    private static long lastRequestTime;

    public static void requestPassword(String deviceID, WifiPasswordCallback callback,
                                       int invokePoint) {
        // Shortcut with trustCache set to true.
        requestPassword(deviceID, callback, true, invokePoint);
    }

    private static void logStartClick() {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("a_where", "start connect click");
        if (MainActivity.currentDevice != null) {
            paramMap.put("deviceid", MainActivity.currentDevice.getDeviceId());
        }
        paramMap.put("msg", "start connect click");
        EventTracker.trackEventWithFlush("log_car_recorder_connect", paramMap);
    }

    public static void requestPassword(String deviceId, WifiPasswordCallback callback, boolean trustCache,
                                       int invokePoint) {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("invoke", invokePoint);
        // This event is sent even for a call that the throttle then refuses.
        EventTracker.trackEventWithAttrs("iov_invoke_ck", paramMap);

        StringBuilder builder = new StringBuilder();

        // Example: after a request accepted at 1000 ms, a call at 2500 ms is refused (1500 < 2000)
        // with command id "duration". A call at 3000 ms passes, because the refused call did not
        // update the time.
        if (lastRequestTime != 0 && System.currentTimeMillis() - lastRequestTime < 2000) {
            if (callback != null) {
                callback.onWifiOpenFailed("调用频繁，请稍后尝试", builder.append("duration limit"), false, "duration");
            }
            return;
        }
        lastRequestTime = System.currentTimeMillis();

        final Context context = ApplicationDelegate.getAppContext();
        WifiRequest request = new WifiRequest();
        request.setDeviceId(deviceId);
        request.setVideoMode(true);
        request.setPackageName(ApplicationDelegate.getAppContext().getPackageName());
        request.setInvokePoint(invokePoint);

        UserApi userApi = RpcServiceHelper
                .createService(UserApi.class, context, request, false);

        // Logged once per accepted request, before the network call.
        logStartClick();

        userApi.setWifiConfig(request, new BaseResponseCallback() {

            @Override
            public void handleResponse(BaseResponse response) {
                // Both response paths cast to NewWifiResponse and share one handler, so the
                // outcome logic lives only in handleWifiResponse.
                NewWifiResponse wifiResponse = (NewWifiResponse) response;
                handleWifiResponse(wifiResponse);
            }

            @Override
            public void onSuccess(BaseResponse o) {
                NewWifiResponse wifiResponse = (NewWifiResponse) o;
                handleWifiResponse(wifiResponse);
            }

            public void handleWifiResponse(NewWifiResponse response) {
                super.handleResponse(response);

                if (response != null) {
                    Log.d("test_connect", "openwifi" + response.toString());
                }
                // Success needs all of: code 200, data present, status 0 and a non-empty account.
                // Anything else, including a null response, takes the failure branch.
                if (response != null && response.getCode() == 200 && response.getData() != null
                        && response.getData().getStatus() == 0 && !TextUtils.isEmpty(response.getData().getAccount())) {
                    // Only the account and a fixed mask are appended; the password itself is not
                    // written to the log.
                    builder.append("account：")
                            .append(response.getData().getAccount())
                            .append("，").append("passwd：")
                            .append("******");
                    if (callback != null) {
                        callback.onWifiOpened(response.getData(), builder);
                    }

                    logOpenSuccess(response.getData(), builder);
                } else {
                    // For a refused request the log reads like
                    // "|wifi.fail,code=…,state:…,msg:…,error:…" with the server's values, or just
                    // "|wifi.fail" when the response is null.
                    builder.append("|wifi.fail");
                    if (response != null) {
                        builder.append(",code=").append(response.getCode());
                    }
                    if (response != null && response.getData() != null) {
                        builder.append(",state:").append(response.getData().getStatus()).append(",msg:")
                                .append(response.getData().getMessage()).append(",error:").append(response.getData().getError());
                    }
                    // When data is present and the top-level message is non-empty, the callback
                    // gets the data's message and command id. In every other case it gets the
                    // generic server-error text and an empty command id.
                    if (response != null && response.getData() != null && !TextUtils.isEmpty(response.getMessage())) {
                        if (callback != null) {
                            callback.onWifiOpenFailed(response.getData().getMessage(), builder, false, response.getData().getCommandId());
                        }
                    } else if (callback != null) {
                        callback.onWifiOpenFailed(context.getString(R.string.dru_get_wifi_info_server_error), builder, false, "");
                    }

                    logOpenFailure(builder);
                }
            }

            @Override
            public void onFailure(IOException exception) {
                super.onFailure(exception);
                Log.d("test_connect", "request pwd exception" + exception.getMessage());
                // isEx is true only on this path and false on server-side refusals, which lets
                // callers tell a network exception from a refusal.
                builder.append("|wifi.fail,e:").append(exception);
                if (callback != null) {
                    callback.onWifiOpenFailed(context.getResources()
                                    .getString(R.string.dru_get_wifi_info_network_error), builder,
                            true, "");
                }
                LogUtils.error("RequestPwdHelper", "请求wifi密码异常：" + exception);

                logOpenFailure(builder);
            }
        });
    }

    /**
     * Sends the step record to iov_connect_wifi_ck, then the same log text again as a
     * log_car_recorder_connect entry.
     */
    private static void logOpenFailure(StringBuilder builder) {
        HashMap<String, Object> paramMap = new HashMap<>();
        if (MainActivity.currentDevice != null) {
            paramMap.put("device_id", MainActivity.currentDevice.getDeviceId());
        }
        paramMap.put("error_msg", "open fail");
        paramMap.put("is_suc", false);
        paramMap.put("log", builder.toString());
        paramMap.put("step", "open_wifi");
        paramMap.put("time", DateUtils.currentTimestampString());
        EventTracker.trackEventWithFlush("iov_connect_wifi_ck", paramMap);

        logOpenWifiFailure(builder.toString());
    }

    private static void logOpenWifiFailure(String msg) {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("a_where", "open wifi fail");

        if (MainActivity.currentDevice != null) {
            paramMap.put("deviceid", MainActivity.currentDevice.getDeviceId());
        }
        paramMap.put("msg", msg);

        EventTracker.trackEventWithFlush("log_car_recorder_connect", paramMap);
    }

    private static void logOpenSuccess(WifiResponse wifiResponse, StringBuilder builder) {
        HashMap<String, Object> paramMap = new HashMap<>();
        if (MainActivity.currentDevice != null) {
            paramMap.put("device_id", MainActivity.currentDevice.getDeviceId());
        }
        // msg carries the data object's toString, while log carries the masked builder text.
        paramMap.put("msg", wifiResponse.toString());
        paramMap.put("is_suc", true);
        paramMap.put("step", "open_wifi");
        paramMap.put("log", builder.toString());
        paramMap.put("time", DateUtils.currentTimestampString());
        EventTracker.trackEventWithFlush("iov_connect_wifi_ck", paramMap);
    }

    /**
     * failReason is a string resource, the throttle text or the server's message. builder is the
     * per-request log. isEx marks a network exception. commandId is "duration" for throttled
     * calls, empty for network or generic failures, and otherwise taken from the response data.
     */
    public interface WifiPasswordCallback {

        void onWifiOpened(WifiResponse wifiResponse, StringBuilder extra);

        void onWifiOpenFailed(String failReason, StringBuilder builder, boolean isEx, String commandId);
    }
}
