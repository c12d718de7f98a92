/*
 * Loads the paged list of help records for an optional device and passes each result to the view.
 * A call to refresh() or loadMore() goes to fetchPage(), which builds the request and calls the
 * remote list service. The callback then updates the shared paging fields, nextPage and hasMore,
 * before calling the view. Call refresh() first: until a successful response sets hasMore,
 * loadMore() does nothing.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.onehelp.presenter

import com.didi.dr.util.AppLogger
import com.didi.drivingrecorder.net.http.BaseResponseCallback
import com.didi.drivingrecorder.user.lib.R
import com.didi.drivingrecorder.user.lib.biz.net.RpcServiceHelper
import com.didi.drivingrecorder.user.lib.biz.net.UserApi
import com.didi.drivingrecorder.user.lib.biz.net.request.OneHelpListRequest
import com.didi.drivingrecorder.user.lib.biz.net.response.Device
import com.didi.drivingrecorder.user.lib.biz.net.response.OneHelpListResponse
import com.didi.unifylogin.core.ServiceRegistry
import java.io.IOException

/**
 * <p>Description: (第一时间求助列表presenter)
 */

class OneHelpListPresenter(
    private val view: OneHelpContract.OneHelpView,
    private val device: Device?
): OneHelpContract.OneHelpPresenter {

    private val pageSize = 20
    /**
     * Set from the server's nextPage on each successful response and used by loadMore() as the
     * page to request.
     */
    private var nextPage = 0
    /**
     * True only while the last response's pageNum was below its total page count.
     */
    private var hasMore = false

    override fun refresh() {
        // Always asks for page 1; the paging fields are only overwritten once the response
        // arrives.
        fetchPage(true, 1)
    }

    override fun loadMore() {
        // Without this check a load past the last page would be sent.
        if (hasMore)
            fetchPage(true, nextPage)
    }

    private fun fetchPage(silent: Boolean, page: Int) {
        AppLogger.info(TAG, "fetchWorkOrder:$page")
        // When silent is true, no loading indicator is shown or dismissed; refresh() and
        // loadMore() both pass true.
        if (!silent) {
            view.showLoading(
                view.hostContext.getString(R.string.loading)
            )
        }
        val req = OneHelpListRequest().apply {
            pageNum = page
            pageSize = this@OneHelpListPresenter.pageSize
            jsUid = ServiceRegistry.getStoreApi().uid
            // With no device, the device id and plate number are left unset on the request.
            device?.let {
                deviceId = it.deviceId
                plateNumber = it.plateNumber
            }
        }
        RpcServiceHelper.createService(
            UserApi::class.java,
            view.hostContext, req, false
        ).getOneHelpList(req, object: BaseResponseCallback<OneHelpListResponse?>() {
            override fun handleResponse(response: OneHelpListResponse?) {
                if (!silent)
                    view.dismissLoading()
                val data = response?.data
                if (response != null && response.isSuccess && data != null && data.list != null
                ) {
                    val current = data.pageNum
                    nextPage = data.nextPage
                    // Example: pageNum 2 of pages 3 gives true; pageNum 3 of pages 3 gives false,
                    // so further loadMore() calls are ignored.
                    hasMore = (current < data.pages)
                    // Only entries whose data field is "1", "2" or "3" reach the view; others are
                    // dropped.
                    val list = data.list.filter { it.data in listOf("1", "2", "3") }
                    view.showList(current, hasMore, list)

                } else {
                    // A null response, a failure flag, or missing data or list all end here, using
                    // the server message when there is one.
                    view.showError(response?.message ?: view.hostContext.resources.getString(
                        R.string.common_request_failed))
                }
            }

            override fun onFailure(exception: IOException) {
                if (!silent) {
                    view.dismissLoading()
                }
                // The paging fields are left unchanged on a network failure, so a later loadMore()
                // retries the same page.
                view.showError(view.hostContext.resources.getString(R.string.common_network_error))
            }
        })
    }

    companion object {
        private const val TAG = "OneHelpListPresenter"
    }
}
