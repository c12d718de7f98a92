/*
 * Callback interface for connection events: received text and files, numeric status changes,
 * protocol version mismatches, and the success or failure of each sent header and body.
 */
package com.didi.dr.connection.listener;

/**
 * 连接状态监听
 */

public interface ConnectionListener {
    void onTextReceived(String header, String body);

    void onStatus(int status);

    void onVersionMismatch(int serverVersion, int clientVersion);

    void onFileReceived(String header, String filePath);

    void onSent(String header, String body);

    void onSendFailed(String header, String body);
}
