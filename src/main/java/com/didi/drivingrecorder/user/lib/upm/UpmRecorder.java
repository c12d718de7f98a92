package com.didi.drivingrecorder.user.lib.upm;

import android.content.Context;

import com.didi.dr.util.AppLogger;
import com.didi.drivingrecorder.user.lib.biz.prefs.PrivacyPolicyPreferences;

/**
 * Records a user's revoke of the privacy consent with the privacy service: the policy version the
 * user had signed is unsigned.
 */
public class UpmRecorder {

    public static void recordRevoke(Context context, String userId) {
        AppLogger.info("UpmRecorder", "revoke privacy, user " + userId);
        PrivacyNetManager.unsignPrivacy(context, PrivacyPolicyPreferences.getInstance(context).getVersion());
    }
}
