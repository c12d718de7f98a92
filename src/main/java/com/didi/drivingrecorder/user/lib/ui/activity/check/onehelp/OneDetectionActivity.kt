/*
 * Runs a one-tap detection screen: onCreate starts the presenter, which calls back showLoading,
 * hideLoading or showError to move the screen between idle, countdown, success and fail states.
 * The countdown and the overall timeout run as messages on one Handler that is created before the
 * presenter and cleared before each new start. A countdown that runs out, a request error or a
 * timeout ends in a dialog or in finishWithResult, which opens the result page and records how the
 * user left. releaseResources stops the presenter and drops the handler, so later countdown or
 * timeout posts do nothing.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.check.onehelp

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.didi.dr.util.AppLogger
import com.didi.drivingrecorder.user.lib.R
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker
import com.didi.drivingrecorder.user.lib.biz.common.ThreadPools
import com.didi.drivingrecorder.user.lib.biz.model.BlackBoxData
import com.didi.drivingrecorder.user.lib.ui.activity.check.CheckBaseActivity
import com.didi.drivingrecorder.user.lib.ui.activity.check.onehelp.contract.CheckHelpPresenter
import com.didi.drivingrecorder.user.lib.ui.activity.check.onehelp.contract.OneHelpContract
import com.didi.drivingrecorder.user.lib.ui.activity.check.result.BlackBoxResultActivity
import com.didi.drivingrecorder.user.lib.ui.activity.main.MainActivity
import com.didi.drivingrecorder.user.lib.utils.DensityUtil
import com.didi.drivingrecorder.user.lib.utils.ScreenUtils
import com.didi.drivingrecorder.user.lib.utils.StatusBarUtils2
import com.didi.drivingrecorder.user.lib.widget.dialog.NewCommonDialog
import com.didi.drivingrecorder.user.lib.widget.view.BlackBoxImageView
import com.didi.drivingrecorder.user.lib.widget.view.BlackBoxProgressBar
import com.didi.drivingrecorder.user.lib.widget.view.TitleBar
import java.io.Serializable

class OneDetectionActivity : CheckBaseActivity(), OneHelpContract.OneHelpView {

    /**
     * Set in onCreate and nulled by releaseResources; every use goes through a safe call, so
     * nothing reaches the presenter after release.
     */
    private var presenter: OneHelpContract.OneHelpListener? = null

    private lateinit var titleBar: TitleBar
    private lateinit var progressBar: BlackBoxProgressBar
    private lateinit var imageView: BlackBoxImageView
    private lateinit var resultTitleView: TextView
    private lateinit var resultDetailView: TextView
    private lateinit var nextButton: TextView
    /**
     * Nullable so that releaseResources can drop it; once it is null, no tick or timeout can be
     * posted again.
     */
    private var handler: Handler? = null
    /**
     * Holds one of the STATE_ constants; finishWithResult reads it to decide whether to mark the
     * one-help check as successful.
     */
    private var state: Int = STATE_IDLE

    /**
     * 进入页面时间
     */
    private var startTime: Long = 0L

    /**
     * 检测成功时间
     */
    private var successTime: Long = 0L


    companion object {
        val TAG = "OneDetectionTag"
        /**
         * Measured from the latest showLoading, and longer than the countdown, so it fires only if
         * nothing else clears the handler first.
         */
        private const val TIMEOUT_MS = 60_000L
        /**
         * The first tick shows this value, and the countdown ends on the tick that carries -1,
         * about 21 seconds later.
         */
        private const val COUNTDOWN_SECONDS = 20
        private const val MSG_COUNTDOWN = 1
        private const val MSG_TIMEOUT = 2
        val STATE_IDLE = 0
        private const val STATE_COUNTDOWN = 1
        private const val STATE_SUCCESS = 2
        val STATE_FAIL = 3

        fun start(context: Context, blackBoxData: BlackBoxData?) {
            val intent = Intent(context, OneDetectionActivity::class.java)
            // The cast lets a null BlackBoxData be passed as a null extra.
            intent.putExtra("black_box_data", blackBoxData as Serializable?)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_one_detection_layout)
        StatusBarUtils2.setStatusBarStyle(this)
        initViews()
        initHandler()
        presenter = CheckHelpPresenter(this)
        // Idle is applied before detection starts, so the title, detail text and button begin
        // empty and hidden.
        updateState(STATE_IDLE)
        startTime = System.currentTimeMillis();
        startDetection()

    }

    private fun initHandler() {
        // Created on the thread that runs onCreate, so its messages update views on that same
        // thread.
        handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                // Messages that arrive after finish() are dropped, so they cannot start dialogs or
                // reports on a closing screen.
                if (isFinishing) {
                    return
                }
                when (msg.what) {
                    MSG_COUNTDOWN -> {
                        val time = (msg.obj as Int)
                        AppLogger.info(TAG, "timeLeft:" + time)
                        resultTitleView.text = buildCountdownTip(time)
                        // With a start of 20, the ticks show 20 down to 0, and the tick for -1
                        // ends the countdown. It resets to idle, which clears the tip, and then
                        // shows the dialog and sends a failure report. A pending MSG_TIMEOUT stays
                        // queued until a dialog choice clears the handler.
                        if (time < 0) {
                            updateState(STATE_IDLE)
                            presenter?.onRetry()
                            showCountdownOverDialog()
                            sendResultReport(false)
                        } else {
                            // Each tick queues the next one 1 s later with one less second.
                            postCountdownTick(time - 1, true)
                        }
                    }
                    MSG_TIMEOUT -> {
                        AppLogger.error(TAG, "timeout")
                        // Leaves through the same path as the button, with "timeout" as the
                        // recorded text.
                        finishWithResult("timeout")
                    }
                }
            }
        }
    }

    private fun initViews() {
        titleBar = findViewById(R.id.title_bar)
        titleBar.hideLeftImage()
        titleBar.setTitleText(R.string.one_help_page_name)
        titleBar.setRightText(R.string.check_quit)
        progressBar = findViewById(R.id.progress_bar)
        progressBar.setDoneStepState(
            getBlackBoxData().isStepOneDone(),
            getBlackBoxData().isStepTwoDone(),
            getBlackBoxData().isStepThreeDone()
        )
        nextButton = findViewById(R.id.text_next)
        resultDetailView = findViewById(R.id.text_result_detail)
        imageView = findViewById(R.id.blackbox_imageview)
        imageView = findViewById<View>(R.id.blackbox_imageview) as BlackBoxImageView
        resultTitleView = findViewById(R.id.detect_result_title)

        titleBar.setRightTextClick(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onBackPressed()
            }
        })

        nextButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The button's visible label is sent as the button text in the analytics event.
                finishWithResult(nextButton.text.toString())
            }
        })


        val imageHead = findViewById<ImageView>(R.id.image_head)
        val drawable: Drawable = resources.getDrawable(R.drawable.heihe_bg_onedect)
        val scaledWidth: Int = ScreenUtils.getScreenWidth(this)
        // Keeps the header at the drawable's aspect ratio across the full screen width. For
        // example, a 750×500 drawable on a 1080 px screen gives a height of 1080·500/750 = 720.
        val scaledHeight = scaledWidth * drawable.intrinsicHeight / drawable.intrinsicWidth
        val imageLayoutParams = imageHead.getLayoutParams()
        imageLayoutParams?.height = scaledHeight

        val drawable2: Drawable = resources.getDrawable(R.drawable.heihe_lv)
        val imageViewLayoutParams =
            imageView.getLayoutParams() as ViewGroup.MarginLayoutParams
        // A negative margin of half the heihe_lv drawable's height plus 10 dp pulls the image view
        // up over the header.
        imageViewLayoutParams.topMargin =
            -(drawable2.intrinsicHeight) / 2 - DensityUtil.dp2px(this, 10f)
    }

    override fun onBackPressed() {
        showQuitDialog(object : NewCommonDialog.RightClickCallback {
            // Only the dialog's right button records the exit, and it uses the title bar's text as
            // the button label.
            override fun onClick() {
                val resultTitle = titleBar.titleText.text.toString()
                trackDetection(resultTitle)
            }
        })
    }

    /**
     * 切换状态
     */
    fun updateState(newState: Int) {
        state = newState
        // Idle and countdown both mark the current step as OK; only fail marks it as not OK.
        // Countdown leaves the title alone because the countdown ticks write it.
        if (newState == STATE_IDLE) {
            progressBar.setCurrentStepOk(true)
            imageView.setState(1)
            resultTitleView.text = ""
            resultDetailView.text = ""
            nextButton.visibility = View.GONE
        } else if (newState == STATE_COUNTDOWN) {
            progressBar.setCurrentStepOk(true)
            imageView.setState(1)
            resultDetailView.setText(R.string.one_help_tip_desc)
            nextButton.visibility = View.GONE
        } else if (newState == STATE_SUCCESS) {
            progressBar.setCurrentStepOk(true)
            imageView.setState(3)
            resultTitleView.setText(R.string.one_help_success_title)
            resultDetailView.text = ""
            nextButton.visibility = View.VISIBLE
            nextButton.setText(R.string.one_help_btn_check_report)
        } else if (newState == STATE_FAIL) {
            progressBar.setCurrentStepOk(false)
            imageView.setState(4)
            resultTitleView.setText(R.string.one_help_fail_title)
            resultDetailView.setText(R.string.one_help_fail_desc)
            nextButton.visibility = View.VISIBLE
            nextButton.setText(R.string.one_help_btn_check_report)
        }
    }

    private fun buildCountdownTip(time: Int): CharSequence {
        val tip1 = resources.getString(R.string.one_help_tip_title1)
        val timeLeft = String.format(" %ds ", time)
        val tip2 = resources.getString(R.string.one_help_tip_title2)
        val spannable = SpannableString(tip1 + timeLeft + tip2)
        val start = tip1.length
        val end = start + timeLeft.length
        val color = ForegroundColorSpan(resources.getColor(R.color.color_blue))
        // Only the " Ns " part is colored. For time 20, the span runs from tip1.length to
        // tip1.length + 5, covering " 20s ".
        spannable.setSpan(color, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    /**
     * 显示加载
     */
    override fun showLoading() {
        // Restarts both timers on every call: the first tick is posted at once, and any earlier
        // timeout is replaced with a new 60 s one.
        updateState(STATE_COUNTDOWN)
        postCountdownTick(COUNTDOWN_SECONDS, false)
        handler?.removeMessages(MSG_TIMEOUT)
        handler?.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MS)
    }

    /**
     * 加载出错或请求失败
     */
    override fun showError(errorMsg: String?) {
        // A null or empty message is ignored completely, so the state and timers stay as they are.
        if (errorMsg.isNullOrEmpty()) {
            return
        }

        updateState(STATE_IDLE)
        val dialog = NewCommonDialog.NewCommonDialogBuilder(this)
            .setTitle(getString(R.string.dialog_title_check_quit))
            .setContent(getString(R.string.dialog_msg_check_quit))
            .setLeftText(getString(R.string.dialog_btn_one_help_retry))
            .setRightText(getString(R.string.dialog_btn_one_help_jump))
            .setLeftCallback(object : NewCommonDialog.LeftClickCallback {
                override fun onClick() {
                    // Retrying goes through startDetection, which clears any pending tick or
                    // timeout before the presenter starts again.
                    startDetection()
                }
            })
            .setRightCallback(object : NewCommonDialog.LeftClickCallback {
                override fun onClick() {
                    finishWithResult("requestFail")
                }
            })
            .build()
        dialog.show()
    }

    /**
     * 隐藏加载
     */
    override fun hideLoading() {
        // Success stops the timers and the presenter before the report is queued, so a later tick
        // cannot turn the screen into a failure.
        updateState(STATE_SUCCESS)
        releaseResources()
        sendResultReport(true)
    }

    private fun postCountdownTick(time: Int, delayMillis: Boolean) {
        // Removing any queued tick first keeps a single countdown chain running, even when
        // showLoading is called again.
        handler?.removeMessages(MSG_COUNTDOWN)
        val msg = Message.obtain()
        msg.what = MSG_COUNTDOWN
        msg.obj = time
        handler?.sendMessageDelayed(msg, if (delayMillis) 1000L else 0L)
    }

    /**
     * 显示倒计时结束弹窗
     */
    private fun showCountdownOverDialog() {
        val dialog = NewCommonDialog.NewCommonDialogBuilder(this)
            .setTitle(getString(R.string.one_help_countdown_over_title))
            .setContent(getString(R.string.one_help_countdown_over_msg))
            .setLeftText(getString(R.string.one_help_countdown_over_left))
            .setRightText(getString(R.string.one_help_countdown_over_right))
            .setLeftCallback(object : NewCommonDialog.LeftClickCallback {
                override fun onClick() {
                    // Choosing fail also releases the presenter and handler, so the 60 s timeout
                    // is cancelled.
                    updateState(STATE_FAIL)
                    releaseResources()
                }
            })
            .setRightCallback(object : NewCommonDialog.LeftClickCallback {
                override fun onClick() {
                    startDetection()
                }
            })
            .build()
        dialog.show()
    }

    // 开始检测
    fun startDetection() {
        // Clears every pending countdown and timeout message before the presenter is asked to
        // start.
        handler?.removeCallbacksAndMessages(null)
        presenter?.onStart()
    }


    // 关闭当前检测页面，并进入检测结果页面
    fun finishWithResult(buttonText: String) {
        if (state == STATE_SUCCESS) {
            // This must be set before the result page is started with the same getBlackBoxData()
            // object.
            getBlackBoxData().setOneHelpSuccess(true)
        }
        BlackBoxResultActivity.start(hostContext, getBlackBoxData())
        finish()
        // Tracking runs after finish(); it does not depend on the activity staying alive.
        trackDetection(buttonText)
    }

    // 埋点：离开检测页面的操作数据
    fun trackDetection(buttonText: String) {
        // startTime is reset below, so only the first exit path (back dialog or finishWithResult)
        // sends the event.
        if (startTime > 0L) {
            val params = HashMap<String, Any>()
            params["sn"] = getBlackBoxData().deviceId
            params["btn"] = buttonText
            if (successTime > 0L) {
                params["successTime"] = successTime
                successTime = 0L
            }
            // The time spent on the page in milliseconds, measured from the end of onCreate.
            params["leaveTime"] = System.currentTimeMillis() - startTime
            ThreadPools.getSingleExecutor().execute(object : Runnable {
                override fun run() {
                    // wifiName is read on the executor thread and is added only while the
                    // detection has not succeeded and a current device id exists.
                    if (!getBlackBoxData().isDetectSuccess()) {
                        MainActivity.currentDevice?.deviceId?.let { params["wifiName"] = it }
                    }
                    EventTracker.trackEventWithAttrs("cl_blackbox_one_detect", params)
                }
            })


            // 重置，避免重复上报
            startTime = 0L

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Calling it again after a success or fail choice does nothing more, because both fields
        // are already null.
        releaseResources()
    }

    /**
     * 释放资源
     */
    private fun releaseResources() {
        // Must run while presenter is still set; the fields are nulled only after onFinish and the
        // message clearing.
        presenter?.onFinish()
        handler?.removeCallbacksAndMessages(null)
        handler = null
        presenter = null
    }

    /**
     * 发送结果
     */
    private fun sendResultReport(success: Boolean) {
        // Reports go to the shared single-thread executor, so they run off the UI thread in
        // submission order.
        ThreadPools.getSingleExecutor().execute(ResultReportTask(success))
    }

}
