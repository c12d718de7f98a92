/*
 * Applies the same reporting and token logic as LicenseManager to several license keys: entry i of
 * the inference-time array belongs to holders[i]. Direct mode sends one event per key with that
 * key's MD5, and statistics mode routes each time to that holder's own MultiInferenceMonitor.
 * Holders read manager settings such as reportMode and tag through their outer field, so outer
 * must be set before statistics are recorded.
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

public class MultiLicenseManager {
    private static final int REPORT_MODE_DIRECT = 0;
    private static final int REPORT_MODE_STATISTICS = 1;

    private static final long DROP_INFERENCE_TIME = -666;
    private static final long UNKNOWN_INFERENCE_TIME = 60000;
    private static final long SKIP_WARMUP_TIME = -3;
    private static final long MEMORY_OOM_TIME = -9;
    private static final long OMEGA_MODEL_EXPIRED_TIME = -1;
    private static final long MODEL_LOAD_NO_SCENE_TIME = -8;

    private static final String SDK_VERSION = "1.2.2";

    private Context context;

    private String tag;
    private boolean useReporter;
    private EventReporter reporter;
    private int reportMode;
    @Keep
    private long token;
    /**
     * Indexed in step with the time array; it needs at least as many holders as times, or indexing
     * throws ArrayIndexOutOfBoundsException.
     */
    private LicenseHolder[] holders;
    private volatile boolean tokenReady;

    // token 由当前时间、校验值和固定常量混合计算；未就绪时校验值取随机数
    @Keep
    public void multiLicenseMangerVerifyToken() {
        long time = System.currentTimeMillis();
        long t = (time ^ LicenseCrypto.timeXorKey);

        // When not ready, a random 0–99 stands in for the base 67, with 67 moved to 66, so only
        // the ready state yields 67.
        int r = LicenseCrypto.tokenBase;
        if (!tokenReady) {
            r = new Random().nextInt(LicenseCrypto.tokenRandomBound);
            if ((r == LicenseCrypto.tokenBase) || (r == LicenseCrypto.tokenRandomBound)) {
                r--;
            }
        }

        // Puts r in the last two decimal digits, e.g. 12 becomes 1267 when ready, before the xor
        // and the two-bit left shift.
        t = (t * 100 + r);
        t = (t ^ LicenseCrypto.tokenXorKey);
        t = (t << LicenseCrypto.tokenShift);

        token = t;
    }

    /**
     * 上报推理时间，单位 ms，第 i 个推理时间对应第 i 个 license
     */
    @Keep
    public void omegaReportInference(long[] inferenceTime) {
        // A null or empty array returns before any mode check.
        if (null == inferenceTime || inferenceTime.length <= 0) {
            return;
        }

        if (reportMode == REPORT_MODE_DIRECT) {
            for (int i = 0; i < inferenceTime.length; ++i) {
                // getLicenseKey turns a null or empty key into the text "null", so the empty-key
                // check below passes and the MD5 of "null" is sent.
                this.reportInference(holders[i].getLicenseKey(), inferenceTime[i]);
            }
        }
        else if (reportMode == REPORT_MODE_STATISTICS) {
            for (int i = 0; i < inferenceTime.length; ++i) {
                // Each key's time goes only to that key's own counters.
                this.holders[i].reportStatistics(inferenceTime[i]);
            }
        }
    }

    private void reportInference(String key, long inferenceTime) {
        // 丢弃错误推理时间
        if (inferenceTime == DROP_INFERENCE_TIME) {
            return;
        }

        if (reportMode != REPORT_MODE_DIRECT) {
            Log.i(tag, "please use inferenceStatics instead");
            return;
        }

        if (null == key || key.isEmpty()) {
            Log.e(tag, "omegaReportInference: License key is invalid");
            return;
        }

        String keyMd5 = "";
        try {
            keyMd5 = LicenseCrypto.md5Hex(key);
        } catch (Throwable t){
            Log.e(tag, "omegaReportInference: fetch license key checksum fail: " + t.getMessage());
            return;
        }

        // Kept in a local and recomputed for each key, so a call with N times hashes the device
        // info N times.
        String deviceId = DeviceIdProvider.getDeviceId(context);

        if (null == deviceId || deviceId.isEmpty()) {
            Log.e(tag, "omegaReportInference: Device Id is invalid");
            return;
        }

        String eventName = "tech_ifx_report_inference";

        // 100 is success; -9, -1 and -3 give 101, 102 and 104, and any other negative, -8
        // included, gives 109.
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

        // Checked after the negative mapping: 60001 is sent as -8 with code 108, while 60000 stays
        // code 100.
        if (inferenceTime > UNKNOWN_INFERENCE_TIME) {
            inferenceTime = MODEL_LOAD_NO_SCENE_TIME;
            code = 108;
        }

        // A missing reporter drops the event rather than falling back to OmegaSDK.
        if (useReporter) {
            if (reporter == null) {
                return;
            }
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
     * Pairs one license key with its own counters; outer points back to the manager for reportMode
     * and tag.
     */
    private class LicenseHolder {
        private String licenseKey;
        private MultiInferenceMonitor monitor;
        MultiLicenseManager outer;

        /**
         * Stores the "null" text, so later calls return it without rechecking.
         */
        private String getLicenseKey() {
            if (null == licenseKey || licenseKey.isEmpty()) {
                licenseKey = "null";
            }

            return licenseKey;
        }

        /**
         * 统计上报数据
         */
        private void reportStatistics(long inferenceTime) {
            // The mode is read from the manager, so one switch there affects every holder.
            if (outer.reportMode != REPORT_MODE_STATISTICS) {
                Log.i(outer.tag, "[inferenceStatics]Please use omegaReportInference instead");
                return;
            }

            if (null == monitor) {
                Log.i(outer.tag, "[inferenceStatics]InferenceMonitor is not initialized");
                return;
            }

            monitor.record(inferenceTime);
        }

        /**
         * Per-key counters; record locks only this monitor, so different keys do not block each
         * other.
         */
        private class MultiInferenceMonitor {
            // 总调用次数
            private long total;
            // 模型推理成功次数
            private int positiveCount;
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

                // Exactly one counter below rises per counted call, so total equals their sum.
                total++;

                // 超时按 -8 统计
                if (inferenceTime > UNKNOWN_INFERENCE_TIME) {
                    // A timeout and a literal -8 both go to countMinus8.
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
                    // Zero counts as a success, and sumPositive gives the mean over positiveCount.
                    this.positiveCount++;
                    this.positiveSamples++;
                    this.sumPositive += inferenceTime;
                }
            }
        }
    }
}
