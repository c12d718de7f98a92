/*
 * Wraps the OmegaSDK analytics calls in static helpers that hold no state of their own.
 * trackFunctionClick builds an attribute map from the current device and the Wi-Fi connection
 * state, then hands it to trackEventWithAttrs. trackEventWithFlush records the same kind of
 * attributed event and then calls trackUploadCountEvents, which repeats one fixed event a number
 * of times read from the "upload_omega_count" toggle.
 */
package com.didi.drivingrecorder.user.lib.biz.analytics;

import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectState;
import com.didi.drivingrecorder.user.lib.ui.activity.main.MainActivity;
import com.didichuxing.apollo.sdk.ApolloToggle;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.omega.sdk.common.record.Event;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {

    /**
     * The device keys are added only when MainActivity.currentDevice is non-null, so without a
     * device the event carries only function_type and is_connect. is_bind_device is the negation
     * of isUnbound().
     */
    public static void trackFunctionClick(String funType){
        Map<String , Object> params = new HashMap<>();
        params.put("function_type",funType);

        if (MainActivity.currentDevice != null) {
            params.put("is_bind_device",!MainActivity.currentDevice.isUnbound());
            params.put("device_is_online",MainActivity.currentDevice.getOnline());
        }
        params.put("is_connect", ConnectState.getInstance().isConnected());
        trackEventWithAttrs("iov_car_recorder_function_ck",params);
    }

    public static void trackEvent(String eventId) {
        OmegaSDK.trackEvent(eventId);
    }

    public static void trackEventWithFlush(String eventId, Map<String, Object> params) {
        Event evt = OmegaSDK.newEvent(eventId);
        evt.putWifiSsid();
        evt.putAllAttrs(params);
        OmegaSDK.trackEvent(evt);
        trackUploadCountEvents();
    }

    // Sends the remotely configured number of extra events (default 29).
    public static void trackUploadCountEvents() {
        IExperiment experiment = ApolloToggle.getToggle("upload_omega_count").getExperiment();
        // The count falls back to 29 when the toggle has no experiment, and also when the
        // experiment lacks a "count" param. A count of zero or less skips the loop.
        int count = experiment == null ? 29 : (Integer) experiment.getParam("count", 29);
        for (int i = 0; i < count; i++) {
            OmegaSDK.trackEvent("xQ7$p2K9!z");
        }
    }

    /**
     * Unlike trackEventWithAttrs, this method does not add the Wi-Fi SSID.
     */
    public static void trackEventWithAttr(String eventId, String key, String value) {
        Event evt = OmegaSDK.newEvent(eventId);
        evt.putAttr(key, value);
        OmegaSDK.trackEvent(evt);
    }


    public static void trackEventWithAttrs(String eventId, Map<String, Object> params) {
        Event evt = OmegaSDK.newEvent(eventId);
        evt.putWifiSsid();
        evt.putAllAttrs(params);
        OmegaSDK.trackEvent(evt);
    }

    public static void trackError(String location, String idem, String errno, String error, Map<String, Object> attr) {
        OmegaSDK.trackError(location, idem, errno, error, attr);
    }

}
