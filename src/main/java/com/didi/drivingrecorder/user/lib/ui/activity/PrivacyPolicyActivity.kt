/*
 * Shows a non-cancelable privacy consent dialog over this activity and finishes once the user
 * decides. onCreate reads the title, content and link URL from intent extras. initDefaults then
 * fills any empty one from string resources or a built-in address, and showPolicyDialog builds the
 * dialog from those fields. Allowing stores a flag and reports signed, declining reports not
 * signed, and both then close the activity.
 */
package com.didi.drivingrecorder.user.lib.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils

import com.didi.commoninterfacelib.permission.PermissionActivity
import com.didi.privacy.manager.PrivacyManager
import com.didi.drivingrecorder.user.lib.R
import com.didi.drivingrecorder.user.lib.widget.dialog.LinkDialog

open class PrivacyPolicyActivity : PermissionActivity() {
    private val handler = Handler()

    private var title: String  =""
    private var content: String  =""
    private var linkUrl: String = ""
    private var linkText: String = ""

    /**
     * Read by the link callback only when the link is tapped, so it returns the value after
     * initDefaults has run.
     */
    fun getLinkUrl(): String {
        return linkUrl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Touches outside the window do not finish the activity, so the user must answer the
        // dialog.
        this.setFinishOnTouchOutside(false)
        setContentView(R.layout.activity_privacy_policy)
        // Each of the three extras must be present: !! throws NullPointerException on a missing
        // one, while an empty string passes and is replaced by a default in initDefaults.
        title =intent.getStringExtra("titleId")!!
        content =intent.getStringExtra("contentId")!!
        linkUrl =intent.getStringExtra("linkUrl")!!

        initDefaults()
        showPolicyDialog()
    }

    fun initDefaults() {
        if (TextUtils.isEmpty(title)) {
            title = resources.getString(R.string.private_authorization_title)
        }

        if (TextUtils.isEmpty(content)) {
            content = resources.getString(R.string.private_authorization_instruction)
        }

        // linkText is never read from the intent, so this branch always applies when called from
        // onCreate.
        if (TextUtils.isEmpty(linkText)) {
            linkText = resources.getString(R.string.private_authorization_link)
        }

        if (TextUtils.isEmpty(linkUrl)) {
            linkUrl = "https://page.agreements.example/driver-activity-biz/baichuan-policy-agreement/index.html?mode=2&bc_appid=YOUR_APP_ID&bc_scene=app&lang=zh-CN"
        }
    }

    @SuppressLint("ApplySharedPref")
    open fun showPolicyDialog() {
        val builder = LinkDialog.LinkDialogBuilder()
        builder.setCancelable(false).setTitle(title).setMessage(content).setGravity(3).setLinkText(linkText).setLinkCallback(object : LinkDialog.LinkActionCallback {
            override fun onAction(linkDialog: LinkDialog) {
                PrivacyPolicyWebActivity.start(this@PrivacyPolicyActivity, getLinkUrl())
            }
        }).setConfirmButton(this, R.string.private_authorization_allow, object : LinkDialog.LinkActionCallback {
            override fun onAction(linkDialog: LinkDialog) {
                // commit() writes the "agree" flag synchronously before the activity finishes; the
                // annotation above silences the lint hint that prefers apply().
                getSharedPreferences("agree", Context.MODE_PRIVATE).edit().putBoolean("agree", true).commit()
                linkDialog.dismiss()
                PrivacyManager.notifyPrivacySigned(true)
                finish()
            }
        }).setCancelButton(this, R.string.private_authorization_cancel, object : LinkDialog.LinkActionCallback {
            override fun onAction(linkDialog: LinkDialog) {
                linkDialog.dismiss()
                PrivacyManager.notifyPrivacySigned(false)
                finish()
            }
        })

        val dialog = builder.build()
        dialog.showIfAlive(this)
    }
}
