/*
 * Connects the phone to a hotspot by one of two routes. The first adds a WifiConfiguration and
 * activates it through a reflected hidden connect method, enableNetwork, or both. The second,
 * connectWithSpecifier, files a NetworkRequest built from a WifiNetworkSpecifier and reacts
 * through networkCallback. When the requested network becomes available, the callback binds the
 * whole process to it, starts the heartbeat and, if fine location is granted and the current SSID
 * equals the static ssid, reports success. Steps append to logBuffer, which drainLog hands out and
 * clears. networkRequested pairs each registration with one release, so releaseNetworkCallback,
 * disconnect and onUnavailable unregister only while it is set.
 */
package com.didi.drivingrecorder.user.lib.biz.wifi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.didi.dr.util.AppLogger;
import com.didi.dr.util.ToastUtils;
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker;
import com.didi.drivingrecorder.user.lib.ui.activity.main.MainActivity;
import com.didi.drivingrecorder.user.lib.utils.AndroidVersion;
import com.didi.drivingrecorder.user.lib.utils.ApolloUtil;
import com.didi.drivingrecorder.user.lib.utils.DateUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 无线热点连接
 */
public class WirelessHotspotConnector {
    private final Context context;
    private final WifiManager wifiManager;
    private final ConnectivityManager connectivityManager;

    /**
     * Holds the id from addNetwork on the legacy route, the integer parsed from the Network in
     * onAvailable, or 0 after connectWithSpecifier clears it; disconnect below Q acts only when it
     * is positive.
     */
    private int netId;

    // 是否是在操作前把WiFi打开
    private boolean wifiEnabledByUs;
    /**
     * Time of the last onAvailable in milliseconds. onUnavailable sets it back to 0, so with the
     * default 10 s gap the next onAvailable falls outside the repeat window.
     */
    private long lastWifiConnectTime = 0;

    /**
     * Set only after requestNetwork returns without throwing, and cleared before each
     * unregisterNetworkCallback; every unregister in this class checks it, so the shared callback
     * is never unregistered twice.
     */
    private boolean networkRequested;

    /**
     * Static, so it is shared by all instances; both connect routes write it, and onAvailable and
     * reportConnectResult read it as the target SSID.
     */
    public static String ssid;

    /**
     * Trace of each attempt, joined by ";" and ","; it is also sent as the log attribute with the
     * success event, without being cleared there.
     */
    private final StringBuffer logBuffer = new StringBuffer();

    private int retryCount = 0;


