/*
 * Hub screen of account and privacy entries. Each row's click is dispatched by view id either to
 * another screen in this package or to a WebViewActivity page. Web pages use fixed URLs from
 * WebUrls or inline literals. Two rows build the inventory URL with a plateNum query value read
 * from per-user shared preferences.
 */
package com.didi.drivingrecorder.user.lib.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.didi.drivingrecorder.user.lib.R
import com.didi.drivingrecorder.user.lib.biz.net.WebUrls
import com.didi.drivingrecorder.user.lib.utils.StatusBarUtils2
import com.didi.drivingrecorder.user.lib.widget.view.TitleBar
import com.didi.unifylogin.core.ServiceRegistry

class PersonalManageActivity : BaseActivity(), View.OnClickListener {

    private var context: Context? = null

    companion object {

        /**
         * The caller picks requestCode and gets it back in its own onActivityResult when this
         * screen finishes.
         */
        fun startForResult(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, PersonalManageActivity::class.java), requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = this
        setContentView(R.layout.activity_per_manager)
        StatusBarUtils2.setStatusBarStyle(this)
        initViews()
    }

    /**
     * Registers this activity as the single click listener for all rows, so onClick tells them
     * apart by id.
     */
    private fun initViews() {
        val titleBar = findViewById<TitleBar>(R.id.titlebar)
        titleBar.setLeftImageClick { onBackPressed() }
        titleBar.setTitleText(R.string.dru_personal_manage)
        findViewById<View>(R.id.item_personal_info).setOnClickListener(this)
        findViewById<View>(R.id.item_personal_info_change).setOnClickListener(this)
        findViewById<View>(R.id.item_message).setOnClickListener(this)
        findViewById<View>(R.id.item_permission).setOnClickListener(this)
        findViewById<View>(R.id.item_personal_cancel).setOnClickListener(this)
        findViewById<View>(R.id.item_personal_info_download).setOnClickListener(this)
        findViewById<View>(R.id.item_cancel_account).setOnClickListener(this)
        findViewById<View>(R.id.item_user_service).setOnClickListener(this)
        findViewById<View>(R.id.item_user_manifest).setOnClickListener(this)
        findViewById<View>(R.id.item_third_info).setOnClickListener(this)
        findViewById<View>(R.id.item_user_rule).setOnClickListener(this)
        findViewById<View>(R.id.item_checkout_grant).setOnClickListener(this)
    }

    /**
     * A null view gives a null id and matches no branch.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.item_message -> {
                startActivity(Intent(this, MessageManageActivity::class.java))
            }
            R.id.item_personal_info -> {
                // plateNum is 1 when the brand grant is stored for the user id, otherwise 0
                val isBrandGrant = if (this.getSharedPreferences(ServiceRegistry.getStoreApi().uid, Context.MODE_PRIVATE).getBoolean("brand_grant", false)) 1 else 0
                // A uid of "-1" forces 0 whatever the stored flag says; for example, uid "123"
                // with brand_grant true gives plateNum=1, appended to INVENTORY_URL as
                // "&plateNum=1".
                val plateNum = if ("-1" == ServiceRegistry.getStoreApi().uid) 0 else isBrandGrant
                WebViewActivity.start(this, WebUrls.INVENTORY_URL + "&plateNum=$plateNum")
            }
            R.id.item_personal_info_change -> {
                PersonalChangeActivity.start(this)
            }
            R.id.item_permission -> {
                startActivity(Intent(this, PermissionManageActivity::class.java))
            }
            R.id.item_personal_cancel -> {
                WebViewActivity.start(this, WebUrls.WITHDRAW_URL)
            }
            R.id.item_personal_info_download -> {
                // The data download, service terms, third-party info and rules pages use literal
                // addresses in this method rather than WebUrls constants.
                WebViewActivity.start(this, "https://page.agreements.example/passenger/apps/user-manage-center/index.html#/pages/download-user-data?pagefrom=wvjbscheme")
            }
            R.id.item_cancel_account -> {
                WebViewActivity.start(this, WebUrls.UNSUBSCRIBE_URL)
            }
            R.id.item_user_service -> {
                WebViewActivity.start(this, "https://s.shortlinks.example/e1qYCT")
            }
            R.id.item_user_manifest -> {
                // Same computation as the personal-info branch: 0 for uid "-1", otherwise 1 or 0
                // from the brand_grant flag in that user's preferences, so both rows open the same
                // page.
                val isBrandGrant = if (this.getSharedPreferences(ServiceRegistry.getStoreApi().uid, Context.MODE_PRIVATE).getBoolean("brand_grant", false)) 1 else 0
                val grant = if ("-1" == ServiceRegistry.getStoreApi().uid) 0 else isBrandGrant
                WebViewActivity.start(this, WebUrls.INVENTORY_URL + "&plateNum=$grant")
            }
            R.id.item_third_info -> {
                WebViewActivity.start(this, "https://page.agreements.example/driver-activity-biz/baichuan-policy-agreement/index.html?mode=2&bc_appid=YOUR_APP_ID&bc_scene=rely&lang=zh-CN")
            }
            R.id.item_user_rule -> {
                WebViewActivity.start(this, "https://s.shortlinks.example/yToWJj")
            }
        }
    }
}
