/*
 * Shows a privacy-policy dialog that the user cannot dismiss and records the user's choice. The
 * dialog is built from intent extras, and resource strings and a fixed policy link fill in any
 * extra that is missing. onCreate reads the extras, fillDefaults fills the gaps, and showDialog
 * builds the LinkDialog from the fields, so fillDefaults must run before showDialog. When the
 * boolean extra from is true, each button first posts agreementStatus to the server with the
 * stored login token as a header, and acts only on a successful reply. When from is false, the
 * choice is applied locally at once. Each completed path clears the popup-showing flag in
 * PrivacyNetManager, dismisses the dialog and finishes the activity.
 */
package com.didi.drivingrecorder.user.lib.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.didi.dr.util.ToastUtils
import com.didi.drivingrecorder.net.http.BaseResponseCallback
import com.didi.drivingrecorder.net.http.HttpManager
import com.didi.drivingrecorder.user.lib.R
import com.didi.drivingrecorder.user.lib.application.ApplicationDelegate
import com.didi.drivingrecorder.user.lib.biz.net.MarketingMessageService
import com.didi.drivingrecorder.user.lib.biz.net.RpcServiceHelper
import com.didi.drivingrecorder.user.lib.biz.net.response.BaseResponse2
import com.didi.drivingrecorder.user.lib.biz.prefs.PrivacyPolicyPreferences
import com.didi.drivingrecorder.user.lib.upm.PrivacyNetManager
import com.didi.drivingrecorder.user.lib.widget.dialog.LinkDialog
import com.didi.unifylogin.core.ServiceRegistry
import java.io.IOException

class PrivacyPolicyUpdateActivity : BaseActivity() {

