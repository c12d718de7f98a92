/*
 * Eagerly created singleton whose provider, when present, is preferred by SystemInfoUtils and
 * VersionInfoProvider over their own lookups.
 */
package com.didi.dr.util;

public class ProviderHolder {

    private static ProviderHolder instance = new ProviderHolder();

    private DeviceInfoProvider provider;

    public static ProviderHolder getInstance() {
        return instance;
    }

    public DeviceInfoProvider getProvider() {
        return provider;
    }
}
