/*
 * Screen with two rows, change phone and change password, routed through one click handler by view
 * id. onCreate sets the layout and the status bar style before initViews wires up the title bar
 * and the row listeners.
 */
package com.didi.drivingrecorder.user.lib.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.didi.drivingrecorder.user.lib.R
import com.didi.drivingrecorder.user.lib.utils.StatusBarUtils2
import com.didi.drivingrecorder.user.lib.widget.view.TitleBar
import com.didi.unifylogin.core.ServiceRegistry

/**
 * Entry point for changing the account phone number or password. Both flows are handed to
 * ServiceRegistry.getBizApi().
 */
class PersonalChangeActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_per_change)
        StatusBarUtils2.setStatusBarStyle(this)
        initViews()
    }

    private fun initViews() {
        val titleBar = findViewById<TitleBar>(R.id.titlebar)
        titleBar.setLeftImageClick { onBackPressed() }
        titleBar.setTitleText(R.string.dru_personal_info_change)
        findViewById<View>(R.id.item_change_phone).setOnClickListener(this)
        findViewById<View>(R.id.item_change_password).setOnClickListener(this)
    }

    /**
     * A null view or any other id matches no branch and is ignored.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.item_change_phone -> changePhone()
            R.id.item_change_password -> changePassword()
        }
    }

    /**
     * Passes this activity itself, while changePassword passes getHostActivity().
     */
    fun changePhone() {
        ServiceRegistry.getBizApi().changePhone(this,
            PhoneChangeListener()
        )
    }

    /**
     * Unlike changePhone, any exception thrown while starting the password flow is printed and
     * swallowed, so the screen stays open.
     */
    fun changePassword() {
        try {
            ServiceRegistry.getBizApi().changePassword(
                getHostActivity(), PasswordChangeListener()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Plain launch with no extras and no result expected.
         */
        fun start(activity: Activity) {
            val localIntent = Intent(activity, PersonalChangeActivity::class.java)
            activity.startActivity(localIntent)
        }
    }
}
