/*
 * Settings screen. initViews wires each row to a shared click handler, and onClick dispatches each
 * click. A click opens a web page, the about screen, the update check, a call dialog, the logout
 * confirmation or the personal-data screen. Logging out clears the current device, signs the user
 * out, resets the stored privacy version and restarts MainActivity in a new, cleared task. The
 * same logout runs when the personal-data screen, started with REQUEST_CODE_LOGIN, returns
 * RESULT_OK.
 */
package com.didi.drivingrecorder.user.lib.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.didi.drivingrecorder.user.lib.R
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker
import com.didi.drivingrecorder.user.lib.biz.net.WebUrls
import com.didi.drivingrecorder.user.lib.biz.prefs.PrivacyPolicyPreferences
import com.didi.drivingrecorder.user.lib.biz.wifi.DeviceHolder
import com.didi.drivingrecorder.user.lib.ui.activity.main.MainActivity
import com.didi.drivingrecorder.user.lib.ui.view.SettingItemView
import com.didi.drivingrecorder.user.lib.utils.DensityUtil
import com.didi.drivingrecorder.user.lib.utils.DialogUtil
import com.didi.drivingrecorder.user.lib.utils.MaskUtils
import com.didi.drivingrecorder.user.lib.utils.StatusBarUtils2
import com.didi.drivingrecorder.user.lib.widget.dialog.NewCommonDialog
import com.didi.drivingrecorder.user.lib.widget.view.TitleBar
import com.didi.unifylogin.core.ServiceRegistry
import com.didichuxing.upgrade.sdk.CheckUpdate

class SettingActivity : BaseActivity(), View.OnClickListener {

