/*
 * Shows a screen whose to_detection button opens CheckMainActivity with the black-box data,
 * systemVersion and plateNumber, then closes this screen.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.dms

import android.os.Bundle
import android.widget.TextView
import com.didi.drivingrecorder.user.lib.R
import com.didi.drivingrecorder.user.lib.ui.activity.check.CheckBaseActivity
import com.didi.drivingrecorder.user.lib.ui.activity.check.CheckMainActivity

/**
 * 点击 to_detection 后进入检测页面并关闭当前页面
 */
class Pick_DMS_Detection_Activity : CheckBaseActivity() {

    private lateinit var systemVersion: String
    private lateinit var plateNumber: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_pick_dms_detection)

        // Missing extras become empty strings, so both lateinit fields are set before the button
        // can be clicked.
        systemVersion = intent?.getStringExtra("systemVersion") ?: ""
        plateNumber = intent?.getStringExtra("plateNumber") ?: ""

        setupDetectionButton()

    }

    private fun setupDetectionButton() {
        findViewById<TextView>(R.id.to_detection).setOnClickListener {
            CheckMainActivity.start(this, getBlackBoxData(), systemVersion, plateNumber)
            // Finishing here means pressing back on the check screen does not return to this page.
            finish()
        }
    }

    companion object {

    }
}
