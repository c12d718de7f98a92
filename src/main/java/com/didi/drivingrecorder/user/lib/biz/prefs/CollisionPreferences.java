/*
 * Stores the collision configuration as JSON in the "collision" preferences file, under the
 * current login uid as the key. Each setter reads the current config, or a new one when none
 * exists. It changes one field and writes the whole config back through saveConfigJson.
 * getCollisionConfig reads the entry for whichever uid is current at call time.
 */
package com.didi.drivingrecorder.user.lib.biz.prefs;

import android.content.Context;
import android.text.TextUtils;

import com.didi.drivingrecorder.user.lib.biz.net.response.CollisionConfigResponse;
import com.didi.unifylogin.core.ServiceRegistry;
import com.google.gson.Gson;

public class CollisionPreferences extends BasePreferences {

    private static CollisionPreferences instance;


    /**
     * The method is synchronized, so only the context from the first call is used.
     */
    public static synchronized CollisionPreferences getInstance(final Context context) {
        if (instance == null) {
            instance = new CollisionPreferences(context);
        }
        return instance;
    }

    CollisionPreferences(Context context) {
        super(context);
    }

    @Override
    protected String getPrefsName() {
        return "collision";
    }

    /**
     * Read-modify-write on the stored config, like setSuspendCollision.
     */
    public void setSuspendCollisionThreshold(int threshold) {
        CollisionConfigResponse config = getCollisionConfig();
        if(config == null) {
            config = new CollisionConfigResponse();
        }
        config.setSuspendCollisionThreshold(threshold);
        saveConfigJson(new Gson().toJson(config));
    }

    /**
     * Drops the write when no user is logged in, so the config is only ever stored per uid.
     * Written at once: the list head and the report read it straight after.
     */
    public void saveConfigJson(String json) {
        String uid = ServiceRegistry.getStoreApi().getUid();
        if(TextUtils.isEmpty(uid)) {
            return;
        }
        putString(uid, json);
    }

    public CollisionConfigResponse getCollisionConfig() {
        // Returns null when nothing is stored for the current uid; otherwise Gson parses the
        // stored JSON.
        final String jsonStr = getString(ServiceRegistry.getStoreApi().getUid(), "");
        if(!TextUtils.isEmpty(jsonStr)) {
            return new Gson().fromJson(jsonStr, CollisionConfigResponse.class);
        }
        return null;
    }

    public void setSuspendCollision(boolean suspend) {
        CollisionConfigResponse config = getCollisionConfig();
        if(config == null) {
            config = new CollisionConfigResponse();
        }
        // The flag is stored as the integer 1 or 0, not as a boolean.
        config.setIsOpenSuspendCollision(suspend ? 1 : 0);
        String json = new Gson().toJson(config);
        saveConfigJson(json);
    }

    @Override
    protected int getPrefsMode() {
        return Context.MODE_PRIVATE;
    }
}
