/*
 * Reports model inference times for one license key and computes a time-based token.
 * omegaReportInference chooses the path from reportMode: direct mode hashes the key with MD5,
 * derives the device ID and sends one event through either the EventReporter or OmegaSDK, while
 * statistics mode feeds the inner InferenceMonitor. verifyToken mixes the current time with a
 * check value chosen by tokenReady.
 */
package com.didi.ifx.license;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;

import com.didichuxing.omega.sdk.common.record.Event;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class LicenseManager {

    private static final String TAG = "LicenseManager";
    private static final String SDK_VERSION = "1.2.2";

    private static final int REPORT_MODE_DIRECT = 0;
    private static final int REPORT_MODE_STATISTICS = 1;

    /**
     * Sentinel times: -666 is discarded, other negatives encode failure causes, and anything above
     * 60000 ms is treated as a no-scene load.
     */
    private static final long DROP_INFERENCE_TIME = -666;
    private static final long UNKNOWN_INFERENCE_TIME = 60000;
    private static final long SKIP_WARMUP_TIME = -3;
    private static final long MEMORY_OOM_TIME = -9;
    private static final long OMEGA_MODEL_EXPIRED_TIME = -1;
    private static final long MODEL_LOAD_NO_SCENE_TIME = -8;

    private Context context;
    private String licenseKey;
    private String deviceId;
    private boolean useReporter;
    private EventReporter reporter;
    private int reportMode;
    @Keep
    private long token;
    /**
     * volatile, so a change made on another thread is seen by the next verifyToken call.
     */
    private volatile boolean tokenReady;
    
    // token 由当前时间、校验值和固定常量混合计算；未就绪时校验值取随机数
    @Keep
    public void verifyToken() {
        long time = System.currentTimeMillis();
        long t = (time ^ LicenseCrypto.timeXorKey);

        // When not ready, r is random in 0–99 and 67 is moved to 66, so only the ready state puts
        // the base value in the last two decimal digits.
        int r = LicenseCrypto.tokenBase;
        if (!tokenReady) {
            r = new Random().nextInt(LicenseCrypto.tokenRandomBound);

            if ((r == LicenseCrypto.tokenBase) || (r == LicenseCrypto.tokenRandomBound)) {
                r--;
            }
        }

        // If time xor the key were 12, the ready value becomes 1267; it is then xored with
        // tokenXorKey and shifted left by 2 (times 4), dropping the top two bits.
        t = (t * 100 + r);
        t = (t ^ LicenseCrypto.tokenXorKey);
        t = (t << LicenseCrypto.tokenShift);

        token = t;
    }

    /**
     * 上报推理时间，单位 ms
     */
    @Keep
    public void omegaReportInference(long inferenceTime) {
        // Any other reportMode value does nothing.
        if (reportMode == REPORT_MODE_DIRECT) {
            this.reportSingleInference(inferenceTime);
        }
        else if (reportMode == REPORT_MODE_STATISTICS) {
            this.reportStatistics(inferenceTime);
        }
    }

    private void reportSingleInference(long inferenceTime) {
        // 丢弃错误推理时间
        if (inferenceTime == DROP_INFERENCE_TIME) {
            return;
        }

        if (reportMode != REPORT_MODE_DIRECT) {
            Log.i(TAG, "[singleInferenceReport]Please use inferenceStatics instead");
            return;
        }

        if (null == this.licenseKey || this.licenseKey.isEmpty()) {
            Log.e(TAG, "[singleInferenceReport]License key is invalid");
            return;
        }

        String keyMd5 = "";
        try {
            keyMd5 = LicenseCrypto.md5Hex(this.licenseKey);
        } catch (Throwable t){
            Log.e(TAG, "[singleInferenceReport]Fetch license key checksum fail: " + t.getMessage());
            return;
        }

        // The device ID is recomputed on every call and cached in the field.
        deviceId = DeviceIdProvider.getDeviceId(context);

        if (null == deviceId || deviceId.isEmpty()) {
            Log.e(TAG, "[singleInferenceReport]Device Id is invalid");
            return;
        }

        String eventName = "tech_ifx_report_inference";

        // 100 marks success; -9, -1 and -3 map to 101, 102 and 104, and any other negative,
        // including -8, maps to 109.
        int code = 100;

        // 将负的推理时间映射为错误码
        if (inferenceTime < 0) {
            if (inferenceTime == MEMORY_OOM_TIME) {
                code = 101; // 内存 OOM
            } else if (inferenceTime == OMEGA_MODEL_EXPIRED_TIME) {
                code = 102; // 模型过期
            } else if (inferenceTime == SKIP_WARMUP_TIME) {
                code = 104; // 跳过预热
            } else {
                code = 109; // 未知错误
            }
        }

        // This runs after the negative mapping, so 60001 is sent as -8 with code 108, while
        // exactly 60000 stays a success.
        if (inferenceTime > UNKNOWN_INFERENCE_TIME) {
            inferenceTime = MODEL_LOAD_NO_SCENE_TIME;
            code = 108;
        }

        // With useReporter set and no reporter, the event is dropped; OmegaSDK is not used
        // instead.
        if (useReporter) {
            if (reporter == null) {
                return;
            }
            // Both sinks get the same five attributes, so switching sinks keeps the event shape.
            Map<String, Object> attrs = new HashMap<>();

            attrs.put("license_key_checksum", keyMd5);
            attrs.put("device_id", deviceId);
            attrs.put("sdk_version", SDK_VERSION);
            attrs.put("inference_time", inferenceTime);
            attrs.put("code", code);

            reporter.report(eventName, attrs);
        } else {
            Event event = new Event(eventName);

            event.putAttr("license_key_checksum", keyMd5);
            event.putAttr("device_id", deviceId);
            event.putAttr("sdk_version", SDK_VERSION);
            event.putAttr("inference_time", inferenceTime);
            event.putAttr("code", code);

            OmegaSDK.trackEvent(event);
        }
    }

    /**
     * 统计上报数据
     */
    private void reportStatistics(long inferenceTime) {
        if (reportMode != REPORT_MODE_STATISTICS) {
            Log.i(TAG, "[inferenceStatics]Please use omegaReportInference instead");
            return;
        }

        // Statistics calls only log while monitor is null.
        if (null == monitor) {
            Log.i(TAG, "[inferenceStatics]InferenceMonitor is not initialized");
            return;
        }

        monitor.record(inferenceTime);
    }

    /**
     * Keeps running counts in memory; record is synchronized, so concurrent calls do not lose
     * increments.
     */
    private class InferenceMonitor {
        // 总调用次数
        private long total;
        // 模型推理成功次数
        private int positiveCount;
        /**
         * Moves in step with positiveCount; sumPositive divided by either gives the mean
         * successful time in ms.
         */
        private long positiveSamples;
        // 模型推理成功总耗时
        private long sumPositive;
        // 内存OOM
        private int countMinus9;
        // 模型过期次数
        private int countMinus1;
        // 跳过预热次数
        private int countMinus3;
        // 未识别场景次数
        private int countMinus8;

        // 其他异常次数
        private int countOtherNegative;

        private synchronized void record(long inferenceTime) {
            // 丢弃错误推理时间
            if (inferenceTime == DROP_INFERENCE_TIME) {
                return;
            }

            // Exactly one of the six counters below is raised per counted call, so total always
            // equals their sum.
            total++;

            // 超时按 -8 统计
            if (inferenceTime > UNKNOWN_INFERENCE_TIME) {
                // Unlike the direct path, both a timeout and a literal -8 land in countMinus8.
                inferenceTime = MODEL_LOAD_NO_SCENE_TIME;
            }

            if (inferenceTime < 0) {
                if (inferenceTime == MEMORY_OOM_TIME) {
                    countMinus9++;
                }
                else if (inferenceTime == OMEGA_MODEL_EXPIRED_TIME) {
                    countMinus1++; // 模型过期
                } else if (inferenceTime == SKIP_WARMUP_TIME) {
                    countMinus3++; // 跳过预热阶段
                } else if (inferenceTime == MODEL_LOAD_NO_SCENE_TIME) {
                    countMinus8++; // 未识别场景
                } else {
                    countOtherNegative++; // 其它未知错误
                }
            } else {
                // Zero counts as a success.
                this.positiveCount++;
                this.positiveSamples++;
                this.sumPositive += inferenceTime;
            }
        }

    }

    private InferenceMonitor monitor;

}
