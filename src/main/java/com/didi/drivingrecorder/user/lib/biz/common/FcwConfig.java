/*
 * Sets up the Apollo toggle client and reads the forward-collision-warning and watermark switches
 * from it. init points the client at its server and namespace, and supplies user info and
 * per-request params. It then registers a state listener and starts polling and fetching. The
 * query methods read the client's current toggle state, and each falls back to a hard-coded
 * default when a toggle is off or has no experiment. getInstance creates the single instance
 * lazily under the class lock.
 */
package com.didi.drivingrecorder.user.lib.biz.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.didi.drivingrecorder.user.lib.biz.prefs.AppPreferences;
import com.didi.drivingrecorder.user.lib.utils.AppUtils;
import com.didi.sdk.device.DeviceIdUtil;
import com.didi.unifylogin.core.ServiceRegistry;
import com.didichuxing.apollo.sdk.ApolloToggle;
import com.didichuxing.apollo.sdk.Toggle;
import com.didichuxing.apollo.sdk.UserInfoProvider;
import com.didichuxing.apollo.sdk.event.ApolloEventListener;
import com.didichuxing.apollo.sdk.event.ExperimentEvent;
import com.didichuxing.apollo.sdk.event.ToggleEvent;
import com.didichuxing.apollo.sdk.listener.OnStateChangeListener;
import com.didichuxing.apollo.sdk.params.ParamsInterceptor;
import com.didichuxing.apollo.sdk.params.RequestParams;

import didinet.NetEngine;

public class FcwConfig {

    private static FcwConfig instance;

    public static FcwConfig getInstance() {
        if (instance == null) {
            synchronized (FcwConfig.class) {
                if (instance == null) {
                    instance = new FcwConfig();
                }
            }
        }
        return instance;
    }

    private FcwConfig() {
    }

    /**
     * Call this once, early, with a context. Any exception anywhere in the setup is swallowed, so
     * a failure part-way through silently skips every later step. The context is captured and
     * reused by the params interceptor on every request.
     */
    public void init(final Context context) {

        try {
            ApolloToggle.setServerUrl("https://toggles.example/");
            ApolloToggle.init(context);
            ApolloToggle.setNamespace("YOUR_APOLLO_NAMESPACE");
            // The interval is 60 * 1000 = 60,000 ms.
            ApolloToggle.setAutoRefresh(false, 60 * 1000);

            // Both callbacks are empty, so toggle and experiment events are ignored.
            ApolloToggle.setEventListener(new ApolloEventListener() {
                @Override
                public void onEvent(ToggleEvent event) {

                }

                @Override
                public void onEvent(ExperimentEvent event) {
                }
            });

            // 用户信息的获取
            ApolloToggle.setUserInfoProvider(new UserInfoProvider() {
                @Override
                public String getUid() {
                    return ServiceRegistry.getStoreApi().getUid();
                }

                @Override
                public String getCityId() {
                    // When no city has been stored, AppPreferences returns -1, so the string "-1"
                    // is sent.
                    return String.valueOf(AppPreferences.getInstance().getCityId());
                }

                @Override
                public String getPhone() {
                    return "";
                }

                @Override
                public String getToken() {
                    return "";
                }

                @Override
                public String getLatitude() {
                    return "";
                }

                @Override
                public String getLongitude() {
                    return "";
                }

                @Override
                public String getLanguage() {
                    return "";
                }
            });


            NetEngine.getInstance().init(context);


            ApolloToggle.setParamsInterceptor(new ParamsInterceptor() {
                @Override
                public void addParams(RequestParams attrs) {

                    // platform, deviceId, versionName and versionCode are added to every request.
                    // uid is added only when the login store has a non-empty one. versionCode is
                    // turned into a string by appending "".
                    attrs.put("platform", "android");
                    attrs.put("deviceId", DeviceIdUtil.getDeviceId());
                    if (!TextUtils.isEmpty(ServiceRegistry.getStoreApi().getUid())) {
                        attrs.put("uid", ServiceRegistry.getStoreApi().getUid());
                    }
                    attrs.put("versionName", AppUtils.getAppVersionName(context));
                    attrs.put("versionCode", AppUtils.getAppVersionCode(context) + "");
                }
            });

            ApolloToggle.addStateChangeListener(new OnStateChangeListener() {
                @Override
                public void onStateChanged() {
                    // Both toggles are queried on each state change, but the results are
                    // discarded.
                    isFrontCarEnabled();
                    isTooCloseEnabled();
                }
            });
            // Polling starts first, then an immediate fetch follows.
            ApolloToggle.startPolling();
            ApolloToggle.fetch();
        }catch (Exception e){}

    }

    public boolean isSupported() {
        // There is no toggle behind this; it returns true unconditionally.
        return true;
    }

    public boolean isFrontCarEnabled() {
        return ApolloToggle.getToggle("fcw_front_car").isAllowed();
    }

    public boolean isTooCloseEnabled() {
        return ApolloToggle.getToggle("fcw_too_close").isAllowed();
    }



    public String getMinVersionSupport() {
        Toggle toggle = ApolloToggle.getToggle("min_version_support");
        String versionName = "5.0.0";
        // The "fcw" param is used only when the toggle is allowed and has an experiment.
        // Otherwise, or when the param is absent, the result is "5.0.0". The value is cast to
        // String.
        if(toggle.isAllowed() && toggle.getExperiment() != null){
             versionName = (String) toggle.getExperiment().getParam("fcw", versionName);
        }
        return versionName;
    }

    public String getWarnType() {
        // This reads the same "min_version_support" toggle as getMinVersionSupport, but its
        // "fcw_warn_type" param, with a default of "5.4.0".
        Toggle toggle = ApolloToggle.getToggle("min_version_support");
        String warnTness = "5.4.0";
        if(toggle.isAllowed() && toggle.getExperiment() != null){
            warnTness = (String) toggle.getExperiment().getParam("fcw_warn_type", warnTness);
        }
        return warnTness;
    }

    public boolean isWaterMarkEnabled() {
        Toggle toggle = ApolloToggle.getToggle("watermark_switch");
        String waterMarkState = "0";
        if(toggle.isAllowed() && toggle.getExperiment() != null){
            waterMarkState = (String) toggle.getExperiment().getParam("status", waterMarkState);
            Log.e("test", "getWaterMarkState = " + waterMarkState);
        }else{
            Log.e("test", "getWaterMarkState not allow : " + toggle.isAllowed());
        }
        // A status of "0" means enabled. That includes the default used when the toggle is off, so
        // a disallowed toggle yields true and a status of "1" yields false.
        return waterMarkState.equals("0");
    }

    public boolean isWaterMarkUiEnabled() {
        Toggle toggle = ApolloToggle.getToggle("watermark_ui_switch");
        String waterMarkState = "0";
        if(toggle.isAllowed() && toggle.getExperiment() != null){
            waterMarkState = (String) toggle.getExperiment().getParam("status", waterMarkState);
            Log.e("test", "getWaterMarkUiState = " + waterMarkState);
        } else {
            Log.e("test", "getWaterMarkUiState not allow : " + toggle.isAllowed());
        }
        // This follows the same rule as isWaterMarkEnabled, but for the "watermark_ui_switch"
        // toggle.
        return waterMarkState.equals("0");
    }

}
