/*
 * Drives the phone's connection to a recorder's Wi-Fi hotspot through one process-wide instance.
 * connectDevice asks WifiPasswordHelper for hotspot credentials. On success the code makes sure
 * phone Wi-Fi is on and scans for the returned SSID, or, without fine-location permission, polls
 * the server for hotspot status. It then hands a HotsPotInfo to ApWifiConnectManager, either after
 * a delay (auto type) or when the user confirms (manual type). Work from worker threads, broadcast
 * receivers and network callbacks is funnelled into a main-looper Handler, whose cases update
 * ConnectState and call the notify methods that fan out to registered ConnectCallback listeners.
 * Two StringBuilders, scanLog and connectLog, collect step traces that are attached to analytics
 * events.
 */
package com.didi.drivingrecorder.user.lib.biz.wifi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.base.app.toast.SafeToast;
import com.didi.dr.util.ToastUtils;
import com.didi.drivingrecorder.net.http.BaseResponseCallback;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.callback.Callback2;
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker;
import com.didi.drivingrecorder.user.lib.biz.common.ThreadPools;
import com.didi.drivingrecorder.user.lib.biz.prefs.AppPreferences;
import com.didi.drivingrecorder.user.lib.biz.model.HotsPotInfo;
import com.didi.drivingrecorder.user.lib.biz.net.RpcServiceHelper;
import com.didi.drivingrecorder.user.lib.biz.net.ServerConfig;
import com.didi.drivingrecorder.user.lib.biz.net.UserApi;
import com.didi.drivingrecorder.user.lib.biz.net.response.Device;
import com.didi.drivingrecorder.user.lib.biz.net.response.WifiResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.WifiStatusResponse;
import com.didi.drivingrecorder.user.lib.config.ConnectConfigManager;
import com.didi.drivingrecorder.user.lib.ui.activity.BaseActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.main.MainActivity;
import com.didi.drivingrecorder.user.lib.utils.AppUtils;
import com.didi.drivingrecorder.user.lib.utils.ApolloUtil;
import com.didi.drivingrecorder.user.lib.utils.DateUtils;
import com.didi.drivingrecorder.user.lib.utils.LogUtils;
import com.didi.unifylogin.core.ServiceRegistry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConnectWifiManager {

    /**
     * Name of the private SharedPreferences file where reportManualConnectSuccess stores an is_suc
     * flag.
     */
    public static final String SHARED_PREFERENCES_MANUAL_KEY = "manual_connect";

    public static final String PARAM_DEVICE_ID = "device_id";

    public static final String PARAM_SDK_VERSION = "sdk_version";

    public static final String PARAM_ANDROID_VERSION = "android_version";

    public static final String PARAM_PHONE_ID = "phone_id";

    public static final String PARAM_CONNECT_TYPE = "connect_type";

    public static final String EVENT_START_CONNECT = "iov_car_recorder_wifi_open_start_en";

    public static final String EVENT_CONNECT_ERROR = "iov_car_recorder_wifi_open_connect_error_en";

    public static final String PARAM_ERROR_TYPE = "error_type";

    /**
     * Values for PARAM_ERROR_TYPE on EVENT_CONNECT_ERROR; each one is set by a single
     * ApWifiConnectManager listener callback in startConnectHotspot.
     */
    public static final int TYPE_TIME_OUT = 1;

    public static final int TYPE_USER_CANCEL = 2;

    public static final int TYPE_PERMISSION_ERROR = 3;

    public static final int TYPE_OVER_TIMES = 4;

    /**
     * Handler message codes; all of them are handled on the main looper by the handler below.
     */
    private static final int WHAT_REAL_CONNECT = 0X1;

    private static final int WHAT_CONNECTED = 0X2;

    private static final int WHAT_DISCONNECTED = 0X4;

    private static final int WHAT_PERMISSION_ERROR = 0X5;

    private static final int WHAT_TIME_OUT = 0X7;

    private static final int WHAT_USER_CANCEL = 0X8;

    private static final int WHAT_OVER_TIMES = 0X9;

    private static final int WHAT_HIDE_TIPS = 0XA;

    private static final int WHAT_DEVICE_DELAY_START_CONNECT = 0XC;

    private static final int WHAT_DEVICE_SCAN_TIMEOUT = 0XD;

    private static final int WHAT_DEVICE_POLLING_SCAN = 0XE;


    /**
     * Values of connectType; onConnectRequest and startConnectHotspot treat anything other than
     * TYPE_AUTO_CONNECT as the manual path.
     */
    public static final int TYPE_AUTO_CONNECT = 0x1;

    public static final int TYPE_MANUAL_CONNECT = 0x2;

    /**
     * Created lazily in getInstance; it holds the Application context from init and the last
     * activity passed to connectDevice.
     */
    @SuppressLint("StaticFieldLeak")
    private static ConnectWifiManager instance;

    private Context mContext;

    private WifiManager mWifiManager;

    /**
     * Callbacks reached by the notify methods; add, remove and the notify loops all synchronize on
     * this instance.
     */
    private final List<ConnectCallback> listeners;

    /**
     * Hotspot last reported as connected; set in notifyConnected, cleared by the disconnect,
     * failure and overtime notifications, and returned by getCurrentHotspot.
     */
    private HotsPotInfo mHotsPotInfo;

    private boolean isConnecting = false;

    //连接方式，自动/手动
    private int connectType;

    /**
     * Activity from the latest connectDevice call; used for the permission check, loading
     * dismissal, toasts and as the RPC context.
     */
    private BaseActivity mActivity;

    /**
     * Static counter raised by every WHAT_DEVICE_DELAY_START_CONNECT; otherwise only setRetryCount
     * changes it.
     */
    private static int mRetryCount;

    /**
     * True from a wifi-enabled broadcast until scanning ends; scan-results broadcasts are ignored
     * while it is false.
     */
    private boolean isScanning;

    /**
     * Start time of the current scan round; onScanResultsReady allows rescans for 13000 ms after
     * it.
     */
    private long scanStartTime;

    /**
     * Trace of scan steps sent with scan events; reportScanResult empties it after each report.
     */
    private StringBuilder scanLog = new StringBuilder();

    /**
     * Runs when the user confirms a manual connection through onManualConnectClicked. With
     * fine-location permission, it asks WirelessHotspotConnector whether the phone is on
     * lastResponse's SSID; if so it sets state 1 and reports success, which requires lastResponse
     * to be non-null. It then releases ApWifiConnectManager and tracks the click whether or not
     * the hotspot matched.
     */
    private final Callback2 callback =
            new Callback2() {

                @Override
                public void onDone() {
                    connectLog.append("user select manual connect ok,");
                    ApWifiConnectManager.getDefaultInstance().startWatching();
                    if (ContextCompat.checkSelfPermission(
                            mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        WirelessHotspotConnector connector = new WirelessHotspotConnector(mContext);
                        boolean contain = connector.isApConnected(lastResponse.getAccount());
                        if (contain) {
                            ConnectState.getInstance().setStateAndNotify(1);
                            reportManualConnectSuccess();
                        }
                    }
                    ApWifiConnectManager.getInstance(mContext).release();
                    Map<String, Object> params = new HashMap<>();
                    if (MainActivity.currentDevice != null) {
                        params.put("device_id", MainActivity.currentDevice.getDeviceId());
                    }
                    params.put("btn_select", "ok");
                    EventTracker.trackEventWithAttrs("iov_car_recorder_wifi_manual_ck", params);
                }
            };

    //页面统一通知wifi连接成功 失败 连接状态变化
    private final Handler handler = new Handler(Looper.getMainLooper()) {

        // Worker threads, receivers and network callbacks post message codes here, so ConnectState
        // updates, listener notifications and UI calls all happen on the main looper. Several
        // cases read lastResponse, so it must already hold a response when they run.
        @Override
        public void handleMessage(Message msg) {
            String deviceId;
            String commandId;
            switch (msg.what) {
                case WHAT_REAL_CONNECT:
                    Log.d("test_connect", "real connect");
                    connectLog.append("real connect,");
                    connectNow((HotsPotInfo) msg.obj);
                    break;
                case WHAT_CONNECTED:
                    notifyConnected((HotsPotInfo) msg.obj);
                    break;
                case WHAT_DISCONNECTED:
                    ConnectState.getInstance().setStateAndNotify(2);
                    notifyDisconnected();
                    break;
                case WHAT_TIME_OUT:
                    // The timeout failure is raised only when ConnectState is neither 1 nor 2, so
                    // a late timeout does not override a state that is already settled.
                    if (ConnectState.getInstance().getState() != 2 && ConnectState.getInstance().getState() != 1) {
                        Log.d("test_connect", "time out invoke2");
                        notifyFailure(lastResponse.getAccount(), "timeout", "连接超时，请重试", "");
                    }
                    break;
                // The sn and command id come from the HotsPotInfo in msg.obj and fall back to
                // empty strings; the hint text comes from remote config with a built-in default.
                case WHAT_OVER_TIMES:
                    deviceId = "";
                    commandId = "";
                    HotsPotInfo info = (HotsPotInfo) msg.obj;
                    if (info != null) {
                        deviceId = info.getSn();
                        commandId = info.getCommandId();
                    }
                    String tips = ApolloUtil.getStringConfig("auto_connect_too_much_hint_text",
                            "如果多次连接失败，请您按指引如下操作：\n"
                                    + "1.在系统设置-WLAN页面，手动删除桔视记录仪的网络，再进入APP内重新连接。\n"
                                    + "2.如果仍然连接失败，请联系客服解决。");
                    notifyOvertime(deviceId, tips, commandId);
                    break;
                // The cancel text comes from remote config with a default; unlike the permission
                // case, the sn passed on is lastResponse's account, not the hotspot's sn.
                case WHAT_USER_CANCEL:
                    Log.d("test_connect", "connect cancel");
                    commandId = "";
                    HotsPotInfo info2 = (HotsPotInfo) msg.obj;
                    if (info2 != null) {
                        commandId = info2.getCommandId();
                    }
                    String originTips = ApolloUtil.getStringConfig("auto_connect_cancel_hint_text",
                            "连接已取消，如需查看车外视频请重新连接。");
                    notifyFailure(lastResponse.getAccount(), "cancel", originTips, commandId);
                    break;
                // The hint comes from app resources; the sn and command id are read from msg.obj
                // as in the overtime case.
                case WHAT_PERMISSION_ERROR:
                    deviceId = "";
                    commandId = "";
                    HotsPotInfo info3 = (HotsPotInfo) msg.obj;
                    if (info3 != null) {
                        deviceId = info3.getSn();
                        commandId = info3.getCommandId();
                    }
                    String tips2 = mContext.getResources().getString(R.string.connect_request_permission);
                    Log.d("test_connect", "time out invoke1");
                    notifyFailure(deviceId, "permission", tips2, commandId);
                    break;
                // Common entry to the connect step for scanning, polling, retries and cached
                // credentials. Removing the pending scan timeout here stops pollConnectStatus from
                // rescheduling itself, and the scan is reported as successful. Passing the current
                // time as the start makes the elapsed request delay computed in onConnectRequest
                // close to zero.
                case WHAT_DEVICE_DELAY_START_CONNECT:
                    mRetryCount++;
                    removeMessages(WHAT_DEVICE_SCAN_TIMEOUT);
                    reportScanResult(true);
                    if (MainActivity.currentDevice != null) {
                        onConnectRequest(MainActivity.currentDevice.getDeviceId(), lastResponse, System.currentTimeMillis());
                    }
                    break;
                // Fires 13000 ms after credentials arrive unless a connect step removes it first.
                // It stops polling and scanning, dismisses the loading view, sets state 4 and
                // reports the scan as failed with the accumulated scanLog.
                case WHAT_DEVICE_SCAN_TIMEOUT:
                    Log.d("test_wifi", "scan timeout");
                    removeMessages(WHAT_DEVICE_POLLING_SCAN);
                    isScanning = false;
                    if (mActivity != null) {
                        mActivity.dismissLoading();
                    }
                    ConnectState.getInstance().setStateAndNotify(4);
                    scanLog.append("scan wifi timeout,");
                    reportScanResult(false);
                    break;
                // Stops the ConnectBizManager animator; only the manual connect path sends this.
                case WHAT_HIDE_TIPS:
                    ConnectBizManager.getInstance().stopAnimator();
                    break;

                // Each poll asks the server once; the response handler decides whether to schedule
                // the next poll.
                case WHAT_DEVICE_POLLING_SCAN:
                    pollConnectStatus();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Drives the scan loop. Each wifi-enabled broadcast starts a new scan round. A disabled state
     * triggers a background attempt to switch Wi-Fi back on, whose result arrives later as another
     * state broadcast.
     */
    private final BroadcastReceiver receiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                        int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                        switch (wifiState) {
                            case WifiManager.WIFI_STATE_DISABLED:
                                // setWifiEnabled is called off the main thread; when it succeeds,
                                // a later ENABLED broadcast continues the flow.
                                new Thread(() -> enableWifi()).start();
                                break;
                            case WifiManager.WIFI_STATE_ENABLED:
                                Log.d("test_wifi", "wifi enable,start scan");
                                isScanning = true;
                                // Resets the 13000 ms rescan window used by onScanResultsReady.
                                scanStartTime = System.currentTimeMillis();
                                startWifiScan();
                                break;
                            case WifiManager.WIFI_STATE_ENABLING:
                            case WifiManager.WIFI_STATE_UNKNOWN:
                            default:
                                break;
                        }
                    } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                        Log.d("test_wifi", "wifi result list ready");
                        // Scan-results broadcasts can come from scans the app did not start; only
                        // those that arrive during an active round are examined.
                        if (isScanning) {
                            onScanResultsReady();
                        }
                    }
                }

                // Best effort: failures are only logged, so a refused request leaves the flow
                // waiting for the pending scan-timeout message.
                private void enableWifi() {
                    // 1. 检查 WifiManager 是否为 null（避免 NullPointerException）
                    if (mWifiManager == null) {
                        Log.e("test_wifi", "mWifiManager 为空");
                        return;
                    }
                    // 2. 检查并开启 WiFi（处理权限和设备限制）
                    try {
                        if (!mWifiManager.setWifiEnabled(true)) {
                            Log.e("test_wifi", "WiFi 开启失败（权限/系统限制）");
                        } else Log.d("test_wifi", "WiFi 开启请求已提交");
                    } catch (Exception e) {
                        Log.e("test_wifi", "开启 WiFi 出错", e);
                    }
                }
            };

    /**
     * Most recent credentials from requestWifiCredentials or prefetchCredentials, stamped with
     * their receive time. It is static and shared by the handler, the scan loop, polling and the
     * manual-confirm callback.
     */
    public static WifiResponse lastResponse;

    private ConnectWifiManager() {
        listeners = new ArrayList<>();
    }

    /**
     * Double-checked creation under the class lock; repeated calls return the same instance.
     */
    public static ConnectWifiManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (ConnectWifiManager.class) {
            if (instance == null) {
                instance = new ConnectWifiManager();
            }
        }
        return instance;
    }

    /**
     * Must be called before other methods, because receivers, scanning, toasts and preference
     * access all read mContext.
     */
    public void init(Application application) {
        mContext = application;
    }

    public synchronized void addListener(ConnectCallback callback) {
        listeners.add(callback);
    }

    public synchronized void removeListener(ConnectCallback callback) {
        listeners.remove(callback);
    }

    /**
     * Reached from the handler on the main looper. Every listener is told of each connection, but
     * the stored hotspot is replaced only when the new one is not equal to it.
     * ServerConfig.resetHost runs before the listeners are called.
     */
    private synchronized void notifyConnected(HotsPotInfo mHotsPotInfo) {
        ServerConfig.resetHost();
        isConnecting = false;
        boolean connectStatus = !mHotsPotInfo.equals(this.mHotsPotInfo);
        if (connectStatus) {
            this.mHotsPotInfo = mHotsPotInfo;
        }
        for (ConnectCallback callback : listeners) {
            callback.onConnected(mHotsPotInfo);
        }
    }

    /**
     * Listeners get onStateChanged(0) only if a hotspot was recorded, so repeated disconnects
     * notify them once.
     */
    private synchronized void notifyDisconnected() {
        isConnecting = false;
        if (mHotsPotInfo != null) {
            mHotsPotInfo = null;
            for (ConnectCallback callback : listeners) {
                callback.onStateChanged(0);
            }
        }
    }


    /**
     * Clears the current hotspot and passes the type string (timeout, cancel or permission) to
     * each listener's onConnectTimeout.
     */
    private synchronized void notifyFailure(String sn, String type, String message, String commandId) {
        isConnecting = false;
        mHotsPotInfo = null;
        for (ConnectCallback callback : listeners) {
            callback.onConnectTimeout(sn, type, message, commandId);
        }
    }

    /**
     * Same as notifyFailure, but routed to onOverTime with the fixed type overtimes.
     */
    private synchronized void notifyOvertime(String sn, String message, String commandId) {
        isConnecting = false;
        mHotsPotInfo = null;
        for (ConnectCallback callback : listeners) {
            callback.onOverTime(sn, "overtimes", message, commandId);
        }
    }

    public boolean isConnecting() {
        return isConnecting;
    }

    /**
     * Stores the activity even when it returns early. It then refuses while a connection is in
     * progress or the device is null, and a null device id shows a network-error toast. Otherwise
     * it requests credentials, passing type on as the trigger source.
     */
    public void connectDevice(Device device, int type, BaseActivity activity) {
        mActivity = activity;
        if (isConnecting()) {
            LogUtils.error("ConnectWifiManager", "已经有一个热点正在连接中 不能再次连接");
            return;
        }
        if (device == null) {
            return;
        }
        String sn = device.getDeviceId();
        if (sn == null) {
            ToastUtils.showToast(mContext, R.string.dru_network_error);
            return;
        }
        requestWifiCredentials(sn, type);
    }

    /**
     * History is kept most recent first and capped at 10. An equal entry is removed before
     * inserting at index 0, so re-saving moves it up instead of duplicating it. Example: with 10
     * stored, a new hotspot makes 11 and the last is dropped; re-saving one of the 10 keeps the
     * size at 10.
     */
    private void saveHistory(HotsPotInfo mHotsPotInfo) {
        List<HotsPotInfo> historyList = AppPreferences.getInstance().getHotspotHistory();
        historyList.remove(mHotsPotInfo);
        historyList.add(0, mHotsPotInfo);
        if (historyList.size() > 10) {
            historyList.remove(historyList.size() - 1);
        }
        AppPreferences.getInstance().setHotspotHistory(historyList);
    }

    /**
     * Exact match against the last scan results; a null ssid or empty results give false.
     * mWifiManager must already have been set by ensureWifiEnabled.
     */
    public boolean isSsidScanned(String ssid) {
        List<ScanResult> results = mWifiManager.getScanResults();
        if (results != null && !results.isEmpty()) {
            for (ScanResult result : results) {
                if (result == null) {
                    continue;
                }
                if (ssid != null && ssid.equals(result.SSID)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Registers on the application context for wifi-state and scan-results broadcasts.
     */
    private void registerWifiReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        mContext.registerReceiver(this.receiver, filter);
    }

    /**
     * On Android 10 and later, a scan starts only when GPS or network location is on. Otherwise a
     * toast asks the user to enable location, and the round waits for the scan timeout. Earlier
     * versions skip that check. The result of startScan is only recorded in the trace.
     */
    private void startWifiScan() {
        if (!isScanning) {
            Log.d("test_wifi", "not start scan return");
            return;
        }
        // 定位服务检查，必须
        int status = 0;
        LocationManager manager = (LocationManager) this.mContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            status = 1;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && status == 0) {
            scanLog.append("not location permission,");
            SafeToast.show(Toast.makeText(mContext, "需要开启定位才能扫描WiFi", Toast.LENGTH_SHORT));
        } else if (mWifiManager.startScan()) {
            Log.d("test_wifi", "has scan result");
            scanLog.append("start scan suc,");
        } else {
            Log.d("test_wifi", "no scan result");
            scanLog.append("start scan fail,");
        }
    }

    /**
     * Sends the scan step with its trace; a failure also sends a separate log event. The trace is
     * cleared afterwards, so the next report holds only new steps.
     */
    private void reportScanResult(boolean result) {
        Map<String, Object> params = new HashMap<>();
        if (MainActivity.currentDevice != null) {
            params.put("device_id", MainActivity.currentDevice.getDeviceId());
        }
        params.put("is_suc", result);
        params.put("step", "scan_wifi");
        params.put("log", ConnectWifiManager.getInstance().scanLog.toString());
        params.put("time", DateUtils.currentTimestampString());
        EventTracker.trackEventWithFlush("iov_connect_wifi_ck", params);
        if (!result) {
            reportScanFailure(ConnectWifiManager.getInstance().scanLog.toString());
        }
        scanLog.setLength(0);
    }

    /**
     * 扫描WiFi失败日志上报
     */
    private void reportScanFailure(String message) {
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("a_where", "scan wifi fail");
        if (MainActivity.currentDevice != null) {
            eventParams.put("deviceid", MainActivity.currentDevice.getDeviceId());
        }
        eventParams.put("msg", message);
        String eventStr = "log_car_recorder_connect";
        EventTracker.trackEventWithFlush(eventStr, eventParams);
    }

    private int wifiTryCount;

    /**
     * Runs on a background thread. If Wi-Fi is off, it resets wifiTryCount and tries to enable
     * Wi-Fi: success starts a scan round, failure posts a toast to the main thread. If Wi-Fi is
     * already on, each call raises wifiTryCount, and from the third call it skips scanning and
     * goes straight to the connect step. Example: counts 1 and 2 scan, count 3 connects.
     */
    private void ensureWifiEnabled() {
        // Looked up again on each call; isSsidScanned and startWifiScan depend on this having run
        // first.
        mWifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        boolean wifiEnabled = mWifiManager.isWifiEnabled();
        if (!wifiEnabled) {
            wifiTryCount = 0;
            scanLog.append("wifi not enable,");
            boolean open = mWifiManager.setWifiEnabled(true);
            if (open) {
                scanLog.append("phone wifi open suc,");
                prepareScan();
            } else {
                scanLog.append("phone wifi open fail,");
                handler.post(() -> showWifiDisabledToast());
            }
        } else {
            wifiTryCount++;
            if (wifiTryCount > 2) {
                scanLog.append("wifi not found try connect,");
                handler.sendEmptyMessage(WHAT_DEVICE_DELAY_START_CONNECT);
            } else {
                scanLog.append("try scan wifi count=").append(wifiTryCount).append(",");
                prepareScan();
            }
        }
    }

    private void showWifiDisabledToast() {
        ToastUtils.showToast(mActivity, "手机WiFi功能未开启，请打开");
    }

    /**
     * isScanning stays false until a wifi-enabled broadcast starts the round.
     */
    private void prepareScan() {
        this.isScanning = false;
        this.registerWifiReceiver();
    }

    /**
     * If the SSID is found, the connect step starts. Otherwise it rescans every 2500 ms until
     * 13000 ms after scanStartTime, then stops quietly and leaves failure reporting to the
     * scan-timeout message. Example: results at start+12000 schedule a rescan at start+14500, and
     * those results fall outside the window and end the round.
     */
    private void onScanResultsReady() {
        Log.d("test_wifi", "start scan");
        if (this.isSsidScanned(lastResponse.getAccount())) {
            scanLog.append("wifi is open start connect,");
            Log.d("test_wifi", "open suc");
            isScanning = false;
            handler.sendEmptyMessage(WHAT_DEVICE_DELAY_START_CONNECT);
        } else if (System.currentTimeMillis() < this.scanStartTime + 13000L) {
            Log.d("test_wifi", "scan again");
            scanLog.append("scan again,");
            handler.postDelayed(() -> startWifiScan(), 2500);
        } else {
            Log.d("test_wifi", "scan fail");
            scanLog.append("scan fail,");
            isScanning = false;
        }
    }

    /**
     * Sets the static counter that each delayed connect step increments.
     */
    public static void setRetryCount(int retryCount) {
        ConnectWifiManager.mRetryCount = retryCount;
    }

    /**
     * 请求密码成功开始wifi扫描
     *
     * @param sn
     * @param triggerSource
     */
    private void requestWifiCredentials(String sn, int triggerSource) {
        // The callbacks below choose between a phone-side scan, server polling, a delayed connect
        // with fresh or cached credentials, or failure state 4.
        WifiPasswordHelper.requestPassword(sn, new WifiPasswordHelper.WifiPasswordCallback() {

            @Override
            public void onWifiOpened(WifiResponse response, StringBuilder error) {
                // The scan timeout is armed before any scan or poll starts, because
                // pollConnectStatus stops once this message is gone and the connect step removes
                // it.
                ConnectState.getInstance().setStateAndNotify(3);
                //发送延时扫描超时消息
                handler.sendEmptyMessageDelayed(WHAT_DEVICE_SCAN_TIMEOUT, 13000);
                // Stamped with its receive time so onWifiOpenFailed can reuse it within the
                // configured window.
                lastResponse = response;
                lastResponse.setResponseTime(System.currentTimeMillis());
                Map<String, Object> eventParams = new HashMap<>();
                // Log and time are added only when a current device is known, so the event may
                // carry no attributes.
                if (MainActivity.currentDevice != null) {
                    eventParams.put("device_id", MainActivity.currentDevice.getDeviceId());
                    eventParams.put("log", error.toString());
                    eventParams.put("time", DateUtils.currentTimestampString());
                }
                EventTracker.trackEventWithAttrs("iov_car_recorder_wifi_request_success_st", eventParams);
                // With fine-location permission, the phone scans for the SSID on a new thread.
                // Without it, the scan path is skipped in favour of server polling or a blind
                // delayed connect.
                if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    new Thread(() -> ensureWifiEnabled()).start();
                } else {
                    com.didichuxing.apollo.sdk.IExperiment experiment = com.didichuxing.apollo.sdk.Apollo.getToggle("dvr_version_toggle").getExperiment();
                    // The minimum device app version comes from the toggle's version param, with a
                    // built-in default when no experiment is returned. Devices at or above it poll
                    // the server on the first two attempts; the third and later attempts, and
                    // older devices, connect after 7000 ms without scanning. wifiTryCount is
                    // shared with ensureWifiEnabled.
                    String minVersion = experiment == null ? "10.47.0" : experiment.getParam("version", "10.47.0");
                    if (AppUtils.isVersionAtLeast(MainActivity.currentDevice.getAppVer(), minVersion)) {
                        wifiTryCount++;
                        if (wifiTryCount < 3) {
                            scanLog.append("no location permission,try connect wifi count=").append(wifiTryCount).append(",");
                            handler.sendEmptyMessageDelayed(WHAT_DEVICE_POLLING_SCAN, 3000);
                        } else {
                            scanLog.append("no location permission,scan fail count=").append(wifiTryCount).append(",try connect,");
                            handler.sendEmptyMessageDelayed(WHAT_DEVICE_DELAY_START_CONNECT, 7000);
                        }
                    } else
                    {
                        scanLog.append("no location permission,scan fail count=").append(wifiTryCount).append(",try connect,");
                        handler.sendEmptyMessageDelayed(WHAT_DEVICE_DELAY_START_CONNECT, 7000);
                    }
                }
            }

            @Override
            public void onWifiOpenFailed(String msg, StringBuilder sb, boolean isNetError, String sn) {
                // On a network error with a cached response that has an account and is younger
                // than the configured reconnect seconds, the connect step goes ahead with the
                // cached credentials; every other case sets state 4. Example: a 30-second setting
                // accepts a response received 20000 ms ago but not one from 40000 ms ago.
                handler.post(() -> showToast(msg));
                sb.append(",open wifi fail=").append(msg);
                if (isNetError) {
                    if (lastResponse != null && !TextUtils.isEmpty(lastResponse.getAccount()) && lastResponse.getResponseTime() > 0 &&
                            System.currentTimeMillis() - lastResponse.getResponseTime() < ConnectConfigManager.getInstance().getClose4gReconnectSecond() * 1000L) {
                        Log.d("test_connect", "request net error");
                        handler.sendEmptyMessage(WHAT_DEVICE_DELAY_START_CONNECT);
                        sb.append(",net error use cache response");
                    } else {
                        ConnectState.getInstance().setStateAndNotify(4);
                    }
                } else {
                    ConnectState.getInstance().setStateAndNotify(4);

                }
                Map<String, Object> eventParams = new HashMap<>();
                if (MainActivity.currentDevice != null) {
                    eventParams.put("device_id", MainActivity.currentDevice.getDeviceId());
                    eventParams.put("log", sb.toString());
                    eventParams.put("time", DateUtils.currentTimestampString());
                }
                EventTracker.trackEventWithAttrs("iov_car_recorder_wifi_request_fail_st", eventParams);
            }

            // The lambda in onWifiOpened resolves to this inner method, which forwards to the
            // outer instance.
            private void ensureWifiEnabled() {
                ConnectWifiManager.this.ensureWifiEnabled();
            }

            private void showToast(String msg) {
                ToastUtils.showToast(mContext, msg);
            }
        }, triggerSource);
    }

    /**
     * Needs MainActivity.currentDevice and lastResponse to be non-null; it asks the server for the
     * hotspot status of the current command id.
     */
    private void pollConnectStatus() {
        Map<String, String> map = new HashMap<>();
        map.put("deviceId", MainActivity.currentDevice.getDeviceId());
        map.put("commandId", lastResponse.getCommandId());
        RpcServiceHelper.createService(UserApi.class, mActivity, map, false)
                .getHotspotStatus(map, new BaseResponseCallback<WifiStatusResponse>() {

            @Override
            public void handleResponse(WifiStatusResponse response) {
                super.handleResponse(response);
                // Status 1 from the server hands over to the connect step. Any other status or a
                // request failure polls again after 1000 ms until the scan timeout fires; replies
                // arriving after it are ignored. MainActivity.currentDevice and lastResponse must both
                // be non-null here.
                if (!handler.hasMessages(WHAT_DEVICE_SCAN_TIMEOUT)) {
                    return;
                }
                if (response.isSuccess() && response.getData().getStatus() == 1) {
                    handler.sendEmptyMessage(WHAT_DEVICE_DELAY_START_CONNECT);
                } else {
                    handler.sendEmptyMessageDelayed(WHAT_DEVICE_POLLING_SCAN, 1000);
                }
            }

            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                if (!handler.hasMessages(WHAT_DEVICE_SCAN_TIMEOUT)) {
                    return;
                }
                handler.sendEmptyMessageDelayed(WHAT_DEVICE_POLLING_SCAN, 1000);
            }

        });
    }

    /**
     * Shared fields for connect-start and connect-error events; the device id and uid are added
     * only when available.
     */
    private Map<String, Object> buildCommonParams() {
        Map<String, Object> eventParams = new HashMap<>();
        if (MainActivity.currentDevice != null) {
            eventParams.put(PARAM_DEVICE_ID, MainActivity.currentDevice.getDeviceId());
        }
        eventParams.put(PARAM_SDK_VERSION, Build.VERSION.SDK_INT);
        eventParams.put(PARAM_ANDROID_VERSION, Build.VERSION.RELEASE);
        if (!TextUtils.isEmpty(ServiceRegistry.getStoreApi().getUid())) {
            eventParams.put(PARAM_PHONE_ID, ServiceRegistry.getStoreApi().getUid());
        }
        return eventParams;
    }

    /**
     * Requests credentials ahead of a connect, with the extra arguments false and 2. A response is
     * cached in lastResponse only when both account and password are non-empty, and failures are
     * ignored. The request event is tracked after requestPassword returns.
     */
    public void prefetchCredentials(String sn) {
        WifiPasswordHelper.requestPassword(sn, new WifiPasswordHelper.WifiPasswordCallback() {

            @Override
            public void onWifiOpened(WifiResponse response, StringBuilder stringBuilder) {
                if (response != null && (!TextUtils.isEmpty(response.getAccount())) && (!TextUtils.isEmpty(response
                        .getPassword())
                )) {
                    lastResponse = response;
                    lastResponse.setResponseTime(System.currentTimeMillis());
                    EventTracker.trackEvent("log_car_recorder_wifi_request_success_close_4g");
                }
            }

            @Override
            public void onWifiOpenFailed(String msg, StringBuilder sb, boolean isNetError, String sn) {
            }

        }, false, 2);
        EventTracker.trackEvent("log_car_recorder_wifi_request_close_4g");
    }

    /**
     * Sets state 5 and picks the path by connectType. The delay argument is a start timestamp,
     * turned into elapsed milliseconds for the HotsPotInfo. connectLog is cleared only for auto
     * connects, so a manual connect's trace keeps earlier steps.
     */
    private void onConnectRequest(String sn, WifiResponse response, long delay) {
        ConnectState.getInstance().setStateAndNotify(5);
        int triggerSource = getConnectType();
        if (triggerSource == TYPE_AUTO_CONNECT) {
            connectLog.setLength(0);
            Log.d("test_wifi", "start connect dismiss");
            startAutoConnect(sn, response, System.currentTimeMillis() - delay);
        } else {
            startManualConnect(sn, response, System.currentTimeMillis() - delay);
        }
    }

    public int getConnectType() {
        return connectType;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    /**
     * Cancels any pending WHAT_TIME_OUT and persists a success flag. It then sends three events:
     * the manual click result, a connect log entry, and the connect_result step with connectLog.
     */
    private void reportManualConnectSuccess() {
        handler.removeMessages(WHAT_TIME_OUT);
        mContext.getSharedPreferences(SHARED_PREFERENCES_MANUAL_KEY, Context.MODE_PRIVATE).edit().putBoolean("is_suc",
                true).apply();
        Map<String, Object> eventParams = new HashMap<>();
        if (MainActivity.currentDevice != null) {
            eventParams.put("device_id", MainActivity.currentDevice.getDeviceId());
        }
        eventParams.put("result", "suc");
        String eventStr = "iov_car_recorder_wifi_manual_ck";
        EventTracker.trackEventWithAttrs(eventStr, eventParams);

        Map<String, Object> eventParams2 = new HashMap<>();
        eventParams2.put("a_where", "success");
        if (MainActivity.currentDevice != null) {
            eventParams2.put("deviceid", MainActivity.currentDevice.getDeviceId());
        }
        String msg = "manual connect to target wifi time=" + DateUtils.currentTimestampString();
        eventParams2.put("msg", msg);
        String eventStr2 = "log_car_recorder_connect";
        EventTracker.trackEventWithFlush(eventStr2, eventParams2);

        Map<String, Object> eventParams3 = new HashMap<>();
        if (MainActivity.currentDevice != null) {
            eventParams3.put("device_id", MainActivity.currentDevice.getDeviceId());
        }
        eventParams3.put("is_suc", true);
        eventParams3.put("step", "connect_result");
        eventParams3.put("log", connectLog.toString());
        eventParams3.put("time", DateUtils.currentTimestampString());
        eventParams3.put("msg", msg);
        EventTracker.trackEventWithFlush("iov_connect_wifi_ck", eventParams3);
    }


    /**
     * Called when the user confirms a manual connection; the confirm callback runs on the caller's
     * thread.
     */
    public void onManualConnectClicked() {
        callback.onDone();
    }

    /**
     * Builds the HotsPotInfo from the credentials and saves it to history. For this type,
     * startConnectHotspot only registers listeners and schedules no connect message;
     * onManualConnectClicked later checks the result.
     */
    private void startManualConnect(String sn, WifiResponse response, long requestDelay) {
        connectLog.append("start manual connect,");
        Map<String, Object> eventParams = buildCommonParams();
        eventParams.put(PARAM_CONNECT_TYPE, TYPE_MANUAL_CONNECT);
        EventTracker.trackEventWithAttrs(EVENT_START_CONNECT, eventParams);
        HotsPotInfo hostPotInfo = new HotsPotInfo(sn, response.getAccount(), response.getPassword());
        hostPotInfo.setCommandId(response.getCommandId());
        hostPotInfo.setPwdRequestDelay(requestDelay);
        saveHistory(hostPotInfo);
        connectInBackground(hostPotInfo);
        if (MainActivity.currentDevice != null) {
            handler.sendEmptyMessage(WHAT_HIDE_TIPS);
        }
    }

    /**
     * Same setup as the manual path; startConnectHotspot then schedules the actual connect for
     * this type.
     */
    private void startAutoConnect(String sn, WifiResponse response, long requestDelay) {
        connectLog.append("start auto connect,");
        Map<String, Object> eventParams = buildCommonParams();
        eventParams.put(PARAM_CONNECT_TYPE, TYPE_AUTO_CONNECT);
        EventTracker.trackEventWithAttrs(EVENT_START_CONNECT, eventParams);
        HotsPotInfo hostPotInfo = new HotsPotInfo(sn, response.getAccount(), response.getPassword());
        hostPotInfo.setCommandId(response.getCommandId());
        hostPotInfo.setPwdRequestDelay(requestDelay);
        saveHistory(hostPotInfo);
        connectInBackground(hostPotInfo);
    }




    public void stopAutoConnect() {
        stopWifiConnection();
    }


    /**
     * Releases ApWifiConnectManager; stopAutoConnect simply delegates here.
     */
    public void stopWifiConnection() {
        ApWifiConnectManager.getInstance(mContext).release();
    }

    /**
     * Runs startConnectHotspot on the shared worker pool.
     */
    private void connectInBackground(HotsPotInfo hostPotInfo) {
        Log.d("test_connect", "auto connect3");
        ThreadPools.getWorkerPool().execute(() -> ConnectWifiManager.this.connectHotspot(hostPotInfo));
    }

    private void connectHotspot(HotsPotInfo hostPotInfo) {
        startConnectHotspot(hostPotInfo);
    }

    /**
     * Static so it can take the log as a parameter; errMsg is added only for failures.
     */
    private static void reportConnectResult(boolean connectResult, StringBuilder connectLog, String errMsg) {
        Map<String, Object> eventParams = new HashMap<>();
        if (MainActivity.currentDevice != null) {
            eventParams.put("device_id", MainActivity.currentDevice.getDeviceId());
        }
        if (!connectResult) {
            eventParams.put("error_msg", errMsg);
        }
        eventParams.put("is_suc", connectResult);
        eventParams.put("step", "connect_result");
        eventParams.put("log", connectLog.toString());
        eventParams.put("time", DateUtils.currentTimestampString());
        EventTracker.trackEventWithFlush("iov_connect_wifi_ck", eventParams);
    }

    /**
     * Registers a listener on ApWifiConnectManager for this attempt, then, for auto connects only,
     * schedules WHAT_REAL_CONNECT. The listener callbacks track events and post messages, so
     * notifications reach listeners on the main looper.
     */
    private void startConnectHotspot(HotsPotInfo hostPotInfo) {
        Log.d("test_connect", "not connect");
        connectLog.append("notConnected.startConnect,");
        ApWifiConnectManager.getInstance(mContext).addListener(new ApWifiConnectManager.ConnectListener() {
            // Appends the ApWifiConnectManager log and reports a timeout error. It sends no
            // handler message, so listeners are not notified from here.
            @Override
            public void onConnected() {
                Log.d("test_connect", "on connect timeout");
                String log = ApWifiConnectManager.getInstance(mContext).getFullLog();
                connectLog.append(",conn.onConnectTimeOut.connectLog:").append(log);
                Map<String, Object> eventParams = buildCommonParams();
                eventParams.put(PARAM_ERROR_TYPE, TYPE_TIME_OUT);
                EventTracker.trackEventWithAttrs(EVENT_CONNECT_ERROR, eventParams);
                reportConnectResult(false, connectLog, "timeout");

            }

            // Reports a user-cancel error and sends WHAT_USER_CANCEL, whose case notifies
            // listeners with type cancel.
            @Override
            public void onTimeout() {
                handler.removeMessages(WHAT_TIME_OUT);
                Log.d("test_connect", "on connect cancel");
                String log = ApWifiConnectManager.getInstance(mContext).getFullLog();
                connectLog.append("conn.onConnectCancel.connectLog:").append(log);
                Map<String, Object> eventParams = buildCommonParams();
                eventParams.put(PARAM_ERROR_TYPE, TYPE_USER_CANCEL);
                EventTracker.trackEventWithAttrs(EVENT_CONNECT_ERROR, eventParams);
                Message message = Message.obtain();
                message.what = WHAT_USER_CANCEL;
                message.obj = hostPotInfo;
                handler.sendMessage(message);
                reportConnectResult(false, connectLog, "auto user cancel");
            }

            // Reports an over-times error and sends WHAT_OVER_TIMES, carrying the hotspot for the
            // sn and command id.
            @Override
            public void onCancelled() {
                handler.removeMessages(WHAT_TIME_OUT);
                Map<String, Object> eventParams = buildCommonParams();
                eventParams.put(PARAM_ERROR_TYPE, TYPE_OVER_TIMES);
                EventTracker.trackEventWithAttrs(EVENT_CONNECT_ERROR, eventParams);
                Message message = Message.obtain();
                message.what = WHAT_OVER_TIMES;
                message.obj = hostPotInfo;
                handler.sendMessage(message);
                reportConnectResult(false, connectLog, "auto connect too much");
            }

            // Reports a permission error and sends WHAT_PERMISSION_ERROR, whose case notifies
            // listeners with type permission.
            @Override
            public void onError() {
                handler.removeMessages(WHAT_TIME_OUT);
                Map<String, Object> eventParams = buildCommonParams();
                eventParams.put(PARAM_ERROR_TYPE, TYPE_PERMISSION_ERROR);
                EventTracker.trackEventWithAttrs(EVENT_CONNECT_ERROR, eventParams);
                Message message = Message.obtain();
                message.what = WHAT_PERMISSION_ERROR;
                message.obj = hostPotInfo;
                handler.sendMessage(message);
                reportConnectResult(false, connectLog, "auto connect refuse");
            }


        });

        int connectType = getConnectType();
        if (connectType == TYPE_AUTO_CONNECT) {
            Message message = Message.obtain();
            message.what = ConnectWifiManager.WHAT_REAL_CONNECT;
            message.obj = hostPotInfo;
            // The connect starts about 6000 ms after the connect step, minus the password-request
            // delay, and a negative result becomes 1000 ms. Example: a delay of 2000 waits 4000
            // ms; 7000 gives -1000 and waits 1000 ms; exactly 6000 gives 0 and connects at once.
            long delay = 6000 - hostPotInfo.getPwdRequestDelay();
            if (delay < 0) {
                delay = 1000;
            }
            handler.sendMessageDelayed(message, delay);
        }
    }

    /**
     * Runs on the main looper; a null hotspot sets state 2 instead of connecting.
     */
    private void connectNow(HotsPotInfo hostPotInfo) {
        Log.d("test_connect", "start connect1");
        if (hostPotInfo != null) {
            connectLog.append("connectWifi.start,");
            ApWifiConnectManager.getInstance(mContext).connect(hostPotInfo);
        } else {
            ConnectState.getInstance().setStateAndNotify(2);
            Log.d("test_connect", "connect null1");
        }
    }

    /**
     * Trace of connect steps attached to connect_result events; shared by the confirm callback,
     * the listener callbacks and the handler.
     */
    private StringBuilder connectLog = new StringBuilder();

    public String getConnectLog() {
        return connectLog.toString();
    }

    /**
     * Null until a connection is notified, and again after any disconnect, failure or overtime
     * notification.
     */
    public HotsPotInfo getCurrentHotspot() {
        return mHotsPotInfo;
    }

    /**
     * Instance accessor for the static lastResponse field.
     */
    public WifiResponse getLastResponse() {
        return lastResponse;
    }
}
