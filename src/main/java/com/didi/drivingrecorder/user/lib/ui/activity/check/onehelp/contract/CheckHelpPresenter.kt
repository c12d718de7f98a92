/*
 * Drives a check-help action against the server. onStart posts a start request (action 1) built
 * from the view's black-box data, and a successful reply with a non-empty actionId stores that id
 * and starts polling for the result. Each query reply or network failure schedules the next query
 * one second later through the Handler, until the result equals 1 and the loading indicator is
 * hidden. The polling flag gates both query callbacks so onRetry can stop the loop. onFinish sends
 * the stop request (action 0), clears pending messages and drops the handler and view, so later
 * callbacks find nulls and do nothing.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.check.onehelp.contract

import android.os.Handler
import android.os.Message
import com.didi.dr.util.AppLogger
import com.didi.drivingrecorder.net.http.BaseResponseCallback
import com.didi.drivingrecorder.user.lib.R
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker
import com.didi.drivingrecorder.user.lib.biz.net.RpcServiceHelper
import com.didi.drivingrecorder.user.lib.biz.net.UserApi
import com.didi.drivingrecorder.user.lib.biz.net.request.CheckHelpActionRequest
import com.didi.drivingrecorder.user.lib.biz.net.response.CheckHelpActionResponse
import com.didi.drivingrecorder.user.lib.biz.net.response.CheckHelpResultResponse
import com.didi.drivingrecorder.user.lib.ui.activity.check.onehelp.OneDetectionActivity
import java.io.IOException

class CheckHelpPresenter(private var view: OneHelpContract.OneHelpView?) :
    OneHelpContract.OneHelpListener {
    /**
     * Id returned by a successful start request, sent as the actionId parameter of every result
     * query.
     */
    private var actionId: String? = null
    /**
     * Set true only after the start request succeeds; both query callbacks drop their reply while
     * it is false.
     */
    private var polling = false

    private val pollMessageWhat = 1

    // 收到轮询消息时重新查询检测结果
    private var handler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == pollMessageWhat) {
                // Clears any other queued poll so that only one query is in flight per tick.
                handler?.removeMessages(pollMessageWhat)
                queryResult()
            }
        }
    }

    override fun onStart() {
        // Does nothing once onFinish has released the view.
        val v = view ?: return

        val param = v.getBlackBoxData()

        val request = CheckHelpActionRequest()
        request.deviceId = param?.deviceId
        request.plateNumber = param?.plateNumber
        // 1 starts the action here; endAction sends 0 to stop it.
        request.action = 1

        v.showLoadingRes(R.string.loading)
        AppLogger.info(OneDetectionActivity.TAG, "startAction")
        RpcServiceHelper.createService(
            UserApi::class.java, v.hostContext, request, false
        ).postCheckHelpAction(request, object : BaseResponseCallback<CheckHelpActionResponse>() {
            override fun handleResponse(response: CheckHelpActionResponse?) {
                super.handleResponse(response)
                view?.dismissLoading()
                val data = response?.data
                // All three checks must pass, otherwise the start-failure message is shown and no
                // polling begins.
                if (response?.isSuccess == true && data != null && data.actionId.isNullOrEmpty().not()) {
                    actionId = data.actionId
                    view?.showLoading()
                    // Set before the first query so that its reply is not discarded by the polling
                    // check.
                    polling = true
                    queryResult()
                } else {
                    view?.showError(view?.hostContext?.resources?.getString(R.string.one_help_start_action_fail))
                }
            }

            override fun onFailure(e: IOException) {
                super.onFailure(e)
                view?.dismissLoading()
                view?.showError(view?.hostContext?.resources?.getString(R.string.one_help_start_action_fail))
            }
        })
        // Tracked on every onStart call, whatever the request's outcome.
        EventTracker.trackEvent("iov_app_safe_help_detect_start_ck")
    }

    private fun queryResult() {
        val v = view ?: return
        val map = HashMap<String, String>()
        map["actionId"] = actionId.orEmpty()
        AppLogger.info(OneDetectionActivity.TAG, "requestResult:$actionId")
        RpcServiceHelper.createService(
            UserApi::class.java,
            v.hostContext,
            map,
            false
        ).getCheckHelpResult(map, object : BaseResponseCallback<CheckHelpResultResponse>() {
            override fun handleResponse(response: CheckHelpResultResponse?) {
                super.handleResponse(response)
                // Replies that arrive after onRetry are ignored, so a stopped loop is not
                // restarted.
                if (polling.not()) {
                    return
                }
                AppLogger.info("CheckHelpPresenter", "success:${response?.data?.result}    actionId:$actionId")
                // Any value other than 1, including a null response or data, schedules another
                // query; for example, result 0 leads to a new query 1000 ms later.
                if (response?.data?.result != 1) {
                    handler?.sendEmptyMessageDelayed(pollMessageWhat, 1000)
                } else {
                    view?.hideLoading()
                }
            }

            override fun onFailure(e: IOException) {
                super.onFailure(e)
                if (polling.not()) {
                    return
                }
                AppLogger.info("CheckHelpPresenter", "onFailure  actionId:$actionId")
                // A failed query is retried at the same one-second interval, with no retry count.
                handler?.sendEmptyMessageDelayed(pollMessageWhat, 1000)
            }
        })
    }

    /**
     * Only stops the loop: the delayed message is removed and any reply still in flight is
     * ignored.
     */
    override fun onRetry() {
        handler?.removeMessages(pollMessageWhat)
        polling = false
    }

    /**
     * Sends the stop request with an empty callback, so its result is not handled.
     */
    fun endAction() {
        val v = view ?: return
        val param = v.getBlackBoxData()
        val request = CheckHelpActionRequest()
        request.deviceId = param?.deviceId
        request.plateNumber = param?.plateNumber
        request.action = 0
        AppLogger.error(OneDetectionActivity.TAG, "endAction")
        RpcServiceHelper.createService(
            UserApi::class.java,
            v.hostContext,
            request,
            false
        ).postCheckHelpAction(request, object : BaseResponseCallback<CheckHelpActionResponse>() {})
    }

    override fun onFinish() {
        // Must run before view is cleared, because endAction reads the black-box data and context
        // from the view.
        endAction()
        handler?.removeCallbacksAndMessages(null)
        handler = null
        view = null
    }
}
