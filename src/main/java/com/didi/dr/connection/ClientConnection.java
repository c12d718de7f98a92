/*
 * Client side of a socket link: connect() stores the address and posts a connect message to a
 * HandlerThread worker. The worker opens a socket, exchanges a version int and hands the socket to
 * a single TransferWrapper, which starts the send and receive threads. The connecting flag drives
 * retries: a failed attempt reports status 1 and is retried after 5000 ms, and a quit reported by
 * the transfer schedules a new attempt while the flag is still set. stop() clears the flag and
 * posts a stop message, which closes the transfer and reports status 4; a successful connect
 * reports status 0.
 */
package com.didi.dr.connection;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.didi.dr.connection.listener.ConnectionListener;
import com.didi.dr.connection.exception.ChannelException;
import com.didi.dr.connection.model.IpPortInfo;
import com.didi.dr.util.AppLogger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;

public class ClientConnection implements Connection {
    private final String logTag = "ClientConnection";
    private TransferWrapper transfer;
    private ConnectionListener listener;
    /**
     * 重连间隔，5秒
     */
    private final int connectTimeout = 5000;
    /**
     * Message codes for ConnectWorker's handler. Each case removes pending copies of its own code
     * before it runs, so a burst of schedules runs only once.
     */
    private final int MSG_CONNECT = 1;
    private final int MSG_STOP = 2;
    private IpPortInfo ipPortInfo;
    private ConnectWorker connectWorker;
    /**
     * True from an accepted connect() until stop(). While it is set, failures and quits lead to
     * new attempts, and connect() returns silently, so a second call during retries does nothing.
     */
    private AtomicBoolean connecting;

    /**
     * Called by the transfer from its sender or receiver thread after a read or send error. It
     * schedules the next attempt 5000 ms later, but only while connecting is still set.
     */
    private TransferWrapper.QuitCallback quitCallback = new TransferWrapper.QuitCallback() {
        @Override
        public void onQuit() {
            if (connecting.get()) {
                // 断开后，也去重连
                scheduleConnect(connectTimeout);
            }
        }
    };

    public ClientConnection() {
        // One transfer serves every attempt; its sender and receiver are reused, and only its
        // threads are rebuilt on each success.
        transfer = new TransferWrapper("client");
        transfer.setQuitCallback(quitCallback);
        connecting = new AtomicBoolean(false);
    }

    public void setListener(ConnectionListener listener) {
        // A worker copies the listener when it is built, so a worker that already exists keeps the
        // old listener.
        this.listener = listener;
        transfer.setListener(listener);
    }

    @Override
    public void sendText(String header, String body) {
        transfer.sendText(header, body);
    }

    @Override
    public void sendFile(String header, String filePath) {
        transfer.sendFile(header, filePath);
    }

    public void setTokenProvider(TokenProvider provider) {
        // The provider goes to the transfer's message reader.
        transfer.setTokenProvider(provider);
    }

    public synchronized void stop() {
        // The flag is cleared first, so connect messages still queued or delayed find it false and
        // do nothing.
        connecting.set(false);
        // A worker is built if needed so the stop message has a live looper to run on.
        if (connectWorker == null || connectWorker.isInterrupted() || !connectWorker.isAlive()) {
            connectWorker = new ConnectWorker("Connect Worker", transfer, listener, ipPortInfo);
            connectWorker.start();
        }
        connectWorker.schedule(MSG_STOP);
    }

    public boolean isConnected() {
        // Reports channel state, and false if the channel check throws.
        return transfer.isChannelConnected();
    }

    public synchronized void connect(IpPortInfo ipPortInfo) throws ChannelException {
        AppLogger.debug(logTag, "the client starts connecting");
        // A call made while attempts are running, or while connected, is ignored with no
        // exception.
        if (connecting.get() || isConnected()) {
            AppLogger.error(logTag, "the client has been connected successfully without having to connect again");
            return;
        }
        this.ipPortInfo = ipPortInfo;
        if (ipPortInfo != null) {
            connecting.set(true);
            // The first attempt runs with no delay; later ones wait connectTimeout.
            scheduleConnect(0);
        } else {
            throw new ChannelException("IpPortInfo is null.");
        }
    }

    /**
     * 把连接任务通过HandlerThread发送到worker中
     */
    private final void scheduleConnect(long delay) {
        if (!connecting.get()) {
            return;
        }
        // A worker is rebuilt only when none exists or its thread has ended. A live worker keeps
        // the ConnectTask, and so the address, it was built with.
        if (connectWorker == null || connectWorker.isInterrupted() || !connectWorker.isAlive()) {
            connectWorker = new ConnectWorker("Connect Worker", transfer, listener, ipPortInfo);
            connectWorker.start();
        }
        // The delay is 0 for the first attempt and 5000 ms after a quit.
        connectWorker.scheduleDelayed(MSG_CONNECT, delay);
    }

    /**
     * 负责建立连接的任务
     */
    final class ConnectWorker extends HandlerThread {
        /**
         * Created in start(); until then schedule calls only log an error and the message is
         * dropped.
         */
        private Handler handler;
        private ConnectTask task;
        private ConnectionListener listener;

