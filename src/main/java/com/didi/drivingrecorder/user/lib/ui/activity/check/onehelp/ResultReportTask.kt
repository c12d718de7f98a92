/*
 * Sends one analytics event with the detection result as "true" or "false", adding wifiName only
 * for a failure while a current device exists.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.check.onehelp

import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker
import com.didi.drivingrecorder.user.lib.ui.activity.main.MainActivity

internal class ResultReportTask(private val success: Boolean) : Runnable {

    override fun run() {
        val params = HashMap<String, Any>()
        params["success"] = "" + success

        val currentDevice = MainActivity.currentDevice
        if (!success && currentDevice != null) {
            currentDevice.deviceId.let { params["wifiName"] = it }
        }
        EventTracker.trackEventWithAttrs("iov_app_safe_help_detect_result", params)

    }
}