    /**
     * One callback object serves every request, so it must be unregistered before it is passed to
     * requestNetwork again; connectWithSpecifier does this by calling releaseNetworkCallback
     * first.
     */
    final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);

            long curReqTime = System.currentTimeMillis();
            // On Q or later, a second onAvailable inside the gap marks the attempt cancelled. For
            // example, with the default 10000 ms, callbacks at t=0 and t=4000 give 4000 ≤ 10000
            // and notifyCancelled runs; callbacks at t=0 and t=12000 do not.
            int timeGap = ApolloUtil.getIntConfig("wifi_connect_time_gap", 10 * 1000);
            if (AndroidVersion.isQ() && (curReqTime - lastWifiConnectTime) <= timeGap) {
                ApWifiConnectManager.getDefaultInstance().notifyCancelled();
            }
            lastWifiConnectTime = curReqTime;


            ConnectBizManager.getInstance().setConnecting(true);

            // Stores the integer parsed from the Network's string form; a non-numeric form would
            // make parseInt throw here, before the process is bound and the heartbeat started.
            netId = Integer.parseInt(network.toString());
            // Routes all of the process's sockets over the hotspot even though the request dropped
            // the INTERNET capability; onUnavailable, disconnect and releaseNetworkCallback undo
            // this by binding to null.
            connectivityManager.bindProcessToNetwork(network);
            ApWifiConnectManager.getDefaultInstance().startHeartBeat();

            // onAvailable, onUnavailable and onLost send the same event with the same fields and
            // differ only in result_type: 1, 2 and 3.
            Map<String, Object> attrs = new HashMap<>();
            if (MainActivity.currentDevice != null) {
                attrs.put("device_id", MainActivity.currentDevice.getDeviceId());
            }
            attrs.put("android_version", Build.VERSION.RELEASE);
            attrs.put("sdk_version", Build.VERSION.SDK_INT);
            attrs.put("result_type", 1);
            EventTracker.trackEventWithAttrs("iov_car_recorder_wifi_open_new_way_result_en", attrs);

            // The SSID check runs only with fine location granted; without it, the bind and
            // heartbeat still happen, but no success is reported from here.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (isApConnected(ssid)) {
                    reportConnectResult();
                }
            }
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
            lastWifiConnectTime = 0;

            // State 6 is set and the timeout is notified only while ConnectState reports not
            // connected; a state that is already connected is left alone.
            if (ConnectState.getInstance().isNotConnected()) {
                ConnectState.getInstance().setStateAndNotify(6);
                ApWifiConnectManager.getDefaultInstance().notifyTimeout();
            }
            connectivityManager.bindProcessToNetwork(null);
            // connectWithSpecifier also calls onUnavailable directly after failed requests, when
            // networkRequested may still be false, so the unregister is guarded by the flag.
            if (networkRequested) {
                networkRequested = false;
                connectivityManager.unregisterNetworkCallback(this);
            }

            Map<String, Object> attrs = new HashMap<>();
            if (MainActivity.currentDevice != null) {
                attrs.put("device_id", MainActivity.currentDevice.getDeviceId());
            }
            attrs.put("android_version", Build.VERSION.RELEASE);
            attrs.put("sdk_version", Build.VERSION.SDK_INT);
            attrs.put("result_type", 2);
            EventTracker.trackEventWithAttrs("iov_car_recorder_wifi_open_new_way_result_en", attrs);
        }

        @Override
        public void onLost(Network network) {
            // Only records the loss; the process binding, netId and the connection state are left
            // unchanged.
            super.onLost(network);

            Map<String, Object> attrs = new HashMap<>();
            if (MainActivity.currentDevice != null) {
                attrs.put("device_id", MainActivity.currentDevice.getDeviceId());
            }
            attrs.put("android_version", Build.VERSION.RELEASE);
            attrs.put("sdk_version", Build.VERSION.SDK_INT);
            attrs.put("result_type", 3);
            EventTracker.trackEventWithAttrs("iov_car_recorder_wifi_open_new_way_result_en", attrs);
        }

    };


    @SuppressLint("WifiManagerPotentialLeak")
    public WirelessHotspotConnector(Context context) {
        // Keeps the application context for permission checks and toasts; the two system services
        // are fetched from the context that was passed in.
        this.context = context.getApplicationContext();
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Wraps connectWirelessHotspot, so any exception it throws is printed and appended to
     * logBuffer instead of reaching the caller.
     */
    public void connect(String ssid, String password) {
        try {
            connectWirelessHotspot(ssid, password);
        } catch (Exception e) {
            e.printStackTrace();
            logBuffer.append("WirelessHotspotConnector.exception:").append(e);
        }
    }

    public boolean getWifiEnabledByUs() {
        return wifiEnabledByUs;
    }

    @SuppressLint("MissingPermission")
    public void connectWirelessHotspot(String ssid, String password) {
        // Adds ";" between this attempt and the previous trace only when the buffer already holds
        // text.
        if (logBuffer.length() != 0) {
            logBuffer.append(";");
        }

        WirelessHotspotConnector.ssid = ssid;

        // 日志会被上报，不记录密码明文
        logBuffer.append("WirelessHotspotConnector.start.ssid=").append(ssid).append(",pwd=***");

        AppLogger.debug("WirelessHotspotConnector", "connectWirelessHotspot sn:" + ssid + " pwd:***");
        // 如果当前WiFi未打开，则打开
        if (!wifiManager.isWifiEnabled()) {
            wifiEnabledByUs = true;
            wifiManager.setWifiEnabled(true);
            logBuffer.append(",setWifiEnabled(true)");
        } else {
            wifiEnabledByUs = false;
        }
        logBuffer.append(";");

        // 给 WiFi 设置配置和安全信息，添加到 ConfiguredNetworks
        WifiConfiguration wifiConf = new WifiConfiguration();
        // WifiConfiguration expects ASCII SSIDs and passphrases in double quotes, so an ssid of
        // abc is stored as "abc" with the quotes included.
        wifiConf.SSID = String.format("\"%s\"", ssid);
        wifiConf.preSharedKey = String.format("\"%s\"", password);
        wifiConf.priority = 999999;
        try {
            // If addNetwork throws, netId keeps whatever value it held before, which may come from
            // an earlier call or from onAvailable.
            netId = wifiManager.addNetwork(wifiConf);
        } catch (SecurityException securityException) {
            logBuffer.append("addNetwork fail:").append(securityException);
            securityException.printStackTrace();
            // Only a SecurityException with this exact text shows the toast that asks the user to
            // check the Wi-Fi permission; any other failure is only logged.
            if (securityException.toString().contains("Could not create wifi service messenger")) {
                ToastUtils.showToast(context, "请检查您的wifi权限是否开启？");
            }
        }

        // addNetwork reports failure with -1, so only a positive id is marked enabled and saved.
        if (netId > 0) {
            wifiConf.status = WifiConfiguration.Status.ENABLED;
            AppLogger.debug("WirelessHotspotConnector", "use new netId:" + netId);
            logBuffer.append("use new netId:").append(netId);
            wifiManager.saveConfiguration();
        }
        // 链接设置好 SSID 的网络
        boolean connectAllMethods = com.didichuxing.apollo.sdk.Apollo.getToggle("wifi_connect_all_method").allow();
        AppLogger.debug("WirelessHotspotConnector", "wifi_connect_all_method:" + connectAllMethods);
        if (connectAllMethods) {
            logBuffer.append(",allMethod.start");
            connectWifiByReflect(netId, wifiManager);
            // Exceptions from enableNetwork are swallowed in this branch, but in the other branch
            // they propagate to the catch in connect.
            try {
                boolean succ = wifiManager.enableNetwork(netId, true);
                AppLogger.debug("WirelessHotspotConnector", "wifiManager.enableNetwork() return " + succ);
                logBuffer.append(",wifiManager.enableNetwork() return ").append(succ);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            logBuffer.append(",invokeFirst.start");
            Method connectMethod = connectWifiByReflect(netId, wifiManager);
            if (connectMethod == null) {
                boolean succ = wifiManager.enableNetwork(netId, true);
                AppLogger.debug("WirelessHotspotConnector", "wifiManager.enableNetwork() return " + succ);
                logBuffer.append(",wifiManager.enableNetwork() return ").append(succ);
            }
        }

        wifiEnabledByUs = false;
    }

    public void disconnect() {
        // Below Q, the saved configuration is removed. On Q and above, the request-based route is
        // undone, but only while ConnectBizManager reports connecting, which onAvailable sets, and a
        // request is registered.
        if (!AndroidVersion.isQOrLater()) {
            if (netId > 0) {
                boolean success = wifiManager.disableNetwork(netId);
                AppLogger.debug("WirelessHotspotConnector", "disableNetwork success? --> " + success);
                wifiManager.removeNetwork(netId);
                wifiManager.saveConfiguration();

                // is_success reflects only disableNetwork's result; the return value of
                // removeNetwork is not checked.
                HashMap<String, Object> attrs = new HashMap<>();
                attrs.put("is_success", success);
                EventTracker.trackEventWithAttrs("iov_car_recorder_disconnect_ex", attrs);
            }
        } else {
            if (connectivityManager != null && ConnectBizManager.getInstance().isConnecting() && networkRequested) {
                networkRequested = false;
                connectivityManager.unregisterNetworkCallback(networkCallback);
                connectivityManager.bindProcessToNetwork(null);
            }
        }
    }

    /**
     * Searches WifiManager's declared methods for connect (API 17+) or connectNetwork (API 14 to
     * 16) whose first parameter is int, then invokes it with netId. It returns that Method, or
     * null if none matched or invoke threw. If several methods match, the last one in the
     * unordered array from getDeclaredMethods wins. Below API 14, nothing runs and null is
     * returned.
     */
    @SuppressLint("ObsoleteSdkInt")
    private Method connectWifiByReflect(int netId, WifiManager wifiManager) {
        Method connectMethod = null;
        logBuffer.append(";connectWifiByReflectMethod.start");
        if (Build.VERSION.SDK_INT >= 17) {
            for (Method methodSub : wifiManager.getClass().getDeclaredMethods()) {
                if ("connect".equalsIgnoreCase(methodSub.getName())) {
                    Class<?>[] types = methodSub.getParameterTypes();
                    if (types.length > 0 && "int".equalsIgnoreCase(types[0].getName())) {
                        connectMethod = methodSub;
                    }
                }
            }
            if (connectMethod != null) {
                try {
                    // Passes two arguments, netId and null; if the matched method takes a
                    // different number of parameters, invoke throws and the method returns null,
                    // so the caller falls back.
                    connectMethod.invoke(wifiManager, netId, null);
                    AppLogger.debug("WirelessHotspotConnector", "connect invoke");
                    logBuffer.append(",invoke success");
                } catch (Exception ex) {
                    AppLogger.error("WirelessHotspotConnector", "connect invoke error:" + ex);
                    logBuffer.append(",invoke fail.e:").append(ex);
                    ex.printStackTrace();
                    return null;
                }
            } else {
                logBuffer.append(",connectMethod=null");
            }
        } else if (Build.VERSION.SDK_INT >= 14) {
            for (Method methodSub : wifiManager.getClass().getDeclaredMethods()) {
                if ("connectNetwork".equalsIgnoreCase(methodSub.getName())) {
                    Class<?>[] types = methodSub.getParameterTypes();
                    if (types.length > 0 && "int".equalsIgnoreCase(types[0].getName())) {
                        connectMethod = methodSub;
                    }
                }
            }
            if (connectMethod != null) {
                try {
                    connectMethod.invoke(wifiManager, netId);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                }
            }
        }
        return connectMethod;
    }

    /**
     * Returns the trace and empties the buffer, so the next connectWirelessHotspot starts without
     * a leading ";".
     */
    public String drainLog() {
        String log = logBuffer.toString();
        logBuffer.delete(0, logBuffer.length());
        return log;
    }

    /**
     * Returns false for a null or empty target. Otherwise it compares exactly and case-sensitively
     * with the unquoted current SSID, so "Cam" and "cam" do not match.
     */
    public boolean isApConnected(String ssid) {
        String currentSsid = getCurrentSsid();
        AppLogger.verbose("WirelessHotspotConnector", "isApConnected  ssid [" + ssid + "] current ssid [" + currentSsid + "]");
        return !TextUtils.isEmpty(ssid) && ssid.equals(currentSsid);
    }

    /**
     * Uses the NetworkInfo read first and falls back to the supplicant-state read only when that
     * returns null or empty. The result may be null, "" or an unquoted name.
     */
    public String getCurrentSsid() {
        String val = getSsidFromNetworkInfo();
        if (TextUtils.isEmpty(val)) {
            val = getSsidFromWifiInfo();
        }
        return val;
    }

    /**
     * Returns null when the Wi-Fi NetworkInfo is missing or not connected. Otherwise it takes the
     * SSID from WifiInfo, falls back to the active network's extra info, and strips one leading
     * and one trailing quote, so "cam" in quotes becomes cam. An "<unknown ssid>" value is
     * returned as it is, so getCurrentSsid does not fall back in that case.
     */
    public String getSsidFromNetworkInfo() {
        NetworkInfo wifiNetworkInfo;
        try {
            wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        } catch (Exception e) {
            e.printStackTrace();
            wifiNetworkInfo = null;
        }
        if (wifiNetworkInfo == null) {
            return null;
        }
        String ssid = null;
        if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                ssid = wifiInfo.getSSID();
            }
        }
        if (TextUtils.isEmpty(ssid) && wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected() && netInfo.getExtraInfo() != null) {
                ssid = netInfo.getExtraInfo();
            }
        }
        if (!TextUtils.isEmpty(ssid)) {
            if (ssid.startsWith("\"")) {
                ssid = ssid.substring(1);
            }
            if (ssid.endsWith("\"")) {
                ssid = ssid.substring(0, ssid.length() - 1);
            }
            return ssid;
        }
        return null;
    }

    public String getSsidFromWifiInfo() {
        try {
            // Returns "" when Wi-Fi is off, when there is no connection info, when the state is
            // neither CONNECTED nor OBTAINING_IPADDR, or when anything throws. Accepting
            // OBTAINING_IPADDR lets an SSID be returned before an address is assigned.
            if (wifiManager == null || !wifiManager.isWifiEnabled()) {
                return "";
            }
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null) {
                NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(info.getSupplicantState());
                if (state == NetworkInfo.DetailedState.CONNECTED || state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                    String ssid = info.getSSID();
                    // A blank value or the "<unknown ssid>" placeholder triggers the extra-info
                    // fallback; if that also yields nothing, the placeholder or empty value is
                    // returned unchanged.
                    if (TextUtils.isEmpty(ssid) || "<unknown ssid>".equals(ssid)) {
                        try {
                            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
                            if (netInfo != null && netInfo.isConnected() && netInfo.getExtraInfo() != null) {
                                ssid = netInfo.getExtraInfo();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(ssid)) {
                        if (ssid.startsWith("\"")) {
                            ssid = ssid.substring(1);
                        }
                        if (ssid.endsWith("\"")) {
                            ssid = ssid.substring(0, ssid.length() - 1);
                        }
                        return ssid;
                    }
                    return ssid;
                }
            }
        } catch (Exception e) {
            //do nothing
        }
        return "";
    }


    /**
     * Sends the current logBuffer contents with the success event but does not clear them;
     * drainLog does that.
     */
    private void reportConnectResult() {
        ConnectBizManager.getInstance().reportConnectResult(ssid, "", "success", "auto high api connect to target wifi");
        HashMap<String, Object> attrs = new HashMap<>();
        if (MainActivity.currentDevice != null) {
            attrs.put("device_id", MainActivity.currentDevice.getDeviceId());
        }
        attrs.put("is_suc", true);
        attrs.put("step", "connect_result");
        attrs.put("log", this.logBuffer.toString());
        attrs.put("time", DateUtils.currentTimestampString());
        attrs.put("msg", "connect to target wifi in use high api");

        EventTracker.trackEventWithFlush("iov_connect_wifi_ck", attrs);
    }


    /**
     * Releases any earlier registration first, because the shared callback cannot be registered
     * twice. The request removes INTERNET and VALIDATED, so a hotspot without internet access
     * still satisfies it. netId stays 0 until onAvailable fills it.
     */
    public void connectWithSpecifier(String ssid, String ss) {
        this.ssid = ssid;
        if (context == null) {
            Log.d("test_connect", "context null");
            return;
        }
        releaseNetworkCallback();

        WifiNetworkSpecifier specifier = new WifiNetworkSpecifier.Builder()
                .setSsid(ssid)
                .setWpa2Passphrase(ss)
                .build();

        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)
                .setNetworkSpecifier(specifier)
                .build();
        netId = 0;
        try {
            connectivityManager.requestNetwork(request, networkCallback);
            networkRequested = true;
        } catch (Exception e) {
            reportConnectError(e.getMessage());
            // Failures are counted across calls, and the count is reset only once it passes 2. The
            // first and second failures retry after 2 s on the main thread; a failed retry gives up
            // through onUnavailable, as the third failure does.
            retryCount++;
            if (retryCount > 2) {//连续报错超过2次则取消连接
                networkCallback.onUnavailable();
                retryCount = 0;
            } else {
                // The retry reuses the same request and runs on the main thread after 2000 ms; a
                // failed retry reports the error and gives up at once without incrementing
                // retryCount.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    try {
                        requestNetwork(request);
                    } catch (Exception retryError) {
                        reportConnectError(retryError.getMessage());
                        networkCallback.onUnavailable();
                    }
                }, 2 * 1000);
            }
        }
    }

    /**
     * Sets the flag once the request is registered, so that releaseNetworkCallback will
     * unregister. Exceptions are left to the caller.
     */
    private void requestNetwork(NetworkRequest request) {
        connectivityManager.requestNetwork(request, networkCallback);
        networkRequested = true;
    }


    /**
     * errorMsg comes from getMessage and may be null; it is put into the map as it is.
     */
    private static void reportConnectError(String errorMsg) {
        HashMap<String, Object> attrs = new HashMap<>();
        if (MainActivity.currentDevice != null) {
            attrs.put("device_id", MainActivity.currentDevice.getDeviceId());
        }
        attrs.put("is_suc", false);
        attrs.put("error_msg", errorMsg);
        attrs.put("step", "connect_wifi_suc");
        attrs.put("time", DateUtils.currentTimestampString());
        EventTracker.trackEventWithFlush("iov_connect_wifi_ck", attrs);
    }

    /**
     * Clears the flag before unregistering, so repeated calls do nothing. It unbinds the process
     * only on API 23 and above, where bindProcessToNetwork exists.
     */
    public void releaseNetworkCallback() {
        if (connectivityManager != null && networkRequested) {
            networkRequested = false;
            connectivityManager.unregisterNetworkCallback(networkCallback);
            if (Build.VERSION.SDK_INT >= 23) {
                connectivityManager.bindProcessToNetwork(null);
            }
        }

    }

}
