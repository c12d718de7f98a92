/*
 * Callback that receives a single text message.
 */
package com.didi.drivingrecorder.user.lib.ui.listener;

public interface MessageListener {
    void onMessage(String message);
}
