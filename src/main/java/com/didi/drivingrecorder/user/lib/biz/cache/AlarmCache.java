package com.didi.drivingrecorder.user.lib.biz.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;

/**
 * Local copy of the emergency contact, kept as the JSON of the last reply (name and phone), so the
 * screen can show it before and without the network.
 */
public class AlarmCache {
    private static final String KEY_CONTACT = "emergency_contact";
    private static volatile AlarmCache instance;
    private final SharedPreferences prefs;

    private AlarmCache(Context context) {
        prefs = context.getSharedPreferences("alarm_cache", Context.MODE_PRIVATE);
    }

    public static AlarmCache getInstance(Context context) {
        if (instance == null) {
            synchronized (AlarmCache.class) {
                if (instance == null) {
                    instance = new AlarmCache(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public String getEmergencyContactJson() {
        return prefs.getString(KEY_CONTACT, null);
    }

    public void putEmergencyContactJson(String json) {
        prefs.edit().putString(KEY_CONTACT, json).apply();
    }

    public void putEmergencyContact(String name, String phone) {
        JsonObject contact = new JsonObject();
        contact.addProperty("name", name);
        contact.addProperty("phone", phone);
        putEmergencyContactJson(contact.toString());
    }
}
