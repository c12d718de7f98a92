package com.didi.commoninterfacelib.permission;

/**
 * The result of a permission request: whether all were granted, and the ones denied.
 */
public interface PermissionCallback {
    void isAllGranted(boolean isAllGranted, String[] denied);
}
