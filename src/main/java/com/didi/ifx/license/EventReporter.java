/*
 * Receives an event name and its attributes in place of OmegaSDK tracking.
 */
package com.didi.ifx.license;

import java.util.Map;

public interface EventReporter {
    public void report(final String eventName, Map<String, Object> attrs);
}
