package com.didi.drivingrecorder.user.lib.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.didi.drivingrecorder.user.lib.R;

/**
 * The contacts permission of the emergency contact screen: check, ask (request code 1), and a
 * dialog that leads to the app's settings once it was refused.
 */
public class PermissionUtil {
    public static final int REQUEST_CODE = 1;

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CODE);
    }

    public static boolean isAllGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void showPermissionDialog(final Activity activity, boolean cancelable) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.permission_contacts_denied)
                .setCancelable(cancelable)
                .setNegativeButton(R.string.dru_cancel, null)
                .setPositiveButton(R.string.dialog_btn_settting, (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null))))
                .show();
    }
}
