// Stand-in for the maker's privacy-compliance SDK entry that the home screen starts after sign-in
// (not served; not rebuilt): it only records that it was started.
package com.didi.privacy.sdk;

public final class PrivacyManager {
    public static final PrivacyManager instance = new PrivacyManager();
    private boolean initialized;

    private PrivacyManager() {
    }

    public synchronized void init() {
        initialized = true;
    }
}
