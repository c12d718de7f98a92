package com.didi.drivingrecorder.user.lib.biz.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The users (uids) who agreed to the connection policy, kept on the phone.
 */
public class ConnectGuideStore {
    private static final String KEY_AGREED = "agreed_uids";
    private final SharedPreferences prefs;

    public ConnectGuideStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("connect_guide", Context.MODE_PRIVATE);
    }

    /** A new list each call; empty when nobody agreed yet. */
    public List<String> getAgreedUids() {
        String value = prefs.getString(KEY_AGREED, "");
        return TextUtils.isEmpty(value) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(value.split(",")));
    }

    public void setAgreedUids(List<String> uids) {
        prefs.edit().putString(KEY_AGREED, TextUtils.join(",", uids)).apply();
    }
}
