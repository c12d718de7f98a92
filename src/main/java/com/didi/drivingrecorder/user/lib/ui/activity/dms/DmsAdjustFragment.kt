/*
 * Runs a camera adjustment screen in these steps. onActivityCreated asks the backend about an
 * order for the host's plate number, and only a zero order status goes on to open the message
 * socket. Once connected, the view is reset and the presenter is asked for a camera picture. The
 * presenter answers through the CameraCheckListener callbacks, which store and show the photo and,
 * after the user taps the right button, record a prediction result. Two fields drive the bottom
 * buttons: currentState for the right one and nextAction for the left one, changed only by the
 * prediction callbacks and the left button's reset.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.dms

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.didi.dr.connection.model.IpPortInfo
import com.didi.dr.message.ConnectionStatusListener
import com.didi.dr.message.MessageManager
import com.didi.drivingrecorder.net.http.BaseResponseCallback
import com.didi.drivingrecorder.user.lib.R
import com.didi.drivingrecorder.user.lib.biz.net.RpcServiceHelper
import com.didi.drivingrecorder.user.lib.biz.net.SelfTestService
import com.didi.drivingrecorder.user.lib.biz.net.response.CheckInOrderResponse
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectBizManager
import com.didi.drivingrecorder.user.lib.jsbridge.response.GetCameraPhotoResponse
import com.didi.drivingrecorder.user.lib.ui.activity.check.camera.detection.CameraDetectionContract
import com.didi.drivingrecorder.user.lib.ui.activity.check.camera.detection.CameraDetectionPresenterImpl
import com.didi.drivingrecorder.user.lib.ui.base.fragment.BaseFragment
import com.didi.drivingrecorder.user.lib.utils.DialogUtil
import com.didi.drivingrecorder.user.lib.widget.dialog.NewCommonDialog
import com.didi.drivingrecorder.user.lib.widget.view.BlackBoxImageView
import com.didi.drivingrecorder.user.lib.widget.view.BlackBoxProgressBar
import com.didi.drivingrecorder.user.lib.widget.view.TitleBar
import java.io.IOException

/**
 * Every cast of activity assumes DMS_AdjustActivity and would throw ClassCastException under
 * another host. As CameraCheckListener it receives the presenter's photo and prediction results
 * through the show* callbacks below.
 */
class DmsAdjustFragment : BaseFragment(),CameraCheckListener {

    private val logTag = "DMS_AdjustFragment"
    /**
     * Values 0 to 2 are only stored in currentState and 10 to 11 only in nextAction, so each when
     * block matches only its own field's values.
     */
    val stateIdle = 0 //初始化状态
    val stateFailed = 1 //失败状态
    val stateSuccess = 2 //成功状态
    val stateRetry = 10
    val stateAppointment = 11

    /**
     * Read by the right button: idle requests a prediction, failed opens the maintenance dialog,
     * success leaves the screen. Set by showPredictSuccess and showPredictFailure, and reset to
     * idle by the left button.
     */
    var currentState = stateIdle //当前所处状态
    /**
     * Read by the left button: retry goes back, appointment reconnects and resets the screen; only
     * showPredictFailure sets it to appointment.
     */
    var nextAction = stateRetry //下一步动作
    /**
     * Lazy because getString needs an attached fragment; the first read happens in initViews.
     */
    val string_adjustOk by lazy { getString(R.string.dms_fragment_adjust_OK) }
    val string_adjustReturnHome by lazy { getString(R.string.dms_fragment_adjust_return) } //底部左侧按钮文字

    /**
     * Created in onAttach, so it exists before onViewCreated or onActivityCreated use it; released
     * in onDestroy.
     */
    lateinit var presenter : CameraDetectionContract.CameraDetectionPresenter
    /**
     * Last photo from showPhotoSuccess, cleared by resetView. While null, the right button cannot
     * predict and showPhotoFailure hides the image.
     */
    var cameraResponse:GetCameraPhotoResponse ?= null
        private set
    /**
     * Bitmap last passed to showPicture; it is recycled when the next one arrives, so this field
     * keeps only one captured bitmap.
     */
    private var currentBitmap:Bitmap ?= null

