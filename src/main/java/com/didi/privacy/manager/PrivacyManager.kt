/*
 * Coordinates privacy-policy consent between a main process and a separate privacy process over a
 * local socket whose name is built from the main process name. init must run first in each
 * process: it fills config defaults, records the process name and, in the privacy process only,
 * registers an ActivityWatcher. The main process blocks in waitForPrivacySigned as the socket
 * server, while the privacy process sends one-byte commands through sendCommand. Those commands
 * report the result, cancel the ten-second self-kill timer or make the main process exit. Consent
 * is kept as a boolean in SharedPreferences.
 */
package com.didi.privacy.manager

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.LocalServerSocket
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.os.Build
import android.os.Process
import android.os.StrictMode
import android.text.TextUtils
import android.util.Log
import java.io.DataInputStream
import java.io.DataOutputStream
import java.util.Timer
import kotlin.system.exitProcess

/**
 * 隐私管理类
 */
object PrivacyManager {
    /***** 进程间命令 *****/
    private const val CMD_FALSE = 0
    /**
     * CMD_FALSE and CMD_TRUE equal Boolean.toInt of false and true, so notifyPrivacySigned sends
     * its result directly as the command byte.
     */
    private const val CMD_TRUE = 1
    /**
     * CMD_CANCEL only stops the self-kill timer and the wait goes on, while CMD_STOP makes the
     * main process exit.
     */
    private const val CMD_CANCEL = 2
    private const val CMD_STOP = 3

    /***** 内部成员变量 *****/
    /** 配置信息 */
    private lateinit var config: Config
    /** SharedPreferences */
    private lateinit var sharedPreferences: SharedPreferences
    /** 当前进程名称 */
    private lateinit var currentProcessName: String
    /** Socket 地址 */
    private lateinit var socketAddress: String
    /** Application */
    private lateinit var application: Application
    /** ActivityWatcher */
    private var activityWatcher: ActivityWatcher? = null


    /***** 公开方法 *****/
    @Synchronized
    fun init(application: Application, conf: Config) {
        // A later call is ignored, even with a different Config.
        if (this::config.isInitialized) {
            return
        }
        "init conf:$conf".log()
        this.application = application

        // conf.context takes precedence over application; e.g. package "a.b" with no
        // preferenceName gives the file "a.b_preferences".
        val packageName = conf.context?.packageName?: application.packageName
        val context = conf.context ?: application
        val preferenceName = conf.preferenceName?: packageName + "_preferences"
        config = conf.copy(
            context = context,
            preferenceName = preferenceName,
            preferenceKeyName = conf.preferenceKeyName?: "privacy_policy_ok"
        )
        // Throws NullPointerException when no process name can be found.
        currentProcessName = getProcessName(context)!!
        sharedPreferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
        // Client and server derive the same name, so they meet on one abstract-namespace address.
        socketAddress = config.mainProcessName + ":PrivacyManager"

        // Only the privacy process watches activities.
        if (currentProcessName == config.privacyProcessName) {
            activityWatcher = ActivityWatcher()
            application.registerActivityLifecycleCallbacks(activityWatcher)
        }
    }

    fun isMainProcessUnsigned(): Boolean {
        requireInitialized()
        // True only in the main process while no consent is stored.
        return currentProcessName == config.mainProcessName && !isPrivacySigned()
    }

    fun isPrivacySigned(): Boolean {
        requireInitialized()
        // Defaults to false until markPrivacySigned has stored the flag.
        return sharedPreferences.getBoolean(config.preferenceKeyName, false)
    }

    /**
     * Blocks the calling thread until the privacy process reports a result, then calls listener at
     * most once; returns at once if consent is already stored.
     */
    fun waitForPrivacySigned(listener: PrivacySignedListener?) {
        requireInitialized()
        "waitForPrivacySigned".log()
        if (isPrivacySigned()) {
            listener?.onPrivacyResult(true)
            return
        }

        val timer = Timer()
        // If no CMD_CANCEL arrives within 10000 ms, meaning the privacy process created no
        // activity, SelfKillTask ends this process.
        timer.schedule(SelfKillTask(), 10000L)

        // 监听 Socket 连接
        val oldPolicy = StrictMode.getThreadPolicy()
        var dataInputStream: DataInputStream? = null
        var serverSocket: LocalServerSocket? = null
        var socket: LocalSocket? = null
        // Network access is permitted so the socket work here passes StrictMode; the old policy is
        // restored after the loop, also after a caught exception.
        StrictMode.setThreadPolicy(
            StrictMode.ThreadPolicy.Builder().permitNetwork().build()
        )
        try {
            serverSocket = LocalServerSocket(socketAddress)

            "wait for socket accept".log()
            while (true) {
                socket = serverSocket.accept()
                val peerUid = socket.peerCredentials.uid
                // Connections from another uid are closed and the loop waits for the next one.
                if (peerUid != Process.myUid()) {
                    "ignore socket from uid $peerUid".log()
                    socket.close()
                    continue
                }
                dataInputStream = DataInputStream(socket.inputStream)
                // One byte per connection: each sendCommand opens a fresh connection.
                val result = dataInputStream.readByte()
                "read result $result".log()

                // Any other value is ignored and the loop accepts again.
                when(result.toInt()) {
                    CMD_FALSE -> {
                        notifyResult(listener, false)
                        break
                    }
                    CMD_TRUE -> {
                        notifyResult(listener, true)
                        break
                    }
                    CMD_CANCEL -> {
                        "cancel self kill task".log()
                        timer.cancel()
                    }
                    CMD_STOP  -> {
                        Process.killProcess(Process.myPid())
                        exitProcess(0)
                    }
                }
            }
        } catch (e: Exception) {
            "socket connect server error".log(e)
        } finally {
            dataInputStream?.close()
            serverSocket?.close()
            socket?.close()
        }
        StrictMode.setThreadPolicy(oldPolicy)
    }

