/*
 * Records the accepted privacy policy version in the "privacyPolicy" SharedPreferences file. The
 * volatile instance is created once, under the class lock, using the context from the first
 * getInstance call.
 */
package com.didi.drivingrecorder.user.lib.biz.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class PrivacyPolicyPreferences {

    private final String prefsName = "privacyPolicy";
    private final String versionKey = "bc_privacy_policy_version";
    private final String statusKey = "bc_privacy_policy_status_2";

    private static volatile PrivacyPolicyPreferences instance;
    private final SharedPreferences prefs;

    private PrivacyPolicyPreferences(Context context) {
        prefs = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
    }

    public static PrivacyPolicyPreferences getInstance(final Context context) {
        if (instance == null) {
            synchronized (PrivacyPolicyPreferences.class) {
                if (instance == null) {
                    instance = new PrivacyPolicyPreferences(context);
                }
            }
        }
        return instance;
    }

    public void setVersion(final int version) {
        // The commit runs on a new thread, so getVersion called straight afterwards may still
        // return the previous version.
        new Thread() {
            @SuppressLint("ApplySharedPref")
            @Override
            public void run() {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("bc_privacy_policy_version", version);
                editor.commit();
            }
        }.start();
    }

    public int getVersion() {
        // Returns 0 when no version has ever been stored.
        return prefs.getInt("bc_privacy_policy_version", 0);
    }

    protected String getPrefsName() {
        return "privacyPolicy";
    }
}
