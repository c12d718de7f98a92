/*
 * Receives connection status events: MessageManager maps status 0 to onConnected, 4 to
 * onDisconnected, any other to onStatusChanged.
 */
package com.didi.dr.message;

public interface ConnectionStatusListener {
    void onConnected();

    void onStatusChanged(int status, String msg);

    void onDisconnected();
}
