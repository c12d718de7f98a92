package com.didi.drivingrecorder.user.lib.ui.permission;

import android.Manifest;

/**
 * The runtime permissions connecting to the dashcam needs, by group.
 */
public class PermissionGroups {
    public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    public static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE};

    /** Storage, location and phone state together. */
    public static String[] getAll() {
        String[] all = new String[STORAGE.length + LOCATION.length + PHONE.length];
        System.arraycopy(STORAGE, 0, all, 0, STORAGE.length);
        System.arraycopy(LOCATION, 0, all, STORAGE.length, LOCATION.length);
        System.arraycopy(PHONE, 0, all, STORAGE.length + LOCATION.length, PHONE.length);
        return all;
    }
}
