/*
 * Returns null for every context, so callers get no device information.
 */
package com.didi.security.uuid;

import android.content.Context;

public class NullDeviceInfo {
    public String getDeviceInfo(Context context){
        return null;
    }
}
