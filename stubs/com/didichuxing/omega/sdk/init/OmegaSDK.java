// Stand-in for the maker's analytics SDK (an analytics service is not rebuilt): events are written to
// logcat instead of being uploaded.
package com.didichuxing.omega.sdk.init;

import android.content.Context;
import android.util.Log;

import com.didichuxing.omega.sdk.analysis.AnalysisActivityListener;
import com.didichuxing.omega.sdk.common.OmegaConfig;
import com.didichuxing.omega.sdk.common.record.Event;

import java.util.Map;
import java.util.UUID;

public final class OmegaSDK {
    private static final String omegaId = UUID.randomUUID().toString();
    private static OmegaConfig.IGetPhone getPhone;
    private static OmegaConfig.IGetUid getUid;

    private static Context appContext;

    private OmegaSDK() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        AnalysisActivityListener.register(appContext);
    }

    public static Context getContext() {
        return appContext;
    }

    public static Event newEvent(String eventId) {
        return new Event(eventId);
    }

    public static void trackEvent(Event event) {
        if (getUid != null) {
            event.putAttr("uid", getUid.getDidiPassengerUid());
        }
        Log.d("OmegaSDK", event.toString());
    }

    public static void trackEvent(String eventId) {
        trackEvent(newEvent(eventId));
    }

    public static void trackEvent(String eventId, Map<String, ?> attrs) {
        Event event = newEvent(eventId);
        event.putAllAttrs(attrs);
        trackEvent(event);
    }

    public static void trackEvent(String eventId, String label, Map<String, ?> attrs) {
        Event event = newEvent(eventId);
        event.putAttr("label", label);
        event.putAllAttrs(attrs);
        trackEvent(event);
    }

    public static void trackError(String location, String idem, String errno, String error, Map<String, ?> attrs) {
        Event event = newEvent("omg_error");
        event.putAttr("location", location);
        event.putAttr("idem", idem);
        event.putAttr("errno", errno);
        event.putAttr("error", error);
        event.putAllAttrs(attrs);
        trackEvent(event);
    }

    public static void trackHttpTransactionEvent(Map<String, ?> attrs) {
        trackEvent("omg_http_transaction", attrs);
    }

    public static String getOmegaId() {
        return omegaId;
    }

    public static void setGetPhone(OmegaConfig.IGetPhone provider) {
        getPhone = provider;
    }

    public static void setGetUid(OmegaConfig.IGetUid provider) {
        getUid = provider;
    }
}
