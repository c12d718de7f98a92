/*
 * MMKV-backed store for forward-collision-warning flags. It holds four per-alert "first" flags and
 * four "help drive" switches, each under its own key. Every getter defaults to true when the key
 * is unset. The constructor initializes MMKV and opens the "fcw" store. It then imports any old
 * SharedPreferences file of the same name and clears that file.
 */
package com.didi.drivingrecorder.user.lib.biz.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.drivingrecorder.user.lib.application.ApplicationDelegate;
import com.tencent.mmkv.MMKV;

public class FcwPreferences {

    private static FcwPreferences instance;

    private final String prefsName = "fcw";
    private final String firstFrontCarKey = "fcw_first_front_car";
    private final String firstTooCloseKey = "fcw_first_too_close";
    private final String firstFrontBrakeKey = "fcw_first_front_brake";
    private final String firstFrontStartKey = "fcw_first_front_start";
    private final String helpDriveTooCloseKey = "fcw_help_drive_too_close";
    private final String helpDriveFrontCarKey = "fcw_help_drive_front_car";
    private final String helpDriveFrontBrakeKey = "fcw_help_drive_front_brake";
    private final String helpDriveFrontStartKey = "fcw_help_drive_front_start";

    private MMKV store;


    public static FcwPreferences getInstance() {
        if (instance == null) {
            synchronized (FcwPreferences.class) {
                if (instance == null) {
                    instance = new FcwPreferences(ApplicationDelegate.getAppContext());
                }
            }
        }
        return instance;
    }

    private FcwPreferences(Context context) {
        // MMKV must be initialized before mmkvWithID opens the store.
        MMKV.initialize(context);
        store = MMKV.mmkvWithID(prefsName, 0);
        // migrate the old SharedPreferences content into MMKV, then clear it
        SharedPreferences preMMKV = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        store.importFromSharedPreferences(preMMKV);
        // Clearing with a synchronous commit leaves the old file empty, so later launches import
        // nothing over values already in MMKV.
        preMMKV.edit().clear().commit();
    }

    public boolean isFirstFrontCar() {
        // Defaults to true, so each alert counts as first until its setter stores false.
        return store.decodeBool(firstFrontCarKey, true);
    }

    public void setFirstFrontCar(boolean value) {
        store.encode(firstFrontCarKey, value);
    }

    public boolean isFirstTooClose() {
        return store.decodeBool(firstTooCloseKey, true);
    }

    public void setFirstTooClose(boolean value) {
        store.encode(firstTooCloseKey, value);
    }

    public boolean isFirstFrontBrake() {
        return store.decodeBool(firstFrontBrakeKey, true);
    }

    public void setFirstFrontBrake(boolean value) {
        store.encode(firstFrontBrakeKey, value);
    }

    public boolean isFirstFrontStart() {
        return store.decodeBool(firstFrontStartKey, true);
    }

    public void setFirstFrontStart(boolean value) {
        store.encode(firstFrontStartKey, value);
    }

    public boolean isHelpDriveTooClose() {
        // The help-drive switches also default to on when they have never been set.
        return store.decodeBool(helpDriveTooCloseKey, true);
    }

    public void setHelpDriveTooClose(boolean value) {
        store.encode(helpDriveTooCloseKey, value);
    }

    public boolean isHelpDriveFrontCar() {
        return store.decodeBool(helpDriveFrontCarKey, true);
    }

    public void setHelpDriveFrontCar(boolean value) {
        store.encode(helpDriveFrontCarKey, value);
    }

    public boolean isHelpDriveFrontStart() {
        return store.decodeBool(helpDriveFrontStartKey, true);
    }

    public void setHelpDriveFrontStart(boolean value) {
        store.encode(helpDriveFrontStartKey, value);
    }

    public boolean isHelpDriveFrontBrake() {
        return store.decodeBool(helpDriveFrontBrakeKey, true);
    }

    public void setHelpDriveFrontBrake(boolean value) {
        store.encode(helpDriveFrontBrakeKey, value);
    }
}
