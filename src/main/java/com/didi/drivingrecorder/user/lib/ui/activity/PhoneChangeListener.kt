/*
 * Callback handed to the phone-change flow; each of its two screen callbacks only writes a debug
 * log line under the "SettingActivity" tag.
 */
package com.didi.drivingrecorder.user.lib.ui.activity

import android.app.Activity

import com.didi.dr.util.AppLogger
import com.didi.unifylogin.listener.LoginListeners

internal class PhoneChangeListener : LoginListeners.ScreenCallback {
    override fun onShow() {
        AppLogger.debug("SettingActivity", "change phone cancel")
    }

    override fun onShowActivity(loginActivity: Activity?) {
        AppLogger.debug("SettingActivity", "change phone success")
    }
}
