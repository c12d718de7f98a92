/*
 * Kernel support check: isAvailable always returns false, so readStatsFile returns null.
 */
package com.didichuxing.mas.sdk.quality.collect.trafficstat.datareader.netstat;

public class KernelSupport {

    public static boolean isAvailable() {
        return false;
    }
}