    companion object {
        private var dataKey = "blackBoxData"

        /**
         * Returns the companion's key string, the same for every instance.
         */
        fun getDataKey(): String {
            return dataKey
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Passing this fragment makes it the receiver of the presenter's callbacks.
        presenter = CameraDetectionPresenterImpl(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dms_adjust_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    /**
     * Sends the host's plate number, or an empty string when it is null, and branches on the
     * reply. Data with orderStatus 0 leads to connectSocket, any other status shows the exit
     * dialog, missing data toasts the server message, and a network failure toasts a generic
     * error. Every branch dismisses the loading shown at the start.
     */
    private fun checkOrder() {
        showLoadingRes(R.string.loading)
        val params = hashMapOf<String, String>()
        val act = activity as DMS_AdjustActivity
        params.put("plateNumber", act.getPlateNumber().orEmpty())

        val service = RpcServiceHelper.createService(SelfTestService::class.java,
                activity, params, false)
        (service as SelfTestService).queryOrderOrOnline(params,
                object : BaseResponseCallback<CheckInOrderResponse>() {
                    override fun handleResponse(response: CheckInOrderResponse) {
                        super.handleResponse(response)
                        if (response!!.data != null) {
                            val checkInOrderResp = response!!.data
                            // For example orderStatus 0 continues to the camera, while 1 or any
                            // other non-zero value ends at showExitDialog.
                            if (checkInOrderResp.orderStatus == 0) {
                                dismissLoading()
                                connectSocket()
                            } else {
                                dismissLoading()
                                showExitDialog()
                            }
                        } else {
                            dismissLoading()
                            showToast(response!!.message)
                        }
                    }

                    override fun onFailure(e: IOException) {
                        super.onFailure(e)
                        dismissLoading()
                        showToastRes(R.string.common_network_error)
                    }
                })
    }

    /**
     * The dialog has only a right button, and its callback finishes the host activity, so a
     * non-zero order status closes the whole screen. Skipped when the fragment is detached.
     */
    private fun showExitDialog() {
        if (activity != null) {
            NewCommonDialog.NewCommonDialogBuilder(activity).setTitle(getString(R.string.check_in_order_dialog_title))
                    .setContent(getString(R.string.check_in_order_dialog_content))
                    .setRightText(getString(R.string.dialog_btn_know))
                    .setRightCallback(object : NewCommonDialog.LeftClickCallback {
                        override fun onClick() {
                            (activity as DMS_AdjustActivity).finish()
                        }
                    }).build().show()
        }

    }

    /**
     * If the shared MessageManager already reports a connection, the picture is requested at once.
     * Otherwise a connect is started and its result arrives later through messageListener; any
     * exception while connecting is handled like a failed connection.
     */
    private fun connectSocket() {
        val manager = MessageManager.getInstance(activity)
        if (manager.isConnected) {
            restartAdjust() //已经连接socket啦，可以直接重新调整，不用再连接啦~~@！
        } else {
            //未连接成功，连接socket
            try {
                // Disconnect before connect so every attempt starts from a closed socket. The
                // listener is added before connect so the first status callback reaches it.
                MessageManager.getInstance(activity).disconnect()
                val connectBizManager = ConnectBizManager.getInstance()
                val connectLog = connectBizManager.connectLog
                MessageManager.getInstance(activity).addListener(messageListener)
                // The host comes from ConnectBizManager's connectLog and the port is fixed at
                // 8080.
                MessageManager.getInstance(activity).connect(IpPortInfo(connectLog, 8080))
            } catch (e: Exception) {
                e.printStackTrace()
                onConnectFailed()
            }
        }
    }

    /**
     * Handles one status event per connect attempt. Each callback schedules its UI work on the
     * main looper, so view updates run on the main thread whatever thread delivers the event, then
     * calls startListening, which removes this listener; connectSocket adds it again on the next
     * attempt.
     */
    val messageListener = object : ConnectionStatusListener {
        override fun onConnected() {
            Handler(Looper.getMainLooper()).post {
                // The connect may finish after the view is destroyed, and resetView calls
                // requireView, which would then throw; this check skips the restart instead.
                if (view != null) {
                    restartAdjust() //重新调整
                }
            }
            startListening()
        }

        // Any status change is treated as a failure; status and msg are not inspected.
        override fun onStatusChanged(status: Int, msg: String?) {
            Handler(Looper.getMainLooper()).post {
                onConnectFailed()
            }
            startListening()
        }

        override fun onDisconnected() {
            Handler(Looper.getMainLooper()).post {
                onConnectFailed()
            }
            startListening()
        }
    }

    //在子线程中移除连接状态监听
    private fun startListening() {
        // The removal runs on a newly started thread, and any exception from it is only printed.
        object : Thread() {
            override fun run() {
                try {
                    MessageManager.getInstance(activity).removeListener(messageListener)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }.start()
    }

    /**
     * Closes the socket after telling the user, so the next connectSocket finds no connection and
     * takes the connect branch again.
     */
    private fun onConnectFailed() {
        dismissLoading()
        showToastRes(R.string.socket_connect_fail)
        MessageManager.getInstance(activity).disconnect()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        checkOrder() //检查预约
    }

    /**
     * Reached from connectSocket directly or from messageListener after a successful connect;
     * clears the previous photo and asks for a fresh one.
     */
    private fun restartAdjust() {
        resetView()//初始化视图
    }

    private fun resetView() {
        // Clearing the photo first keeps the right button from predicting on a stale picture until
        // showPhotoSuccess delivers a new one.
        cameraResponse = null
        requireView().findViewById<TextView>(R.id.text_load_state).text = ""
        requireView().findViewById<ImageView>(R.id.image_center).visibility = View.GONE
        // Any running capture is stopped before the new picture request, so two captures are not
        // started at once.
        presenter.stopCapture()
        presenter.getDMSCameraPic(true)
    }

    /**
     * Runs from onViewCreated, so requireView() already returns the inflated layout. Sets the
     * fixed texts and wires the three buttons to the state fields.
     */
    private fun initViews(view: View) {
        //设置公共标题
        requireView().findViewById<TitleBar>(R.id.title_bar).leftImageView.visibility = View.INVISIBLE
        requireView().findViewById<TitleBar>(R.id.title_bar).titleText.visibility = View.VISIBLE
        requireView().findViewById<TitleBar>(R.id.title_bar).rightText.visibility = View.VISIBLE
        requireView().findViewById<TitleBar>(R.id.title_bar).titleText.text =
                getString(R.string.dms_adjust_title)
        requireView().findViewById<TitleBar>(R.id.title_bar).rightText.text =
                getString(R.string.dms_fragment_adjust_exit)
        //设置视图内容
        requireView().findViewById<TextView>(R.id.text_auto_hint).text =
                getString(R.string.dms_fragment_adjust_tips)
        //设置底部左侧按钮按钮文字
        requireView().findViewById<TextView>(R.id.text_retry).text = string_adjustReturnHome
        //设置底部右侧按钮文字
        requireView().findViewById<TextView>(R.id.text_next).text = string_adjustOk
        requireView().findViewById<ImageView>(R.id.image_avatar).setBackgroundResource(R.drawable.dms_picture_shade)
        requireView().findViewById<BlackBoxProgressBar>(R.id.progress_bar).visibility = View.GONE

        requireView().findViewById<TextView>(R.id.text_example).setOnClickListener {
            (activity as DMS_AdjustActivity).showSampleFragment()
        }
        //退出按钮
        requireView().findViewById<TitleBar>(R.id.title_bar).rightText.setOnClickListener {
            (activity as DMS_AdjustActivity).onBackPressed()
        }
        //底部左侧按钮点击事件
        requireView().findViewById<TextView>(R.id.text_retry).setOnClickListener {
            // After a failed prediction this button holds stateAppointment and reconnects. It then
            // restores the idle state and default labels and hides the result area, matching what
            // initViews set up.
            when (nextAction) {
                stateRetry -> (activity as DMS_AdjustActivity).onBackPressed()
                stateAppointment -> {
                    connectSocket()
                    currentState = stateIdle
                    nextAction = stateRetry
                    requireView().findViewById<TextView>(R.id.text_retry).text = string_adjustReturnHome//设置文字
                    requireView().findViewById<TextView>(R.id.text_next).text = string_adjustOk//设置文字
                    requireView().findViewById<TextView>(R.id.text_result_hint).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.layout_result).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.text_auto_hint).text = getString(R.string.dms_fragment_adjust_tips)
                    requireView().findViewById<BlackBoxImageView>(R.id.blackbox_imageview).setState(4)
                }
            }
        }
        //底部右侧按钮点击事件
        requireView().findViewById<TextView>(R.id.text_next).setOnClickListener {
            // In stateIdle a prediction is requested only if a photo was received; without one the
            // tap just stops capture and the state stays idle.
            when (currentState) {
                stateIdle -> {
                    //点击判断
                    presenter.stopCapture()
                    if (cameraResponse != null) {
                        val act = activity as DMS_AdjustActivity
                        presenter.predictBackPic(cameraResponse!!, act.getBlackBoxData())
                    }
                }
                stateFailed -> DialogUtil.showSingleButtonDialog(
                        activity as DMS_AdjustActivity,
                        R.string.maintain_title,
                        R.string.maintain_msg,
                        R.string.dialog_btn_know
                ) { }
                stateSuccess -> (activity as DMS_AdjustActivity).onBackPressed()
            }
        }
    }

    /**
     * The response is asserted non-null, so a null response here throws instead of being ignored.
     */
    override fun showPhotoSuccess(response: GetCameraPhotoResponse?) {
        Log.i(logTag, "onGetPicSuccess")
        requireView().findViewById<TextView>(R.id.text_load_state).text = ""
        cameraResponse = response!!
        showPicture(response.filePath, response.bitmap)//展示图片
    }

    /**
     * 展示图片
     */
    private fun showPicture(filePath: String, bitmap: Bitmap) {//展示原图
        requireView().findViewById<ImageView>(R.id.image_center).visibility = View.VISIBLE
        if (bitmap != null) {
            requireView().findViewById<ImageView>(R.id.image_center).setImageBitmap(bitmap)
        } else if (!TextUtils.isEmpty(filePath)) {
            // Both Glide caches are skipped so each load reads the file again, even when the path
            // repeats.
            Glide.with(activity!!).load(filePath).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(requireView().findViewById<ImageView>(R.id.image_center))
        }
        //回收旧资源
        if (currentBitmap != null) {
            // The old bitmap is recycled only after the new one is set on the ImageView.
            recycleBitmap(currentBitmap!!)
        }
        currentBitmap = bitmap
    }

    /**
     * Errors from recycle() are printed and swallowed, so a failed release does not stop the new
     * picture from showing.
     */
    private fun recycleBitmap(bitmap: Bitmap) {
        try {
            bitmap.recycle()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Joins title and msg with the platform line separator and styles only the title: bold, the
     * given color and 18dp size over [0, title length). For example title "Pass" with msg "" gives
     * "Pass" plus a separator, with spans covering indexes 0 to 4. The bold span is inclusive at
     * its start, so text inserted before the title would also be bold.
     */
    private fun buildHintText(title: String, msg: String?, resultColor: Int): SpannableString {
        val builder = StringBuilder()
        builder.append(title)
                .append(System.getProperty("line.separator"))
                .append(msg)
        val spannableString = SpannableString(builder.toString())
        val boldSpan = StyleSpan(Typeface.BOLD)
        val colorSpan = ForegroundColorSpan(resultColor)
        val sizeSpan = AbsoluteSizeSpan(18, true)
        val titleLength = title.toString().length
        spannableString.setSpan(boldSpan, 0, titleLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(colorSpan, 0, titleLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(sizeSpan, 0, titleLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * Moves to stateSuccess. The left button is hidden, the right button becomes the complete
     * button that leaves the screen, and the pass hint replaces the auto hint; msg is not shown.
     */
    override fun showPredictSuccess(msg: String?) {

        requireView().findViewById<TextView>(R.id.text_retry).isClickable = false//设置不可点击
        requireView().findViewById<TextView>(R.id.text_next).text =
                getString(R.string.dms_fragment_adjust_complete)
        requireView().findViewById<TextView>(R.id.text_load_state).text = ""
        requireView().findViewById<TextView>(R.id.text_result_hint).visibility = View.VISIBLE

        val tips = getString(R.string.dms_fragment_adjust_pass)
        requireView().findViewById<TextView>(R.id.text_result_hint).text =
                buildHintText(tips, "", resources.getColor(R.color.text_666))

        requireView().findViewById<TextView>(R.id.text_retry).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.layout_result).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.text_auto_hint).visibility = View.GONE

        currentState = stateSuccess

        requireView().findViewById<BlackBoxImageView>(R.id.blackbox_imageview).setState(3)
    }

    /**
     * Only clears the image and toasts when no photo has arrived since the last reset; once a
     * photo is stored, later failures leave it on screen.
     */
    override fun showPhotoFailure(response: GetCameraPhotoResponse?) {
        Log.i(logTag, "onGetPicFail")
        if (cameraResponse == null) {
            requireView().findViewById<ImageView>(R.id.image_center).visibility = View.GONE
            showToastRes(R.string.camera_detection_pic_error_retry)
        }

    }

    /**
     * Moves to stateFailed with nextAction stateAppointment, so the left button will reconnect and
     * retry and the right button will open the maintenance dialog. The presenter's msg is shown
     * under the detection error title.
     */
    override fun showPredictFailure(msg: String?) {
        requireView().findViewById<TextView>(R.id.text_load_state).text = ""
        requireView().findViewById<TextView>(R.id.text_retry).text =
                getString(R.string.dms_fragment_adjust_retry_adjust)
        requireView().findViewById<TextView>(R.id.text_next).text =
                getString(R.string.dms_fragment_adjust_make_appointment)
        val text = getString(R.string.dms_fragment_adjust_detection_error)
        requireView().findViewById<TextView>(R.id.text_result_hint).text =
                buildHintText(text, msg, resources.getColor(R.color.text_666))
        requireView().findViewById<TextView>(R.id.text_auto_hint).text = ""

        currentState = stateFailed
        nextAction = stateAppointment
        requireView().findViewById<RelativeLayout>(R.id.layout_result).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.text_result_hint).visibility = View.VISIBLE
        requireView().findViewById<BlackBoxImageView>(R.id.blackbox_imageview).setState(4)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter created in onAttach, and the connect listener if no event came.
        MessageManager.getInstance(activity).removeListener(messageListener)
        presenter.release()
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * Shows the base class loading and also the host activity's; the null check covers calls that
     * arrive after the fragment is detached.
     */
    override fun showLoading(msg: String?) {
        super.showLoading(msg)
        if (activity != null) {
            val act = activity as DMS_AdjustActivity
            act.showLoading(msg)
        }
    }

    /**
     * Hides the host activity's loading along with the base class one, with the same null check as
     * showLoading.
     */
    override fun dismissLoading() {
        super.dismissLoading()
        if (activity != null) {
            (activity as DMS_AdjustActivity).dismissLoading()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
