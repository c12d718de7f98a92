/*
 * Holds connection timing settings in a lazily created singleton, starting from built-in defaults.
 * refreshConfig may replace them with values from the connect_config_android Apollo toggle. Other
 * code reads the values through the getters, which return the defaults until refreshConfig has
 * applied remote values. Every refresh logs the resulting values.
 */
package com.didi.drivingrecorder.user.lib.config;

import com.didi.dr.util.AppLogger;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

public class ConnectConfigManager {
    private static final String TAG = "ConnectConfigManager";

    private static ConnectConfigManager instance;
    /**
     * Defaults hold until refreshConfig reads a value for the same key; the first four are written
     * as a count times 1000, for example 30 * 1000 = 30000.
     */
    private long connectTimeout = 30 * 1000;
    private long connectDuration = 5 * 1000;
    private long hardwareTimeout = 30 * 1000;
    private long cameraDetectTimeout = 15 * 1000;
    private long close4gRequestPwdSecond = 180;
    private long close4gReconnectSecond = 260;
    private int retryLimit = 8;

    private ConnectConfigManager() {

    }

    public static ConnectConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConnectConfigManager.class) {
                if (instance == null) {
                    instance = new ConnectConfigManager();
                }
            }
        }
        return instance;
    }

    public void refreshConfig() {
        IToggle toggle = Apollo.getToggle("connect_config_android");
        // Applies only when the toggle is allowed and carries an experiment; otherwise the current
        // values are kept, which are the defaults on first call. Each getParam passes the field's
        // current value as its default, so a missing key leaves that field unchanged.
        if (toggle.allow() && toggle.getExperiment() != null) {
            IExperiment param = toggle.getExperiment();
            connectTimeout = param.getParam("connect_timeout", connectTimeout);
            connectDuration = param.getParam("connect_duration", connectDuration);
            // Not every key matches its field name: hardwareTimeout reads "hardware" and
            // cameraDetectTimeout reads "camera_detect".
            hardwareTimeout = param.getParam("hardware", hardwareTimeout);
            cameraDetectTimeout = param.getParam("camera_detect", cameraDetectTimeout);
            close4gRequestPwdSecond = param.getParam("close_4g_request_pwd_second", close4gRequestPwdSecond);
            close4gReconnectSecond = param.getParam("close_4g_reconnect_second", close4gReconnectSecond);
        }

        AppLogger.info(TAG, "connectTimeoutConnect:" + connectTimeout);
        AppLogger.info(TAG, "connectDuration:" + connectDuration);
        AppLogger.info(TAG, "hardwareTimeout:" + hardwareTimeout);
        AppLogger.info(TAG, "cameraDetectTimeout:" + cameraDetectTimeout);
        AppLogger.info(TAG, "close4gRequestPwdSecond:" + close4gRequestPwdSecond);
        AppLogger.info(TAG, "close4gReconnectSecond:" + close4gReconnectSecond);
    }

    /**
     * Logs on every read, so each call by a caller adds a log line.
     */
    public long getConnectTimeout() {
        AppLogger.info(TAG, "getConnectTimeoutConnect *******:" + connectTimeout);
        return connectTimeout;
    }

    public long getConnectDuration() {
        AppLogger.info(TAG, "getConnectDuration *******:" + connectDuration);
        return connectDuration;
    }

    public long getClose4gReconnectSecond() {
        return close4gReconnectSecond;
    }

    public long getClose4gRequestPwdSecond() {
        return close4gRequestPwdSecond;
    }

    public long getHardwareTimeout() {
        return hardwareTimeout;
    }

    public long getCameraDetectTimeout() {
        return cameraDetectTimeout;
    }
}
