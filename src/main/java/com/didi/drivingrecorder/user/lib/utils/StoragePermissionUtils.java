/*
 * Asks for storage permission behind an explanatory confirm dialog and reports the result through
 * StorageGrantCallback. requestStoragePermission stores the permission set for the Android version
 * in the static storagePermissions field. requestOrOpenSettings reads that field later, so
 * requestStoragePermission must run first. After a full grant, a "storage_dialog" flag is set in
 * the "storage" preferences. From then on, confirming the dialog opens the app's system settings
 * page instead of requesting again.
 */
package com.didi.drivingrecorder.user.lib.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.didi.commoninterfacelib.permission.PermissionHost;
import com.didi.commoninterfacelib.permission.PermissionManager;
import com.didi.drivingrecorder.user.lib.application.ApplicationDelegate;
import com.didi.drivingrecorder.user.lib.widget.dialog.CommonDialog.DialogClickCallback;
import com.didi.dr.util.AppLogger;

public class StoragePermissionUtils {

    /**
     * Written on each requestStoragePermission call and read when the permission request is made.
     */
    private static String[] storagePermissions;

    /**
     * 申请存储权限
     *
     * @param activity               FragmentActivity
     * @param storageMessagePopTitle 申请存储权限前弹框标题
     * @param storageMessagePop      申请存储权限前弹框内容
     * @param callback               申请结果回调
     */
    public static void requestStoragePermission(FragmentActivity activity, int storageMessagePopTitle, int storageMessagePop,
                                                StorageGrantCallback callback) {
        if (activity == null) {
            return;
        }
        // Before Android Q both write and read are requested; from Q on only read is.
        if (!AndroidVersion.isQOrLater()) {
            storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        } else {
            storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }

        if (!PermissionManager.hasAllPermissions(activity, storagePermissions)) {
            // One dialog action does nothing and leaves the callback uncalled; the other goes on
            // to requestOrOpenSettings.
            DialogUtil.showConfirmDialog(activity, storageMessagePopTitle, storageMessagePop,  () -> doNothing(),
                    (DialogClickCallback) () -> requestOrOpenSettings(activity, callback));
        } else {
            AppLogger.info("PermissionUtils", "checkPermission success");
            // When permission is already granted there is no dialog and onGranted runs at once, so
            // callback must be non-null here.
            callback.onGranted();
        }
    }

    /**
     * The activity must also be a PermissionHost, since it is cast to one when requesting.
     */
    private static void requestOrOpenSettings(FragmentActivity activity, StorageGrantCallback callback) {
        SharedPreferences sp = activity.getSharedPreferences("storage", Context.MODE_PRIVATE);
        boolean storageDialog = sp.getBoolean("storage_dialog", false);

        // 已记录过授权时，打开应用详情让用户手动开启权限
        if (storageDialog) {
            // The settings path never calls the callback, so the caller hears nothing until it
            // asks again.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", ApplicationDelegate.getAppContext().getPackageName(), null));
            activity.startActivity(intent);
        } else {
            // 请求存储权限
            PermissionManager.requestPermissions((PermissionHost) activity, (isAllGranted, permissions) -> onPermissionResult(callback, activity, isAllGranted, permissions), storagePermissions, false);
        }
    }

    private static void onPermissionResult(StorageGrantCallback callback, FragmentActivity activity, boolean isAllGranted, String[] permissions) {
        if (!isAllGranted) {
            callback.onDenied();
        } else {
            SharedPreferences sp = activity.getSharedPreferences("storage", Context.MODE_PRIVATE);
            // Only a full grant sets the flag. A denial leaves it false, so the next attempt
            // requests again.
            sp.edit().putBoolean("storage_dialog", true).apply();
            callback.onGranted();
        }
        AppLogger.info("PermissionUtils", "isAllGranted:" + isAllGranted);
    }

    private static void doNothing() {
    }

    public interface StorageGrantCallback {
        void onGranted();

        void onDenied();
    }
}
