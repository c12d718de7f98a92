package com.didi.unifylogin.utils;

import com.didi.thirdpartylogin.base.ThirdPartLogin;
import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.config.ConfigType;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录埋点：collects the attributes of one event and sends it through Omega, tagged with the
 * scene of the current flow.
 */
public class EventTracker {
    private static FragmentMessenger messenger;

    private final String eventId;
    private final Map<String, Object> attrs = new HashMap<>();

    public EventTracker(String eventId) {
        this.eventId = eventId;
    }

    public EventTracker(String eventId, ThirdPartLogin thirdPartLogin) {
        this(eventId);
        if (thirdPartLogin != null) {
            attrs.put("social", thirdPartLogin.getChannel());
        }
    }

    public static void setMessenger(FragmentMessenger fragmentMessenger) {
        messenger = fragmentMessenger;
    }

    public static void trackEvent(String eventId) {
        new EventTracker(eventId).send();
    }

    public EventTracker add(String key, Object value) {
        attrs.put(key, value);
        return this;
    }

    public EventTracker put(String key, Object value) {
        return add(key, value);
    }

    public EventTracker addParam(String key, Object value) {
        return add(key, value);
    }

    /**
     * Puts {@code defaultLabel} when the value is unset (null or the CONTROL group), else
     * {@code otherLabel}.
     */
    public EventTracker addParam(String key, Object value, String defaultLabel, String otherLabel) {
        return add(key, value == null || value == ConfigType.CONTROL ? defaultLabel : otherLabel);
    }

    public EventTracker addMapped(String key, Object value, String defaultLabel, String otherLabel) {
        return addParam(key, value, defaultLabel, otherLabel);
    }

    public void send() {
        if (messenger != null && !attrs.containsKey("scene")) {
            attrs.put("scene", messenger.getSceneNum());
        }
        OmegaSDK.trackEvent(eventId, attrs);
    }

    public void track() {
        send();
    }
}
