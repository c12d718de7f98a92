// Stand-in for the maker's Bluetooth collector SDK (not served; Bluetooth hardware is not rebuilt):
// a collection finds no devices and reports an empty result at once.
package com.didichuxing.security.bluetooth;

import android.content.Context;

public class BtCollector {
    public static void collect(Context context, BtParam param, BtCallback callback) {
        if (callback != null) {
            callback.onResult(new BtResult());
        }
    }
}
