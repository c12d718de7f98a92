/*
 * Holds mutable static traffic stat settings: a record cap, check interval, send retry count,
 * retention window and debug flag.
 */
package com.didichuxing.mas.sdk.quality.collect.trafficstat.settings;

public class TrafficStatConfig {
    public static int maxRecords = 200;
    public static int defaultMaxRecords = maxRecords;
    /**
     * 网络流量检测间隔
     */
    public static long checkIntervalMs= 60_000;
    /**
     * 发送重试次数
     */
    public static long retryCount = 10;
    /**
     * store保存时间窗口大小
     */
    public static long retentionMs = (7 * 24 * 60 * 60 * 1000);
    /**
     * Copied once at class load, as 604,800,000 ms, so later changes to retentionMs leave this
     * default unchanged.
     */
    public static long defaultRetentionMs = retentionMs;

    /**
     * 调试标志
     */
    public static boolean debugEnabled = false;
}
