/*
 * Callback handed to the password-change flow; each of its two page callbacks only writes a debug
 * log line under the "SettingActivity" tag.
 */
package com.didi.drivingrecorder.user.lib.ui.activity

import android.app.Activity

import com.didi.dr.util.AppLogger
import com.didi.unifylogin.listener.LoginListeners

internal class PasswordChangeListener : LoginListeners.PageCallback {
    override fun onEnterActivity(loginActivity: Activity?) {
        AppLogger.debug("SettingActivity", "change password success")
    }

    override fun onEnter() {
        AppLogger.debug("SettingActivity", "change password cancel")
    }
}
