/*
 * Runs one dashcam Wi-Fi connect attempt. connect checks the device's online flag, starts a
 * progress animation and hands the connect itself to ConnectWifiManager on a new thread. Results
 * come back through connectCallback, which stops the animation, resets ConnectState on failure,
 * posts DeviceInfo events on EventBus and reports the attempt with its connect log. disconnect
 * tears the session down in a fixed order and ends by asking the dashcam to finish; its reply
 * releases the message channel on a worker thread. The singleton's device, progress and startTime
 * are shared by all these paths.
 */
package com.didi.drivingrecorder.user.lib.biz.wifi;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.didi.dr.message.MessageManager;
import com.didi.dr.message.ResponseCallback;
import com.didi.dr.message.communication.model.NormalResponse;
import com.didi.dr.util.AppLogger;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.application.ApplicationDelegate;
import com.didi.drivingrecorder.user.lib.biz.download.MediaDownloadManager;
import com.didi.drivingrecorder.user.lib.biz.model.HotsPotInfo;
import com.didi.drivingrecorder.user.lib.biz.model.device.DeviceInfo;
import com.didi.drivingrecorder.user.lib.biz.net.response.Device;
import com.didi.drivingrecorder.user.lib.biz.prefs.AppPreferences;
import com.didi.drivingrecorder.user.lib.biz.common.ThreadPools;
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker;
import com.didi.drivingrecorder.user.lib.ui.activity.BaseActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.main.MainActivity;
import com.didi.drivingrecorder.user.lib.utils.DateUtils;
import com.didi.drivingrecorder.user.lib.utils.DialogUtil;
import com.didichuxing.apollo.sdk.Apollo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 连接业务管理类，主要处理连接中的状态及回调
 */
public class ConnectBizManager {

    private static ConnectBizManager instance;
    /**
     * Animation length in ms: the lower-level connect timeout plus 6000, so progress reaches 100
     * six seconds after that timeout span ends.
     */
    private static final long connectTimeout = ApWifiConnectManager.CONNECT_TIMEOUT + 1000 * 6;

    /**
     * The failure callbacks clear this flag, and ForegroundMonitor reads it; resetConnection and
     * disconnect leave it unchanged.
     */
    private boolean connecting;
    private float progress = 0;
    private ValueAnimator animator;
    /**
     * Device of the current or last attempt. startConnect replaces it only with a non-null
     * argument, onConnected fills it from preferences when empty, and resetConnection may clear
     * it.
     */
    private Device device;
    /**
     * Null while no listener is registered; created by the first addListener and set back to null
     * when the last one is removed.
     */
    private ArrayList<ConnectBizListener> listeners = null;
    /**
     * Wall-clock ms of the last startConnect. reportConnectResult turns it into totalTime and then
     * zeroes it, so only the first report of an attempt carries a duration.
     */
    private long startTime;

    private ConnectBizManager() {
        // Field initializers run before the constructor body, so connectCallback is already set
        // when it is registered here.
        ConnectWifiManager.getInstance().addListener(connectCallback);
    }