    // 个人资料
    private lateinit var personalItem: SettingItemView
    // 关于我们
    private lateinit var aboutUsItem: SettingItemView
    // 检查更新
    private lateinit var updateItem: SettingItemView
    // 隐私政策
    private lateinit var serviceItem: SettingItemView
    // 服务电话
    private lateinit var serviceNumText: TextView
    // 退出登录
    private lateinit var logoutText: TextView
    // 手机号
    private lateinit var accountText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        StatusBarUtils2.setStatusBar(this)
        initViews()
    }

    /**
     * Views kept in fields are matched by identity in the if chain. Rows that initViews looks up
     * only by id are matched in the when block below. Both checks run on every click.
     */
    override fun onClick(v: View) {
        if (v === aboutUsItem) {  // 关于我们
            EventTracker.trackEvent("car_recorder_set_aboutwe_ck")
            startActivity(Intent(this, AboutActivity::class.java))
        } else if (v === updateItem){  // 检查更新
            EventTracker.trackEvent("car_recorder_set_updated_ck")
            // init must run before check, which is given this activity.
            CheckUpdate.getInstance().init("https://apm.example")
            CheckUpdate.getInstance().check(this, true)
        } else if (v === serviceItem) {  // 隐私政策
            EventTracker.trackEvent("car_recorder_set_privacy_ck")
            WebViewActivity.start(this, "https://page.example/driver-activity-biz/policy-agreement/index.html?mode=2&bc_appid=YOUR_APP_ID&bc_scene=app&lang=zh-CN")
        } else if (v === logoutText){  // 退出登录
            EventTracker.trackEvent("car_recorder_set_signout_ck")
            showLogoutDialog()
        } else if (v === personalItem) {  // 个人资料
            PersonalManageActivity.startForResult(this, REQUEST_CODE_LOGIN)
        }
        when(v.id){
            R.id.tv_service_num -> {
                DialogUtil.showCallDialog(this)
            } R.id.item_user_manifest -> {
                // The flag is read from a preferences file named after the current uid, so each
                // account keeps its own brand_grant value.
                var brandGrant = getSharedPreferences(ServiceRegistry.getStoreApi().uid, Context.MODE_PRIVATE).getBoolean("brand_grant", false)
                // plateNum is 0 when the uid is "-1", whatever the flag says. Otherwise it is 1
                // only when brand_grant is true. For example, uid "42" with the flag set appends
                // "&plateNum=1".
                var plateNum = if (ServiceRegistry.getStoreApi().uid == "-1") 0 else if (brandGrant) 1 else 0
                WebViewActivity.start(this,
                    WebUrls.INVENTORY_URL + "&plateNum=" + plateNum
                )
            } R.id.item_third_info -> {
                WebViewActivity.start(this,
                    "https://page.example/driver-activity-biz/policy-agreement/index.html?mode=2&bc_appid=YOUR_APP_ID&bc_scene=rely&lang=zh-CN"
                )
            } R.id.item_user_rule -> {
                WebViewActivity.start(this,
                    "https://short.example/rule"
                )
            }
        }
    }

    /**
     * 展示退出登录弹窗
     */
    private fun showLogoutDialog() {
        // Only the right-hand confirm text is given a callback. No callback is set for the
        // left-hand text.
        NewCommonDialog.NewCommonDialogBuilder(this).setTitle(null as CharSequence?)
            .setContent(getString(R.string.dru_if_logout))
            .setLeftText("取消").setRightText("确认").setRightCallback(object: NewCommonDialog.LeftClickCallback {
                override fun onClick() {
                    logout()
                }
            }).build().show()
    }

    companion object Launcher {

        /**
         * Request code used to start the personal-data screen. onActivityResult logs out when a
         * RESULT_OK comes back under this code.
         */
        private var REQUEST_CODE_LOGIN = 1003

        /**
         * Starts this screen for a result under a request code the caller chooses. This class
         * never calls setResult itself.
         */
        fun launchForResult(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(
                Intent(activity, SettingActivity::class.java),
                requestCode
            )
        }
    }

    private fun logout() {
        // 退出登录后清空当前设备
        MainActivity.currentDevice = null
        DeviceHolder.getInstance().setDevice(null)
        // Signs out with the application context, then resets the stored privacy version to 0, so
        // the policy counts as unsigned for the next account.
        ServiceRegistry.getBizApi().logout(applicationContext)
        PrivacyPolicyPreferences.getInstance(viewContext).setVersion(0)
        val intent = Intent(this, MainActivity::class.java)
        // NEW_TASK with CLEAR_TASK clears the whole task, this screen included, before
        // MainActivity starts. finish is still called right after.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    private fun initViews() {
        serviceNumText = findViewById(R.id.tv_service_num)
        serviceNumText.setOnClickListener(this)
        val titleBar: TitleBar = findViewById(R.id.titlebar)
        titleBar.setLeftImageClick { this@SettingActivity.onBackPressed() }
        titleBar.setTitleText(R.string.dru_setting)
        accountText = findViewById(R.id.account)
        // Shows the current account's phone number, masked by MaskUtils.
        accountText.setText(MaskUtils.maskPhone(ServiceRegistry.getStoreApi().phone))
        // The font file is loaded from assets every time the screen is created.
        var typeface = Typeface.createFromAsset(getAssets(), "dinalternatebold.ttf")
        accountText.setTypeface(typeface)
        aboutUsItem = findViewById(R.id.item_about_us)
        aboutUsItem.setOnClickListener(this)
        updateItem = findViewById(R.id.item_check_update)
        updateItem.setOnClickListener(this)
        serviceItem = findViewById(R.id.item_service)
        serviceItem.setOnClickListener(this)
        personalItem = findViewById(R.id.item_personal)
        personalItem.setOnClickListener(this)
        logoutText = findViewById(R.id.text_logout)
        logoutText.setOnClickListener(this)
        // These three rows are not kept in fields, so onClick can match them only by id.
        findViewById<View>(R.id.item_user_manifest).setOnClickListener(this)
        findViewById<View>(R.id.item_third_info).setOnClickListener(this)
        findViewById<View>(R.id.item_user_rule).setOnClickListener(this)
        var ivAvatar = findViewById<ImageView>(R.id.iv_avatar)
        // The bundled avatar is drawn with a 30dp corner radius, converted to pixels for the
        // screen's density.
        Glide.with(this).load(R.drawable.avatar)
            .transform(RoundedCorners(
                DensityUtil.dip2px(this, 30f)))
            .into(ivAvatar)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            REQUEST_CODE_LOGIN -> {
                // Any result other than RESULT_OK, a cancelled screen included, is ignored.
                when(resultCode){
                    RESULT_OK -> {
                        logout()
                    }
                }
            }
        }
    }
}
