/*
 * Server side that owns a transfer tagged "server" and forwards sends to it. When the transfer
 * reports a quit, the listener gets status 4, and a log line picks its wording from
 * clientConnected.
 */
package com.didi.dr.connection;

import com.didi.dr.connection.listener.ConnectionListener;
import com.didi.dr.util.AppLogger;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicBoolean;

public class ServerConnection implements Connection {
    private final String logTag = "ServerConnection";
    private TransferWrapper transfer;
    private ServerSocket serverSocket;
    private ConnectionListener listener;
    private AtomicBoolean clientConnected;

    private TransferWrapper.QuitCallback offlineCallback = new TransferWrapper.QuitCallback() {
        @Override
        public void onQuit() {
            // Status 4 on each quit, the same code the client uses after stop().
            listener.onStatus(4);
            if (!clientConnected.get()) {
                AppLogger.error(logTag, "server is offline! ");
            } else {
                AppLogger.error(logTag, "client is offline! ");
            }
        }
    };

    public ServerConnection() {
        transfer = new TransferWrapper("server");
        transfer.setQuitCallback(offlineCallback);
        clientConnected = new AtomicBoolean(false);
    }


    /**
     * 服务端是否在被运行
     */
    public boolean isServerRunning() {
        // True only while a server socket exists and is open.
        return serverSocket != null && !serverSocket.isClosed();
    }

    /**
     * 服务端，客户端是否已连接
     */
    public boolean isClientConnected() {
        // Channel state, and false if the check throws.
        return transfer.isChannelConnected();
    }


    @Override
    public void sendText(String header, String body) {
        transfer.sendText(header, body);
    }

    @Override
    public void sendFile(String header, String filePath) {
        transfer.sendFile(header, filePath);
    }


}
