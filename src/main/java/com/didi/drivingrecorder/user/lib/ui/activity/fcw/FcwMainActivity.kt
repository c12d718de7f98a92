/*
 * Shows four forward-collision warning tiles, each with an on/off label and a first-use notice,
 * and opens FcwInfoActivity for the tapped feature. onCreate binds the views and sets tile and
 * notice visibility from FcwConfig, FcwPreferences and the device firmware version. When already
 * connected, it requests the current warning state over the message socket, and it fills a
 * question cache on a background thread. A tap passes through onFeatureSelected's guards; with no
 * live socket it stores pendingType, registers connectionListener and reconnects, and the listener
 * then opens the info page or starts the device reconnect. The latest EarlyWarningResponse is kept
 * in response, passed to the info page, and replaced by whatever that page returns.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.fcw

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.didi.dr.connection.model.IpPortInfo
import com.didi.dr.message.ConnectionStatusListener
import com.didi.dr.message.MessageManager
import com.didi.dr.message.ResponseCallback
import com.didi.dr.message.communication.model.EarlyWarningResponse
import com.didi.dr.util.AppLogger
import com.didi.drivingrecorder.user.lib.R
import com.didi.drivingrecorder.user.lib.biz.common.FcwConfig
import com.didi.drivingrecorder.user.lib.biz.common.FcwQuestionCache
import com.didi.drivingrecorder.user.lib.biz.prefs.FcwPreferences
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectBizManager
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectState
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectWifiManager
import com.didi.drivingrecorder.user.lib.biz.wifi.DeviceHolder
import com.didi.drivingrecorder.user.lib.ui.activity.BaseActivity
import com.didi.drivingrecorder.user.lib.ui.activity.adas.NoticeOfUseActivity
import com.didi.drivingrecorder.user.lib.ui.activity.fcw.sender.EarlyWarningSender
import com.didi.drivingrecorder.user.lib.ui.activity.main.MainActivity
import com.didi.drivingrecorder.user.lib.utils.AppUtils

/**
 * FCW主界面
 *
 * 前车碰撞预警，多功能展示页面
 */
class FcwMainActivity : BaseActivity() {



    // ========== Widget fields ===========================================

    private lateinit var layoutFrontCar:    ViewGroup
    private lateinit var layoutTooClose:    ViewGroup
    private lateinit var layoutFrontBrake:  ViewGroup
    private lateinit var layoutFrontStart:  ViewGroup

    /**
     * State labels, filled by updateStates from response items whose subType matches the tile.
     */
    private lateinit var textStateFrontCar:   TextView
    private lateinit var textStateTooClose:   TextView
    private lateinit var textStateFrontBrake: TextView
    private lateinit var textStateFrontStart: TextView

    /**
     * Notice labels stay visible while the feature's first-use or help-drive preference flag is
     * set; applySelection clears both flags when the feature is opened.
     */
    private lateinit var textNoticeFrontCar:   TextView
    private lateinit var textNoticeTooClose:   TextView
    private lateinit var textNoticeFrontBrake: TextView
    private lateinit var textNoticeFrontStart: TextView

    private lateinit var textAgreement: TextView

    /** Stored config type used across reconnection callbacks. */
    var pendingType: String? = null
        /**
         * Written only by onFeatureSelected just before reconnecting, so connectionListener knows
         * which feature to open once the socket comes up.
         */
        private set