    /**
     * True when the user's choice must be sent to the server before it is acted on. It is read
     * from the intent extra of the same name and defaults to false.
     */
    var from: Boolean = false
        private set
    private var titleText: String = ""
    private var contentText: String = ""
    /**
     * Page opened when the dialog's link text is tapped. Other classes can read it, but only
     * onCreate and fillDefaults set it.
     */
    var linkUrl: String = ""
        private set
    private var cancelText: String = ""
    private var agreeText: String = ""
    /**
     * Text shown as the dialog's link. fillDefaults gives it no default, so a missing extra leaves
     * the link text empty.
     */
    private var linkId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A touch outside the window does not finish the activity, which matches the dialog that
        // showDialog makes non-cancellable.
        setFinishOnTouchOutside(false)
        setContentView(R.layout.activity_privacy_policy)
        try {
            // A missing extra leaves its field empty, and the later assignments, including from,
            // still run. Fields left empty are filled by
            // fillDefaults below.
            titleText = intent.getStringExtra("titleId") ?: ""
            contentText = intent.getStringExtra("contentId") ?: ""
            linkUrl = intent.getStringExtra("linkUrl") ?: ""
            linkId = intent.getStringExtra("linkId") ?: ""
            cancelText = intent.getStringExtra("cancelBt") ?: ""
            agreeText = intent.getStringExtra("agreeBt") ?: ""
            from = intent.getBooleanExtra("from", false)
        } catch (e: Exception) {
        }
        fillDefaults()
        showDialog()
    }

    /**
     * 未传入的标题、内容、链接和按钮文字使用默认值
     */
    fun fillDefaults() {
        // Each check treats an empty string as missing. onCreate turns null extras into empty
        // strings, so a caller that passes an empty title also gets the default one.
        if (TextUtils.isEmpty(titleText)) {
            titleText = resources.getString(R.string.private_authorization_title)
        }
        if (TextUtils.isEmpty(contentText)) {
            contentText = resources.getString(R.string.private_authorization_instruction)
        }
        if (TextUtils.isEmpty(linkUrl)) {
            // This is the same policy page that the settings screen opens from its privacy item.
            linkUrl = "https://page.example/driver-activity-biz/policy-agreement/index.html?mode=2&bc_appid=YOUR_APP_ID&bc_scene=app&lang=zh-CN"
        }
        if (TextUtils.isEmpty(cancelText)) {
            cancelText = resources.getString(R.string.private_authorization_cancel)
        }
        if (TextUtils.isEmpty(agreeText)) {
            agreeText = resources.getString(R.string.private_authorization_allow)
        }
    }

    /**
     * 隐私协议更新按钮逻辑
     */
    fun showDialog() {
        val builder = LinkDialog.LinkDialogBuilder()
        // Because the dialog is not cancellable, it closes only through the two buttons, and each
        // button dismisses it itself.
        builder.setCancelable(false)
            .setTitle(titleText)
            .setMessage(contentText as CharSequence)
            .setGravity(3).setLinkText(linkId as CharSequence).setLinkCallback(object: LinkDialog.LinkActionCallback {
                override fun onAction(dialog: LinkDialog) {
                    // The link only opens the page. The dialog stays up and no choice is recorded.
                    WebViewActivity.start(this@PrivacyPolicyUpdateActivity, linkUrl)
                }
            }).setConfirmButton(agreeText, object: LinkDialog.LinkActionCallback {
                override fun onAction(dialog: LinkDialog) {
                    if (from) {
                        val store = ServiceRegistry.getStoreApi()
                        // The token header is set on the shared HttpManager before the service is
                        // created, so the agreement request carries the current login token.
                        HttpManager.setHeader("token", store.token)
                        val params = HashMap<String, String>()
                        // "1" records agreement. The cancel button sends "0" through the same
                        // updateAgreement call.
                        params["agreementStatus"] = "1"
                        val service = RpcServiceHelper.createService(
                            MarketingMessageService::class.java,
                            this@PrivacyPolicyUpdateActivity,
                            params,
                            false
                        )
                        // handleResponse and onSuccess both route to handleAgreementResult, so the
                        // reply is handled by one piece of code whichever entry point the base
                        // callback uses.
                        service.updateAgreement(params, object :BaseResponseCallback<BaseResponse2>(){
                            override fun handleResponse(response: BaseResponse2) {
                                handleAgreementResult(response)
                            }
                            fun handleAgreementResult(value: BaseResponse2) {
                                // The base callback handles the reply in its own way first, and
                                // only then is the result checked.
                                super.handleResponse(value)
                                if (value.isSuccess) {
                                    // Signs the version given in the docId extra and falls back to
                                    // the stored preference version. For example, with no docId
                                    // extra and a stored version of 3, version 3 is signed.
                                    PrivacyNetManager.signPrivacy(ApplicationDelegate.getAppContext() as Context, intent.getIntExtra("docId", PrivacyPolicyPreferences.getInstance(this@PrivacyPolicyUpdateActivity.viewContext).version))
                                    PrivacyNetManager.setPopupShowing(false)
                                    dialog.dismiss()
                                    finish()
                                } else {
                                    // A failed reply with code 484 shows no toast, and any other
                                    // failure code shows the network error toast. In both cases
                                    // the dialog stays open, so the user can tap again.
                                    if (value.code != 484) {
                                        ToastUtils.showToast(this@PrivacyPolicyUpdateActivity.viewContext, R.string.dru_network_error)
                                    }
                                }

                            }

                            override fun onSuccess(value: BaseResponse2) {
                                handleAgreementResult(value)
                            }

                            // A transport failure also leaves the dialog open after the toast, so
                            // the user can retry.
                            override fun onFailure(exception: IOException) {
                                super.onFailure(exception)
                                ToastUtils.showToast(this@PrivacyPolicyUpdateActivity.viewContext, R.string.dru_network_error)
                            }

                        })
                    } else {
                        // Without the server step the choice is signed at once, with the same
                        // docId fallback as the server path.
                        PrivacyNetManager.signPrivacy(ApplicationDelegate.getAppContext() as Context, intent.getIntExtra("docId", PrivacyPolicyPreferences.getInstance(this@PrivacyPolicyUpdateActivity).version))
                        PrivacyNetManager.setPopupShowing(false)
                        dialog.dismiss()
                        finish()
                    }
                }
            }).setCancelButton(cancelText, object: LinkDialog.LinkActionCallback {
                override fun onAction(dialog: LinkDialog) {
                    if (from) {
                        val store = ServiceRegistry.getStoreApi()
                        HttpManager.setHeader("token", store.token)
                        val params = HashMap<String, String>()
                        params["agreementStatus"] = "0"
                        val service = RpcServiceHelper.createService(
                            MarketingMessageService::class.java,
                            this@PrivacyPolicyUpdateActivity,
                            params,
                            false
                        )
                        service.updateAgreement(params, object :BaseResponseCallback<BaseResponse2>(){
                            override fun handleResponse(response: BaseResponse2) {
                                handleAgreementResult(response)
                            }
                            fun handleAgreementResult(value: BaseResponse2) {
                                super.handleResponse(value)
                                if (value.isSuccess) {
                                    // Declining on the server path logs the user out and resets
                                    // the stored policy version to 0, so no signed version remains
                                    // for the next login.
                                    ServiceRegistry.getBizApi().logout(this@PrivacyPolicyUpdateActivity.viewContext)
                                    val privacyPolicyPreferences = PrivacyPolicyPreferences.getInstance(this@PrivacyPolicyUpdateActivity.viewContext)
                                    privacyPolicyPreferences.setVersion(0)
                                    PrivacyNetManager.setPopupShowing(false)
                                    dialog.dismiss()
                                    finish()
                                } else {
                                    if (value.code != 484) {
                                        ToastUtils.showToast(this@PrivacyPolicyUpdateActivity.viewContext, R.string.dru_network_error)
                                    }
                                }

                            }

                            override fun onSuccess(value: BaseResponse2) {
                                handleAgreementResult(value)
                            }

                            override fun onFailure(exception: IOException) {
                                super.onFailure(exception)
                                ToastUtils.showToast(this@PrivacyPolicyUpdateActivity.viewContext, R.string.dru_network_error)
                            }

                        })
                    } else {
                        // On the local path, declining signs nothing. It broadcasts the exit
                        // action instead, and then closes.
                        sendExitBroadcast()
                        PrivacyNetManager.setPopupShowing(false)
                        dialog.dismiss()
                        finish()
                    }
                }
            })
        builder.build().showIfAlive(this)
    }

    /**
     * 拒绝隐私协议后发送退出应用的广播
     */
    fun sendExitBroadcast() {
        // The broadcast carries only the action string and no extras.
        val intent = Intent()
        intent.action = "com.didi.drivingrecorder.exit"
        sendBroadcast(intent)
    }

}
