// Stand-in for the maker's base SDK configuration (not served by any registry): keeps the value set.
package com.base.sdk.core;

public final class SdkConfig {
    private static String config = "";

    private SdkConfig() {
    }

    public static void set(String value) {
        config = value;
    }
}
