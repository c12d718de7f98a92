package com.didi.sdk.logging;

/**
 * Hands out the named logs.
 */
public class LogSizeConfig {
    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }
}
