// Stand-in for the maker's Bluetooth collector SDK (not served): the callback a collection reports to.
package com.didichuxing.security.bluetooth;

public interface BtCallback {
    default void onResult(BtResult result) {
    }
}
