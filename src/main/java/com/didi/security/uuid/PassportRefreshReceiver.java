/*
 * Handles the passport refresh broadcast when a remote toggle allows it. It reads the token, type
 * and app id extras and reports an analytics event if any of them is empty. Otherwise it schedules
 * an upload of the three values five seconds later. The upload first checks on the main thread
 * that device tokens are not in downgrade mode, then moves to the task executor, reads a session
 * id and hands a JSON body to the device-token manager. Every failure inside onReceive is
 * swallowed, so the broadcast never crashes the app.
 */
package com.didi.security.uuid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.didi.security.uuid.newtoken.DeviceTokenManager;
import com.didi.security.wireless.Logger;
import com.didi.security.wireless.SecurityLib;
import com.didi.security.wireless.SecurityManager;
import com.didi.security.wireless.TaskExecutor;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PassportRefreshReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            if ("com.passport.ACTION_REFRESH_EVENT".equals(intent.getAction())) {
                // With the toggle off, the broadcast is ignored and nothing is tracked or
                // scheduled.
                if (!Apollo.getToggle("wsg_fingerprint_passport_token_upload").allow()){
                    return;
                }
                final String token = intent.getStringExtra("token");
                final String type = intent.getStringExtra("type");
                final String appId = intent.getStringExtra("appid");
                if (TextUtils.isEmpty(token) || TextUtils.isEmpty(type) || TextUtils.isEmpty(appId)) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    try {
                        // The rid is best effort; if the native call throws, the event is still
                        // sent without it.
                        params.put("rid", SecurityLib.nativeGetRid());
                    }catch (Throwable throwable) {}
                    params.put("code", 1);
                    // A non-empty token is replaced by three stars so the event never carries it;
                    // an empty token is written as is.
                    params.put("message", "Empty:" + (TextUtils.isEmpty(token) ? token : "***") + "&" +type+"&"+ appId);
                    OmegaSDK.trackEvent("tech_wsg_passport_token_refresh_exception", params);
                    Logger.log("PassportRefreshReceiver", "Token is missing or empty");
                } else if (!TextUtils.isEmpty(token)){
                    Logger.log("PassportRefreshReceiver", "Token refreshed");
                    // 延迟5秒后在后台线程上报token
                    Handler handler = new Handler(Looper.getMainLooper());
                    // The main-looper handler only supplies the five-second delay; the report
                    // itself runs on the executor.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!SecurityLib.isDeviceTokenDowngrade()) {
                                TaskExecutor.getInstance().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        String sessionId = SecurityManager.collect("dmui_sessionid");
                                        // Without a session id there is nothing to attach the
                                        // token to, so the upload is dropped.
                                        if (TextUtils.isEmpty(sessionId)) {
                                            return;
                                        }
                                        JSONObject data = new JSONObject();
                                        try {
                                            data.put("passport_token", token);
                                            data.put("token_refresh_type", type);
                                            data.put("appid", appId);
                                        } catch (JSONException e) {
                                            throw new RuntimeException(e);
                                        }
                                        DeviceTokenManager.reportTokenRefresh(sessionId, data, 0);
                                    }
                                });
                            }
                        }
                    }, 5000);
                }
            }
        } catch (Throwable throwable) {
        }
    }
}
