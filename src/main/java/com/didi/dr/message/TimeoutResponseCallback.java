package com.didi.dr.message;

/**
 * Extend this instead of implementing ResponseCallback directly to give a request its own timeout.
 * The default is 30 seconds.
 */
public abstract class TimeoutResponseCallback<T> implements ResponseCallback<T> {
    // Timeout in milliseconds; values <= 0 fall back to the manager's default
    public long getTimeout() {
        return 30000L;
    }
}
