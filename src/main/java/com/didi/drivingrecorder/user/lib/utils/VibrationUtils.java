/*
 * Vibrates the device once for a given number of milliseconds and picks the vibration API by
 * Android version. It logs and returns without vibrating when the VIBRATE permission, the vibrator
 * service or vibration hardware is missing.
 */
package com.didi.drivingrecorder.user.lib.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

public class VibrationUtils {

    public static void vibrate(Context context, long milliseconds) {
        // Android 6.0+ 检查 VIBRATE 权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android M on, a permission check comes before any vibrator call. VIBRATE is
            // granted at install when the manifest declares it.
            int permission = context.checkSelfPermission(Manifest.permission.VIBRATE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                Log.e("VibrationUtil", "未声明 VIBRATE 权限，请检查 AndroidManifest.xml");
                return;
            }
        }

        // 获取 Vibrator 服务
        Vibrator vibrator;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            Log.w("VibrationUtil", "Vibrator 服务获取失败");
            return;
        }

        // 检查设备是否支持振动
        if (!vibrator.hasVibrator()) {
            Log.w("VibrationUtil", "当前设备无振动硬件");
            return;
        }

        // 根据 Android 版本选择振动方式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0+：使用 VibrationEffect
            VibrationEffect effect = VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE);
            // createOneShot rejects a duration of zero or less, so milliseconds must be positive
            // on this path.
            vibrator.vibrate(effect);
        } else {
            // Android 7.1 及以下：使用旧版 API
            vibrator.vibrate(milliseconds);
        }
    }
}
