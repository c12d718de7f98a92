/*
 * Drives the connection to the recorder's Wi-Fi hotspot and decides whether it succeeded, timed
 * out or failed. connect stores the credentials and arms a timeout on a private HandlerThread. On
 * Android Q and later it hands the request to WirelessHotspotConnector. On older versions it
 * retries connect every RETRY_INTERVAL and starts the heartbeat. A heartbeat success sets
 * ConnectState to 1 and cancels the timeout, while a timeout sets state 6 unless a connection or a
 * helper-enabled Wi-Fi defers it. One ConnectListener hears the outcome once per attempt, and a
 * text trail of the steps is kept for tracking events.
 */
package com.didi.drivingrecorder.user.lib.biz.wifi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.didi.drivingrecorder.user.lib.application.ApplicationDelegate;
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker;
import com.didi.drivingrecorder.user.lib.biz.heartbeat.HeartBeatManager;
import com.didi.drivingrecorder.user.lib.biz.model.HotsPotInfo;
import com.didi.drivingrecorder.user.lib.config.ConnectConfigManager;
import com.didi.drivingrecorder.user.lib.ui.activity.main.MainActivity;
import com.didi.drivingrecorder.user.lib.utils.AndroidVersion;
import com.didi.drivingrecorder.user.lib.utils.DateUtils;
import com.didi.drivingrecorder.user.lib.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ApWifiConnectManager {
    /**
     * Both values are read from ConnectConfigManager once, when the class loads, so later config
     * changes do not affect them.
     */
    public static final long CONNECT_TIMEOUT = ConnectConfigManager.getInstance().getConnectTimeout();
    private static final long RETRY_INTERVAL = ConnectConfigManager.getInstance().getConnectDuration();

    private static ApWifiConnectManager instance;
    private WirelessHotspotConnector wifiHelper;
    private HeartBeatManager heartBeat;

    private String ssid, pwd;

    private final Context appContext;

    /**
     * addListener lets at most one entry in.
     */
    private final List<ConnectListener> listeners;

    private final int MSG_TIMEOUT = 1;
    private final int MSG_CONNECT = 2;
    private final int MSG_KEEP_ALIVE = 3;
    private final int MSG_SPARE = 4;

    /**
     * Created by initHandler on a thread named connect. It stays null until connect or
     * startWatching runs, and the notify methods use it without a null check.
     */
    private Handler timeoutHandler;
    /**
     * Guards listener callbacks. Once notifyConnected or notifyTimeout has reported, later reports
     * are dropped until connect or startWatching sets it back to false.
     */
    private boolean connected;

    /**
     * Step trail such as "hb suc," appended from the main and connect threads. takeLog returns it
     * and empties it.
     */
    private final StringBuffer log = new StringBuffer();

    private ApWifiConnectManager(final Context context) {
        this.appContext = context.getApplicationContext();
        listeners = new ArrayList<>();
        init(appContext);
    }

    /**
     * Double-checked creation. The context passed on the first call supplies the application
     * context, and later contexts are ignored.
     */
    public static ApWifiConnectManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ApWifiConnectManager.class) {
                if (instance == null) {
                    instance = new ApWifiConnectManager(context);
                }
            }
        }
        return instance;
    }

    public static ApWifiConnectManager getDefaultInstance() {
        return getInstance(ApplicationDelegate.getAppContext());
    }

    @SuppressLint("WifiManagerPotentialLeak")
    public void init(Context context) {
        wifiHelper = new WirelessHotspotConnector(context);
        heartBeat = new HeartBeatManager(context, heartBeatListener);
    }

    /**
     * Arms a fixed 10 s timeout without starting any connection attempt.
     */
    public void startWatching() {
        connected = false;
        initHandler();
        timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, 10000);//起始后10s超时
    }

    public void connect(HotsPotInfo hotspotInfo) {
    	Log.d("test_connect", "start connect2");
        // A null hotspot fails at once with state 2 and schedules nothing.
        if (hotspotInfo == null) {
        	ConnectState.getInstance().setStateAndNotify(2);
            Log.d("test_connect", "start null2");
            return;
        }

        // Stops any running beat and replaces its hotspot, so later success reports carry this
        // hotspot.
        heartBeat.reset();
        heartBeat.setHotspotInfo(hotspotInfo);

        this.ssid = hotspotInfo.getSsid();
        this.pwd = hotspotInfo.getPwd();

        Log.d("ApWifiConnectManager", "connectApWifi:ssid=" + ssid + " password=***" + "  CONNECT_TIME_OUT:" + CONNECT_TIMEOUT + "  CONNECT_TIME_CONNECT:" + RETRY_INTERVAL);
        initHandler();

        connected = false;

        //设置定时任务
        Log.d("test_connect", "sendTimeOut");
        // Removing first keeps a single timeout pending even when connect is called repeatedly.
        timeoutHandler.removeMessages(MSG_TIMEOUT);
        timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, CONNECT_TIMEOUT);

        // 区分高低版本
        if (AndroidVersion.isQOrLater()) {
            log.append("use high version api,");
            // This branch schedules neither connect retries nor the heartbeat.
            this.wifiHelper.connectWithSpecifier(ssid, pwd);
            Log.d("test_connect", "start connect3");
        } else {
            log.append("use low version api,");
            // The first retry and the heartbeat start both wait RETRY_INTERVAL. The MSG_CONNECT
            // handler then reschedules itself each interval until ConnectState reports connected.
            timeoutHandler.sendEmptyMessageDelayed(MSG_CONNECT, RETRY_INTERVAL);

            timeoutHandler.sendEmptyMessageDelayed(MSG_KEEP_ALIVE, RETRY_INTERVAL);
        }
    }

    private void reportManualSuccess() {
        // Records the manual success in shared preferences, then sends three tracking events. The
        // device id is added only when a current device is known, and the step log is sent without
        // being cleared.
        SharedPreferences sp = appContext.getSharedPreferences("manual_connect", Context.MODE_PRIVATE);
        sp.edit().putBoolean("is_suc", true).apply();

        String infoStr = "manual heart beat suc time=" + DateUtils.currentTimestampString();

        HashMap map = new HashMap();
        if (MainActivity.currentDevice != null) {
            map.put("device_id", MainActivity.currentDevice.getDeviceId());
        }
        map.put("is_suc", true);
        map.put("step", "connect_result");
        map.put("log", log.toString());
        map.put("time", DateUtils.currentTimestampString());
        map.put("msg", infoStr);
        EventTracker.trackEventWithFlush("iov_connect_wifi_ck", map);

        HashMap manualEventParams = new HashMap();
        if (MainActivity.currentDevice != null) {
            manualEventParams.put("device_id", MainActivity.currentDevice.getDeviceId());
        }
        manualEventParams.put("result", "suc");
        EventTracker.trackEventWithAttrs("iov_car_recorder_wifi_manual_ck", manualEventParams);

        HashMap connectLogParams = new HashMap();
        connectLogParams.put("a_where", "success");

        if (MainActivity.currentDevice != null) {
            connectLogParams.put("deviceid", MainActivity.currentDevice.getDeviceId());
        }
        connectLogParams.put("msg", infoStr);
        EventTracker.trackEventWithFlush("log_car_recorder_connect", connectLogParams);
    }

    /**
     * Disconnects the helper and stops the heartbeat. Messages already queued on the connect
     * thread are left in place.
     */
    public void release() {
        if (wifiHelper != null) {
            wifiHelper.disconnect();
        }
        if (heartBeat != null) {
            heartBeat.reset();
        }
    }

    public void startHeartBeat() {
        heartBeat.start();
    }

    public void stopHeartBeat() {
        heartBeat.stop();
    }

    HeartBeatManager.HeartBeatListener heartBeatListener = new HeartBeatManager.HeartBeatListener() {
        @Override
        public void onHeartBeatSuccess(HotsPotInfo hotspotInfo) {
            log.append("hb suc,");
            // The handler is null if the heartbeat was started before connect or startWatching
            // ran.
            if (timeoutHandler != null) {
                timeoutHandler.removeMessages(MSG_TIMEOUT);
            }
            // Only the first success after a not-connected state sets state 1 and may report a
            // manual success. Later beats change nothing here.
            if (ConnectState.getInstance().isNotConnected()) {
                //设置已经连接
                ConnectState.getInstance().setStateAndNotify(1);

                if (ConnectWifiManager.getInstance().getConnectType() == 2) {
                    reportManualSuccess();
                }
            }
        }

        @Override
        public void onHeartBeatFailure(Exception e) {
            // For connect type 2, the failure and the exception message are tracked.
            if (ConnectWifiManager.getInstance().getConnectType() == 2) {
                HashMap manualEventParams = new HashMap();
                if (MainActivity.currentDevice != null) {
                    manualEventParams.put("device_id", MainActivity.currentDevice.getDeviceId());
                }
                manualEventParams.put("result", "fail");
                manualEventParams.put("error_msg", e.getMessage());
                EventTracker.trackEventWithAttrs("iov_car_recorder_wifi_manual_ck", manualEventParams);
            }

            log.append("hb fail,");
            // States 2 and then 8 are notified in this order. HeartBeatManager calls this only
            // on a drop from the connected state, and it has already set state 2 by then.
            //设置已经连接失败
            ConnectState.getInstance().setStateAndNotify(2);
            ConnectState.getInstance().setStateAndNotify(8);
        }
    };

    public synchronized void addListener(ConnectListener listener) {
        // A null listener is ignored, and so is every listener after the first. Nothing here
        // removes entries, so the first one stays for the life of the singleton.
        if (listener == null || !listeners.isEmpty()) {
            return;
        }
        listeners.add(listener);
    }

    private synchronized void notifyConnected() {
        // Cancels the pending timeout, retry and heartbeat start so nothing further fires for this
        // attempt.
        timeoutHandler.removeMessages(MSG_TIMEOUT);
        timeoutHandler.removeMessages(MSG_CONNECT);
        timeoutHandler.removeMessages(MSG_KEEP_ALIVE);

        if (!connected) {
            for (ConnectListener it : listeners) {
                it.onConnected();
            }
            connected = true;
        }
        heartBeat.reset();
    }

    /**
     * Only the timeout is cancelled. Queued retries and the heartbeat start stay pending.
     */
    public synchronized void notifyTimeout() {
        Log.d("test_connect", "timeout invoke fail");
        //取消定时器
        timeoutHandler.removeMessages(MSG_TIMEOUT);

        if (!connected) {
            for (ConnectListener it : listeners) {
                it.onTimeout();
            }
            connected = true;
        }
        heartBeat.reset();
    }

    /**
     * Unlike the other notify methods, it ignores the connected flag and cancels no queued
     * messages.
     */
    public synchronized void notifyCancelled() {
        for (ConnectListener it : listeners) {
            it.onCancelled();
        }
        heartBeat.reset();
    }

    /**
     * Cancels all three pending messages, then tells listeners without checking the connected
     * flag.
     */
    private synchronized void notifyError() {
        timeoutHandler.removeMessages(MSG_TIMEOUT);
        timeoutHandler.removeMessages(MSG_CONNECT);
        timeoutHandler.removeMessages(MSG_KEEP_ALIVE);

        for (ConnectListener it : listeners) {
            it.onError();
        }
        heartBeat.reset();
    }

    public interface ConnectListener {
        void onConnected();
        void onTimeout();
        void onCancelled();
        void onError();
    }

    public String getFullLog() {
        if (wifiHelper != null) {
            // The helper's text comes first, and this class's log is emptied by takeLog.
            return wifiHelper.drainLog() + takeLog();
        } else {
            return takeLog();
        }
    }

    public String takeLog() {
        String ret = log.toString();
        log.delete(0, log.length());
        return ret;
    }

    private void initHandler() {
        if (timeoutHandler == null) {
            HandlerThread thread = new HandlerThread("connect");
            thread.start();
            timeoutHandler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_TIMEOUT) {
                        Log.d("test_connect", "timeout msg invoke");
                        removeMessages(MSG_TIMEOUT);

                        // A connected state ends the timeout chain without rescheduling.
                        if (ConnectState.getInstance().isConnected()) {
                            //如果已经连接完成，则不再提示
                            return;
                        }

                        // While the helper reports that it enabled Wi-Fi itself, the check repeats
                        // every 8 s instead of failing.
                        if (wifiHelper.getWifiEnabledByUs()) {
                            sendEmptyMessageDelayed(MSG_TIMEOUT, 8000);
                        } else {
                            LogUtils.error("ApWifiConnectManager", "connect timeout");
                            if (ConnectState.getInstance().isNotConnected()) {
                                //如果没有连接失败，则提示失败
                                ConnectState.getInstance().setStateAndNotify(6);
                                // After state 6, notifyConnected clears the remaining retry and
                                // heartbeat messages and reports to the listener once.
                                notifyConnected();
                            }
                        }
                    } else if (msg.what == MSG_CONNECT) {
                        removeMessages(MSG_CONNECT);
                        if (ConnectState.getInstance().isConnected()) {
                            //如果已经连接完成，则不再提示
                            return;
                        }
                        //连接wifi
                        try {
                            wifiHelper.connect(ssid, pwd);
                            // Retries every RETRY_INTERVAL. Only a connected state or the
                            // permission error below ends the chain.
                            sendEmptyMessageDelayed(MSG_CONNECT, RETRY_INTERVAL);
                        } catch (SecurityException e) {
                            // A missing CHANGE_NETWORK_STATE permission, recognised from the
                            // exception text, ends the attempt through notifyError. Any other
                            // SecurityException is rethrown on the connect thread.
                            if (e.toString().contains(Manifest.permission.CHANGE_NETWORK_STATE)) {
                                notifyError();
                            } else {
                                throw e;
                            }
                        }
                    } else if (msg.what == MSG_KEEP_ALIVE) {
                        // Starts beats once, and HeartBeatManager then keeps its own 2 s cycle.
                        startHeartBeat();
                    }
                }
            };
        }
    }

    String getGatewayAddress() {
        // The system property overrides the gateway host. When it is unset, the built-in default
        // is returned.
        return System.getProperty("dru.dashcam.host", "192.168.43.1");
    }

}
