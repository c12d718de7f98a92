package com.didi.dr.connection.listener;

/**
 * 连接状态监听
 */

public interface ConnectionListener {
    void onError(String token, String message);

    void onStatus(int status);

    void onProgress(int total, int sent);

    void onMessage(String message, String sender);

    void onFileReceived(String filePath, String sender);

    void onComplete(String token, String message);
}