        public ConnectWorker(String name, TransferWrapper transfer, ConnectionListener listener, IpPortInfo ipPortInfo) {
            super(name);
            // Address and listener are fixed here for the lifetime of this worker.
            this.task = new ConnectTask(transfer, listener, ipPortInfo);
            this.listener = listener;
        }


        public final void schedule(int type) {
            if (handler != null && isAlive() && !isInterrupted()) {
                handler.sendEmptyMessageDelayed(type, 0L);
            } else {
                AppLogger.error(logTag, "ConnectWorker is not run");
            }
        }


        public final void scheduleDelayed(int type, long delay) {
            if (handler != null && isAlive() && !isInterrupted()) {
                handler.sendEmptyMessageDelayed(type, delay);
            } else {
                AppLogger.error(logTag, "ConnectWorker is not run");
            }
        }


        @Override
        public synchronized void start() {
            super.start();
            // getLooper() waits until the thread's looper exists, so the handler runs its messages
            // on this worker thread.
            handler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case MSG_CONNECT:
                            // 客户端建立连接
                            removeMessages(MSG_CONNECT);
                            // Pending copies were removed just above. The flag check drops any
                            // attempt left over from before stop().
                            if (connecting.get()) {
                                try {
                                    // Blocks the worker for up to connectTimeout during connect
                                    // and up to connectTimeout more during the handshake.
                                    task.connect();
                                } catch (Exception e) {
                                    // Any exception, including a null address, reports status 1
                                    // and retries every 5000 ms until stop() clears the flag.
                                    e.printStackTrace();
                                    listener.onStatus(1);
                                    scheduleDelayed(MSG_CONNECT, connectTimeout);
                                }
                            }
                            break;
                        case MSG_STOP:
                            removeMessages(MSG_STOP);
                            // Closes the threads and channel, then reports status 4, even if no
                            // connection was made.
                            task.abort();
                            break;
                        default:
                            break;
                    }
                }

            };
        }

    }

    /**
     * Runs one attempt on the worker thread against the address it was given.
     */
    final class ConnectTask {
        private TransferWrapper transfer;
        private ConnectionListener listener;
        private IpPortInfo ipPortInfo = null;

        public ConnectTask(TransferWrapper transfer, ConnectionListener listener, IpPortInfo ipPortInfo) {
            this.transfer = transfer;
            this.listener = listener;
            this.ipPortInfo = ipPortInfo;
        }

        /**
         * 主动关闭连接
         */
        public void abort() {
            transfer.close();
            listener.onStatus(4);
        }

        /**
         * 建立连接
         */
        public void connect() throws IOException, IllegalArgumentException, ChannelException {
            // The handler catches this like any failure, so a null address means status 1 and a
            // retry every 5000 ms.
            if (ipPortInfo == null) {
                throw new IllegalArgumentException("mIpPortInfo is null");
            }
            // A new socket is made for each attempt; a failed one is always closed here.
            Socket socket = new Socket();
            InetSocketAddress addr = new InetSocketAddress(ipPortInfo.getIpAddress(), ipPortInfo.getPort());
            // The connect and the handshake are limited to connectTimeout ms. Once authenticated,
            // the read timeout is set to 0, so reads block with no limit.
            try {
                socket.setSoTimeout(connectTimeout);
                socket.connect(addr, connectTimeout);
                // A rejected handshake closes the socket and returns normally, so the handler
                // reports no status and schedules no retry.
                if (!authenticate(socket)) {
                    AppLogger.error("ChannelImpl", "client authenticate failed");
                    socket.close();
                    return;
                }
                socket.setSoTimeout(0);
            } catch (IOException | RuntimeException e) {
                // A close error is ignored so that the original exception reaches the handler and
                // triggers the retry.
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                throw e;
            }
            // The socket must be attached before startThreads(), because the sender and receiver
            // threads use the channel it opens.
            transfer.attachSocket(socket);
            transfer.startThreads();
            AppLogger.debug(logTag, " connect to server succ");
            // Status 0 is reported only after both threads have started.
            listener.onStatus(0);
        }

        /**
         * 连接认证
         */
        protected boolean authenticate(Socket socket) throws IOException {
            // Sends version 1 as a 4-byte int and expects 1 back. Any other value, say 2, calls
            // onVersionMismatch(2, 1) and returns false. A read past the 5000 ms timeout throws
            // SocketTimeoutException, and an early end of stream is rethrown as IOException.
            DataInputStream dis = new DataInputStream(socket.getInputStream());
            DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
            final int version = 1;
            dos.writeInt(version);
            try {
                int authCode = dis.readInt();
                if (authCode != 1) {
                    listener.onVersionMismatch(authCode, 1);
                    return false;
                }
                AppLogger.debug("ChannelImpl", "client authenticate succ");
                return true;
            } catch (EOFException e) {
                throw new IOException(e);
            }
        }

    }

}