    companion object Launcher {

        /**
         * Nothing in this class reassigns it, so every FcwInfoActivity launch gets 1.
         */
        private var fromType: Int = 1


        /**
         * Starts the page with no extras; all state is loaded in onCreate.
         */
        fun start(context: Context) {
            val intent = Intent(context, FcwMainActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Null until fetchEarlyWarning's callback or a returned activity result sets it; while null,
     * FcwInfoActivity receives null.
     */
    private var response: EarlyWarningResponse? = null

    /**
     * Registered only by onFeatureSelected before a reconnect. Each callback posts its UI work to
     * the main looper, then calls sendPendingRequest, which unregisters the listener so later
     * socket events are not handled here.
     */
    private val connectionListener = object : ConnectionStatusListener {
        override fun onConnected() {
            Handler(Looper.getMainLooper()).post { applySelection(pendingType) }
            sendPendingRequest()
        }

        override fun onDisconnected() {
            Handler(Looper.getMainLooper()).post { onConnectFailed() }
            sendPendingRequest()
        }

        // Any status change takes the same path as a disconnect: dismiss loading, show the failure
        // toast and start the device reconnect.
        override fun onStatusChanged(code: Int, message: String) {
            Handler(Looper.getMainLooper()).post { onConnectFailed() }
            sendPendingRequest()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fcw_main)

        bindViews()
        // Runs before any response arrives, so notice visibility depends only on config and stored
        // preferences.
        refreshNoticeVisibility()
        // Sends only if already connected; otherwise the state labels keep their layout text until
        // an activity result returns a response.
        fetchEarlyWarning()

        startBizThread()
    }
    private fun bindViews() {

        layoutFrontCar   = findViewById<ViewGroup>(R.id.layout_front_car)
        layoutTooClose   = findViewById<ViewGroup>(R.id.layout_too_close)
        layoutFrontBrake = findViewById<ViewGroup>(R.id.layout_front_brake)
        layoutFrontStart = findViewById<ViewGroup>(R.id.layout_front_start)

        textStateFrontCar   = findViewById<TextView>(R.id.text_state_front_car)
        textStateTooClose   = findViewById<TextView>(R.id.text_state_too_close)
        textStateFrontBrake = findViewById<TextView>(R.id.text_state_front_brake)
        textStateFrontStart = findViewById<TextView>(R.id.text_state_front_start)

        textNoticeFrontCar   = findViewById<TextView>(R.id.text_notice_front_car)
        textNoticeTooClose   = findViewById<TextView>(R.id.text_notice_too_close)
        textNoticeFrontBrake = findViewById<TextView>(R.id.text_notice_front_brake)
        textNoticeFrontStart = findViewById<TextView>(R.id.text_notice_front_start)

        textAgreement = findViewById<TextView>(R.id.text_agreement)
        textAgreement.setOnClickListener {
            startActivity(Intent(this, NoticeOfUseActivity::class.java))
        }

        findViewById<View>(R.id.imageView_left).setOnClickListener { onBackPressed() }

        // Click codes are strings "1", "2", "4", "5"; the same numbers come back as integer
        // subType values in updateStates.
        layoutFrontCar.setOnClickListener   { onFeatureSelected("1") }
        layoutTooClose.setOnClickListener   { onFeatureSelected("2") }
        layoutFrontBrake.setOnClickListener { onFeatureSelected("4") }
        layoutFrontStart.setOnClickListener { onFeatureSelected("5") }

        // Conditionally show/hide tiles based on the feature switches
        layoutFrontCar.visibility =
            if (FcwConfig.getInstance().isSupported() || FcwConfig.getInstance().isFrontCarEnabled()) View.VISIBLE else View.GONE
        layoutTooClose.visibility =
            if (FcwConfig.getInstance().isSupported() || FcwConfig.getInstance().isTooCloseEnabled()) View.VISIBLE else View.GONE

        // Brake/start tiles require device version ≥ 7.6.0
        val firmwareVer = DeviceHolder.getInstance().device?.appVer
        // If isVersionAtLeast reports the firmware below 7.6.0, both brake and start tiles are
        // hidden; front car and too-close tiles are unaffected.
        if (!AppUtils.isVersionAtLeast(firmwareVer, "7.6.0")) {
            layoutFrontBrake.visibility = View.GONE
            layoutFrontStart.visibility = View.GONE
        }
    }

    // =====================================================================
    // Notice visibility logic
    // =====================================================================

    private fun refreshNoticeVisibility() {
        // Shown when the feature is supported and its help-drive flag is set, or when its switch
        // is on and it is still the first use. For example, supported false, front car enabled
        // true and first-use true gives VISIBLE.
        val isFrontCarNoticeVisible =
            (FcwConfig.getInstance().isSupported() && FcwPreferences.getInstance().isHelpDriveFrontCar()) ||
            (FcwConfig.getInstance().isFrontCarEnabled() && FcwPreferences.getInstance().isFirstFrontCar())
        textNoticeFrontCar.visibility =
            if (isFrontCarNoticeVisible) View.VISIBLE else View.GONE

        val isTooCloseNoticeVisible =
            (FcwConfig.getInstance().isSupported() && FcwPreferences.getInstance().isHelpDriveTooClose()) ||
            (FcwConfig.getInstance().isTooCloseEnabled() && FcwPreferences.getInstance().isFirstTooClose())
        textNoticeTooClose.visibility =
            if (isTooCloseNoticeVisible) View.VISIBLE else View.GONE

        // Brake and start notices have no feature-switch term, so a set first-use flag alone shows
        // them whatever FcwConfig says.
        val isFrontBrakeNoticeVisible =
            (FcwConfig.getInstance().isSupported() && FcwPreferences.getInstance().isHelpDriveFrontBrake()) ||
            FcwPreferences.getInstance().isFirstFrontBrake()
        textNoticeFrontBrake.visibility =
            if (isFrontBrakeNoticeVisible) View.VISIBLE else View.GONE

        val isFrontStartNoticeVisible =
            (FcwConfig.getInstance().isSupported() && FcwPreferences.getInstance().isHelpDriveFrontStart()) ||
            FcwPreferences.getInstance().isFirstFrontStart()
        textNoticeFrontStart.visibility =
            if (isFrontStartNoticeVisible) View.VISIBLE else View.GONE
    }

    /**
     * requestCode and resultCode are not checked. Any returned Intent replaces response, and a
     * missing or differently typed extra casts to null, which clears all four labels. Notices are
     * refreshed in every case.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (null != data) {
            response = data.getSerializableExtra("fcw_response") as? EarlyWarningResponse

            updateStates(response)
        }
        refreshNoticeVisibility()
    }
    // =====================================================================
    // Feature-selection flow
    // =====================================================================

    private fun onFeatureSelected(configType: String?) {
        // Guards run in order: WiFi link, minimum firmware from FcwConfig, 7.6.0 for brake and
        // start, then the socket. The first guard that fails ends the tap.
        if (ConnectState.getInstance().isNotConnected()) {
            onWifiConnected()
            return
        }

        // Version compatibility guard
        val minVersion = FcwConfig.getInstance().getMinVersionSupport()
        val appVer = DeviceHolder.getInstance().device?.appVer
        // A failed check only shows a toast, while the 7.6.0 check below also hides the brake and
        // start tiles.
        if (!AppUtils.isVersionAtLeast(appVer, minVersion)) {
            showToast(R.string.fcw_version_unsupport_toast)
            return
        }

        // Brake/start types require device version ≥ 7.6.0
        if (configType == "5" || configType == "4") {
            if (!AppUtils.isVersionAtLeast(appVer, "7.6.0")) {
                layoutFrontBrake.visibility = View.GONE
                layoutFrontStart.visibility = View.GONE
                return
            }
        }

        // Socket connection check & connect
        if (MessageManager.getInstance(this).isConnected) {
            // Socket already up, so the info page opens straight away without a loading dialog.
            applySelection(configType)
        } else {
            try {
                showLoadingRes(R.string.loading)

                // connectLog is used as the socket host, and the port is fixed at 8080.
                val deviceIp = ConnectBizManager.getInstance().connectLog
                pendingType = configType

                // The listener is added before connect so the connect event reaches it, and the
                // existing connection is closed before a new one opens.
                MessageManager.getInstance(this@FcwMainActivity).addListener(connectionListener)
                MessageManager.getInstance(this@FcwMainActivity).disconnect()
                MessageManager.getInstance(this@FcwMainActivity)
                    .connect(IpPortInfo(deviceIp, 8080))
            } catch (e: Exception) {
                // Any exception while starting the connect takes the same failure path as a failed
                // connection, including the device reconnect.
                e.printStackTrace()
                onConnectFailed()
            }

        }
    }
    /**
     * Phone is not connected to the device WiFi: start connecting again.
     */
    private fun onWifiConnected() {
        // Delegates to returnToMain, which restarts the device connection rather than changing
        // screens.
        returnToMain()
    }

    // =====================================================================
    // Socket & navigation
    // =====================================================================

    fun getConnectionListener(): ConnectionStatusListener = connectionListener

    override fun onDestroy() {
        super.onDestroy()
        // Drops the connect listener if no connection event arrived before the page closed.
        MessageManager.getInstance(this).removeListener(connectionListener)
    }

    /**
     * Runs on the main thread, either directly from a tap or posted by connectionListener. It
     * opens FcwInfoActivity with configType, fromType and the cached response, then clears both
     * flags for that feature so its notice is gone when the page refreshes on return. An unknown
     * type opens the page but changes no flags.
     */
    private fun applySelection(configType: String?) {
        dismissLoading()
        FcwInfoActivity.start(this, configType, fromType, response)
        when (configType) {
            "1" -> {
                FcwPreferences.getInstance().setFirstFrontCar(false)
                FcwPreferences.getInstance().setHelpDriveFrontCar(false)
            }
            "2" -> {
                FcwPreferences.getInstance().setFirstTooClose(false)
                FcwPreferences.getInstance().setHelpDriveTooClose(false)
            }
            "4" -> {
                FcwPreferences.getInstance().setFirstFrontBrake(false)
                FcwPreferences.getInstance().setHelpDriveFrontBrake(false)
            }
            "5" -> {
                FcwPreferences.getInstance().setFirstFrontStart(false)
                FcwPreferences.getInstance().setHelpDriveFrontStart(false)
            }
        }
    }

    /**
     * Shared failure path for connect exceptions and listener callbacks; it touches dialogs and
     * toasts, so callers post it to the main thread.
     */
    private fun onConnectFailed() {
        dismissLoading()
        showToast(R.string.socket_connect_fail)
        returnToMain()
    }

    /** Reset the connect state and connect to the device again. */
    private fun returnToMain() {
        // Resets ConnectState before asking ConnectWifiManager to connect to
        // MainActivity.currentDevice from this activity.
        ConnectState.getInstance().setState(2)
        ConnectWifiManager.getInstance().connectDevice(MainActivity.currentDevice, 4, this@FcwMainActivity)
    }

    // =====================================================================
    // Removes the connection listener off the main thread
    // =====================================================================

    private fun sendPendingRequest() {
        // Removal runs on a new thread each time, so it can finish after the main-thread post it
        // follows. onDestroy removes the listener again in case it is still registered.
        object : Thread() {
            override fun run() {
                try {
                    MessageManager.getInstance(this@FcwMainActivity).removeListener(this@FcwMainActivity.getConnectionListener())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }.start()
    }

    // =====================================================================
    // Background thread
    // =====================================================================

    private fun startBizThread() {
        BizInitThread().start()
    }

    /**
     * Being a nested rather than inner class, the thread holds no reference to the activity;
     * nothing here waits for it to finish.
     */
    class BizInitThread : Thread() {
        override fun run() {
            FcwQuestionCache.getInstance().ensureCached()
        }
    }

    // =====================================================================
    // Network data fetch
    // =====================================================================

    private fun fetchEarlyWarning() {
        // Needs both the WiFi-level ConnectState and the message socket; if either is down nothing
        // is sent and no retry is scheduled here.
        if (ConnectState.getInstance().isConnected
            && MessageManager.getInstance(this).isConnected
        ) {
            EarlyWarningSender().sendEarlyWarning(
                10,
                null,
                object : ResponseCallback<EarlyWarningResponse> {
                    // Errors are only logged, so the labels keep their current text.
                    override fun onError(time: Long, code: Int) {
                        AppLogger.info("EARLY_WARNING", "onFailure:" + code)
                    }

                    override fun onResponse(time: Long, rsp: EarlyWarningResponse) {
                        AppLogger.info("EARLY_WARNING", "onSuccess")
                        // Assigned on the callback thread before the UI update is posted; the
                        // posted block reads the field when it runs, so a newer value set in the
                        // meantime is the one shown.
                        response = rsp

                        // Must update UI on main thread
                        Handler(Looper.getMainLooper()).post { updateStates(response) }
                    }
                }
            )
        }
    }

    private fun updateStates(rsp: EarlyWarningResponse?) {
        // Items are matched by subType 1, 2, 4 and 5 to the same tiles as the click codes. Null
        // items and other subTypes are skipped, and a tile with no matching item keeps its text.
        val list = rsp?.getList()
        if (list != null) {
            for (item in list) {
                when (item?.subType) {
                    1 -> {
                        textStateFrontCar.text =  if (item.isOpen) "已开启" else "未开启"
                        // isSelected follows isOpen, so the view's selected state matches the
                        // label.
                        textStateFrontCar.isSelected = item.isOpen
                    }
                    2 -> {
                        textStateTooClose.text = if (item.isOpen) "已开启" else "未开启"
                        textStateTooClose.isSelected = item.isOpen
                    }
                    4 -> {
                        textStateFrontBrake.text = if (item.isOpen) "已开启" else "未开启"
                        textStateFrontBrake.isSelected = item.isOpen
                    }
                    5 -> {
                        textStateFrontStart.text = if (item.isOpen) "已开启" else "未开启"
                        textStateFrontStart.isSelected = item.isOpen
                    }
                }
            }
        } else {
            // Only a null response or a null list clears the labels; an empty list leaves them
            // unchanged.
            textStateFrontCar.text = ""
            textStateTooClose.text = ""
            textStateFrontBrake.text = ""
            textStateFrontStart.text = ""
        }
    }


}
