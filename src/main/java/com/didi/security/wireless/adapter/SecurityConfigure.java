package com.didi.security.wireless.adapter;

/**
 * The app's configuration handed to the security SDK.
 */
public class SecurityConfigure {
}
