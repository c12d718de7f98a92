package com.didi.security.wireless.adapter;

/**
 * Told when the security SDK has finished initialising.
 */
public interface InitListener {
    void onInitialized();
}
