/*
 * Clears every notification this app has posted, through the system NotificationManager.
 */
package com.didi.drivingrecorder.user.lib.utils;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Notification 工具类
 */

public class NotificationUtil {


    /**
     * 取消所有的notification
     */
    public static void cancelAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }


}