    public static ConnectBizManager getInstance() {
        // The outer check skips locking once the instance exists; the inner one keeps two threads
        // that both saw null from each building a manager.
        if (instance == null) {
            synchronized (ConnectBizManager.class) {
                if (instance == null) {
                    instance = new ConnectBizManager();
                }
            }

        }
        return instance;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void setConnecting(boolean isConnecting) {
        this.connecting = isConnecting;
    }

    public void connect(final BaseActivity baseActivity, final Device user) {
        // A null device skips the check and is passed on as null, leaving the held device
        // unchanged. A device whose online flag is anything but 1 gets the call dialog and an
        // analytics event instead of a connect.
        if (user != null && user.getOnline() != 1) {
            DialogUtil.showCallDialog(baseActivity);
            trackOfflineDialog(baseActivity);
            return;
        }
        startConnect(user, baseActivity);
    }

    private void trackOfflineDialog(Activity activity) {
        if (activity != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("page", activity.getClass().getSimpleName());
            EventTracker.trackEventWithAttrs("iov_app_dialog_connect_offline_sw", map);
        }
    }

    private void startConnect(final Device user, final BaseActivity baseActivity) {
        if (user != null) {
            device = user;
        }
        // Timing and the animation start on the calling thread, and connectDevice runs on a fresh
        // thread, so the caller returns at once.
        startTime = System.currentTimeMillis();
        startAnimator();
        new Thread(() -> runConnect(user, baseActivity)).start();
    }

    /**
     * Moves the connect progress from 0 to 100 over connectTimeout and tells the listeners; a
     * connect result or a reset stops it.
     */
    private void startAnimator() {
        // Ends any earlier run first, so a second connect restarts from 0 instead of leaving two
        // animators feeding listeners.
        stopAnimator();
        animator = ValueAnimator.ofFloat(0f, 100f);
        animator.setDuration(connectTimeout);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            if (listeners != null) {
                // Iterates over a copy, so a listener that adds or removes listeners inside
                // onProgress does not trigger a ConcurrentModificationException.
                for (ConnectBizListener listener : new ArrayList<>(listeners)) {
                    if (listener != null) {
                        listener.onProgress(progress);
                    }
                }
            }
        });
        animator.start();
    }

    private static void runConnect(Device user, BaseActivity baseActivity) {
        ConnectWifiManager.getInstance().connectDevice(user, 1, baseActivity);
    }


    public void stopAnimator() {
        // end() on a running animator jumps to the final value and fires one more update, so
        // listeners get a last onProgress(100). An animator that is not running is left alone.
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
    }

    public Device getDevice() {
        return device;
    }


    public void disconnect() {
        // Order: the heartbeat stops, local state resets and downloads are cancelled, and only
        // then is the dashcam asked to finish. The message channel closes later, in
        // releaseSession.
        AppLogger.info("ConnectBizManager", "disconnect");
        ApWifiConnectManager.getDefaultInstance().stopHeartBeat();
        resetConnection();
        MediaDownloadManager.getInstance().cancelAll();
        requestFinish();
    }

    private void requestFinish() {
        try {
            // Request type 6 with no body. Both an error reply and a normal reply lead to the same
            // release.
            long id = MessageManager.getInstance(ApplicationDelegate.getAppContext()).sendRequest(6,
                    null, new ResponseCallback<NormalResponse>() {

                        @Override
                        public void onError(long tag, int errorCode) {
                            AppLogger.error("FinishHandler", "主动通知行车记录仪断开网络和连接失败");
                            finishInBackground();
                        }

                        @Override
                        public void onResponse(long tag, NormalResponse response) {
                            AppLogger.error("FinishHandler", "主动通知行车记录仪断开网络和连接成功");
                            finishInBackground();
                        }
                    });

            // An id of -1 is taken to mean no open connection, so the session is released at once
            // instead of waiting for a reply.
            if (id == -1) {
                AppLogger.error("FinishHandler", "连接不存在，主动关闭");
                finishInBackground();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void finishInBackground() {
        // Runs releaseSession on the worker pool, off the thread that delivered the reply.
        ThreadPools.getWorkerPool().execute(ConnectBizManager::releaseSession);
    }

    private static void releaseSession() {
        try {
            MessageManager.getInstance(ApplicationDelegate.getAppContext()).disconnect();
            ConnectWifiManager.getInstance().stopAutoConnect();
            // Posts whatever ConnectState holds at this moment, which is 2 after disconnect's
            // reset unless something has set it since.
            EventBus.getDefault().post(new DeviceInfo(ConnectState.getInstance().getState()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * device is kept only when the "android_connectbiz_unclear_device" toggle is allowed. In
     * every case the state goes back to 2 and progress to 0.
     */
    private void resetConnection() {
        if (!Apollo.getToggle("android_connectbiz_unclear_device").allow()) {
            device = null;
        }
        ConnectState.getInstance().reset();
        // stopAnimator fires a final onProgress(100), so progress must be zeroed after it.
        // Swapping these two lines would leave progress at 100.
        stopAnimator();
        progress = 0;
    }

    /**
     * Each callback settles one attempt. All except onStateChanged report it through
     * reportConnectResult.
     */
    ConnectCallback connectCallback = new ConnectCallback() {
        @Override
        public void onConnected(HotsPotInfo info) {
            // With no device held, the last saved device is restored from preferences; otherwise
            // the held device is saved so that a later restore finds it.
            if (getDevice() == null) {
                Device device = AppPreferences.getInstance().getConnectedDevice();
                ConnectBizManager.this.device = device;
            } else {
                AppPreferences.getInstance().setConnectedDevice(ConnectBizManager.this.device);
            }

            // Ending the animator here makes listeners see 100. The connecting flag and
            // ConnectState are not changed on success.
            stopAnimator();
            AppLogger.error("onConnectWifiListener", "onConnectSuccess.getConnectBizDevice:" + getDevice() + "   device:" + DeviceHolder.getInstance().getDevice());

            // A null info reports empty strings. The serial number goes into the wifiName slot of
            // the report.
            String sn = info != null ? info.getSn() : "";
            String commandId = info != null ? info.getCommandId() : "";
            reportConnectResult(sn, commandId, "success", "auto api heart beat suc");
        }

        @Override
        public void onConnectTimeout(String wifiName, String where, String msg, String commandId) {
            // Clears connecting, then resets. The posted DeviceInfo carries status 1 and msg, or
            // the generic failure text when msg is empty.
            ConnectBizManager.getInstance().setConnecting(false);
            Log.d("test_connect", "timeout dialog");
            resetConnection();
            final DeviceInfo info = new DeviceInfo(ConnectState.getInstance().getState());
            info.status = 1;
            info.label = !TextUtils.isEmpty(msg) ? msg : ApplicationDelegate.getAppContext().getString(R.string.dru_text_connect_failed);
            EventBus.getDefault().post(info);
            // A timeout is reported only for connect type 1, whereas onOverTime reports for every
            // type.
            if (ConnectWifiManager.getInstance().getConnectType() == 1) {
                reportConnectResult(wifiName, commandId, where, msg);
            }
        }

        @Override
        public void onOverTime(String wifiName, String where, String msg, String commandId) {
            ConnectBizManager.getInstance().setConnecting(false);
            Log.d("test_connect", "over time dialog");
            resetConnection();
            final DeviceInfo info = new DeviceInfo(ConnectState.getInstance().getState());
            // Handled like a timeout except for status 4 and an unconditional report.
            info.status = 4;
            info.label = !TextUtils.isEmpty(msg) ? msg : ApplicationDelegate.getAppContext().getString(R.string.dru_text_connect_failed);
            EventBus.getDefault().post(info);
            reportConnectResult(wifiName, commandId, where, msg);
        }

        @Override
        public void onStateChanged(int state) {
            // Whatever state value arrives, the held state is reset and the reset value is posted;
            // connecting is not touched.
            resetConnection();
            EventBus.getDefault().post(new DeviceInfo(ConnectState.getInstance().getState()));
        }
    };

    /**
     * where must be non-null because of where.equals below. A null msg is simply left out of the
     * map.
     */
    public void reportConnectResult(String wifiName, String commandId, String where, String msg) {
        String log =
                ConnectWifiManager.getInstance().getConnectLog();
        // Without a connect log from ConnectWifiManager, nothing is reported.
        if (TextUtils.isEmpty(log)) {
            return;
        }

        // 超时且连接日志中含有 iEnabled(true) 时不上报
        if (where.equals("timeout") && log.contains("iEnabled(true)")) {
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("a_where", where);

        if (MainActivity.currentDevice != null) {
            map.put("deviceid", MainActivity.currentDevice.getDeviceId());
        }
        map.put("commandId", commandId);

        HotsPotInfo currentInfo = ConnectWifiManager.getInstance().getCurrentHotspot();
        if (currentInfo != null) {
            map.put("hotspot_ssid", currentInfo.getSsid());
        }

        map.put("log", log);

        // Example: a start at 10000 ms and a report at 25000 ms give totalTime 15000. startTime
        // then becomes 0, so a second report for the same attempt has no totalTime.
        if (startTime > 0) {
            map.put("totalTime", System.currentTimeMillis() - startTime);
            startTime = 0;
        }

        if (msg != null) {
            map.put("msg", msg + " time=" + DateUtils.currentTimestampString());
        }
        map.put("wifiName", wifiName);
        // The map is finished and sent on the executor from getSingleExecutor, which adds the
        // Wi-Fi enabled flag as the text "true" or "false".
        ThreadPools.getSingleExecutor().execute(() -> reportWifiState(map));
    }

    private static void reportWifiState(HashMap map) {
        WifiManager manager = (WifiManager) ApplicationDelegate.getAppContext().
                getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (manager != null) {
            map.put("wifi_enable", manager.isWifiEnabled() + "");
        }
        EventTracker.trackEventWithFlush("log_car_recorder_connect", map);
    }

    public interface ConnectBizListener {
        void onProgress(float percent);
    }

    public void addListener(ConnectBizListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public void removeListener(ConnectBizListener listener) {
        if (listener == null) {
            return;
        }
        if (listeners == null) {
            return;
        }
        // Removes one matching entry. An emptied list is set back to null, so the animator's null
        // check skips the loop.
        listeners.remove(listener);
        if (listeners.size() == 0) {
            listeners = null;
        }
    }

    public String getGatewayAddress() {
        return ApWifiConnectManager.getDefaultInstance().getGatewayAddress();
    }

    /**
     * The dashcam's address for the message channel: the gateway of its hotspot.
     */
    public String getConnectLog() {
        // Returns the gateway address, not the log text that reportConnectResult reads from
        // ConnectWifiManager.
        return getGatewayAddress();
    }
}
