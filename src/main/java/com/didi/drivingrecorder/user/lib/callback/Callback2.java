/*
 * Single-method listener that takes no arguments and returns nothing.
 */
package com.didi.drivingrecorder.user.lib.callback;

public interface Callback2 {
    void onDone();
}