    private fun notifyResult(listener: PrivacySignedListener?, result: Boolean) {
        // 通知
        if (result) {
            // Stored before the callback, so isPrivacySigned already returns true inside it.
            markPrivacySigned()
        }
        listener?.onPrivacyResult(result)
    }

    fun markPrivacySigned() {
        "markPrivacySigned".log()
        // apply updates the in-memory value at once and writes to disk in the background.
        sharedPreferences.edit().putBoolean(config.preferenceKeyName, true).apply()
    }

    /**
     * Connects, writes one byte and closes; returns false when nothing is listening, e.g. the main
     * process has died.
     */
    private fun sendCommand(cmd: Int): Boolean {
        val oldPolicy = StrictMode.getThreadPolicy()
        StrictMode.setThreadPolicy(
            StrictMode.ThreadPolicy.Builder().permitNetwork().build()
        )
        val socket = LocalSocket()
        val address = LocalSocketAddress(socketAddress, LocalSocketAddress.Namespace.ABSTRACT)
        var socketConnected = false
        try {
            socket.connect(address)
            socketConnected = true
        } catch (e:Exception) {
            "socket connect error".log(e)
        }
        if (socketConnected) {
            val output = DataOutputStream(socket.outputStream)
            output.writeByte(cmd)
            try {
                output.close()
                socket.close()
            } catch (e:Throwable) { }
        }
        StrictMode.setThreadPolicy(oldPolicy)
        return socketConnected
    }

    internal fun cancelSelfKill() {
        // Sent when the privacy process creates its first activity.
        sendCommand(CMD_CANCEL)
    }

    internal fun notifyChildProcessStop() {
        "notifyChildProcessStop".log()
        // Sent just before the privacy process exits.
        sendCommand(CMD_STOP)
    }

    fun notifyPrivacySigned(result: Boolean) {
        requireInitialized()
        "notifyPrivacySigned $result".log()
        // Detaching first means that closing the consent screen after this no longer sends
        // CMD_STOP or kills this process.
        application.unregisterActivityLifecycleCallbacks(activityWatcher)
        activityWatcher = null

        // true becomes CMD_TRUE, false CMD_FALSE.
        val socketConnected = sendCommand(result.toInt())

        if (result) {
            // Also stored here, since the main process may be gone and never read the byte.
            markPrivacySigned()
        }
        // When consent succeeded but no main process answered, the launcher activity is started to
        // bring the app back; FLAG_ACTIVITY_NEW_TASK is required from a non-Activity context.
        if (!socketConnected && result && config.launcherActivityClass != null) {
            "launch activity ${config.launcherActivityClass} for main process dead".log()
            try {
                config.context!!.startActivity(
                    Intent(config.context!!, config.launcherActivityClass).also {
                        it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                )
            } catch (e: Exception) {
                "launch activity ${config.launcherActivityClass} error".log(e)
            }
        }
    }


    /**
     * 获取进程号对应的进程名
     *
     * @param context Context
     * @return 进程名
     */
    fun getProcessName(context: Context): String? {
        // Tries the API 28 method, then ActivityThread via reflection, then matching this pid in
        // runningAppProcesses; returns null when all fail.
        var processName: String? = null
        // Android 9.0 之后直接拿
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName()
        } else {
            // 利用反射获取 ActivityThread 的 currentProcessName 方法
            try {
                processName = Class.forName("android.app.ActivityThread")
                        .getDeclaredMethod(
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) "currentProcessName"
                                else "currentPackageName")
                        .invoke(null) as String
            } catch (e: Exception) {
            }
        }
        // A null or empty name falls through to the ActivityManager lookup.
        if (!TextUtils.isEmpty(processName)) {
            return processName
        }
        // 利用系统服务检索活跃进程
        try {
            val pid = Process.myPid()
            val ams = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Any exception here, including a null list, leads to returning null.
            for (info in ams.runningAppProcesses) {
                if (info.pid == pid) {
                    return info.processName
                }
            }
        } catch (e: Exception) {
        }
        return null
    }


    /***** 隐私政策通知监听器 *****/
    interface PrivacySignedListener {
        /** 隐私政策通知监听回调 */
        fun onPrivacyResult(result: Boolean)
    }


    /***** 配置类 *****/
    data class Config(
        val context: Context?,
        val mainProcessName: String,
        val privacyProcessName: String,
        val preferenceName: String?,
        val preferenceKeyName: String?,
        val launcherActivityClass: Class<out Activity>?
    )


    /***** 工具方法 *****/
    private fun Boolean.toInt(): Int = if(this) 1 else 0

    /**
     * Only config is checked, since init sets it first.
     */
    private fun requireInitialized() {
        if (!this::config.isInitialized) {
            throw IllegalStateException("Not initial")
        }
    }

    /**
     * Logs everything at INFO under one tag, appending the stack trace when a throwable is given.
     */
    private fun String.log(throwable: Throwable? = null) {
        if (throwable != null) {
            Log.println(Log.INFO, "PrivacyManager", "$this\n${Log.getStackTraceString(throwable)}")
        } else {
            Log.println(Log.INFO, "PrivacyManager", this)
        }
    }
}
