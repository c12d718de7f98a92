// Stand-in for the maker's analytics event record: an event id with its attributes.
package com.didichuxing.omega.sdk.common.record;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.LinkedHashMap;
import java.util.Map;

public class Event {
    private final String eventId;
    private final Map<String, Object> attrs = new LinkedHashMap<>();

    public Event(String eventId) {
        this.eventId = eventId;
    }

    public void putAttr(String key, Object value) {
        attrs.put(key, value);
    }

    public void putAllAttrs(Map<String, ?> values) {
        if (values != null) {
            attrs.putAll(values);
        }
    }

    /** Adds the SSID of the WiFi network the phone is on, when it can be read. */
    public void putWifiSsid() {
        try {
            Context context = OmegaSDK.getContext();
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            if (info != null) {
                attrs.put("wifi_ssid", info.getSSID());
            }
        } catch (RuntimeException e) {
            // no WiFi service or no permission: the event goes without the SSID
        }
    }

    @Override
    public String toString() {
        return eventId + " " + attrs;
    }
}
