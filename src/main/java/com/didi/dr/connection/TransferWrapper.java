/*
 * Moves messages over one socket channel for either side. A send first checks the channel state,
 * then is wrapped in an Android Message (what 1 for a file, 2 for text) and queued to a
 * HandlerThread, whose handler passes it to the sender. A separate thread reads headers and
 * bodies, checks their signatures and reports them to the listener. Any send or read error on the
 * channel calls the quit callback set by the owner. attachSocket must open the channel before
 * startThreads; close quits the sender, which fails any cached messages, interrupts the receiver
 * and closes the channel.
 */
package com.didi.dr.connection;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.didi.dr.connection.channel.DataChannel;
import com.didi.dr.connection.channel.SocketDataChannel;
import com.didi.dr.connection.listener.ConnectionListener;
import com.didi.dr.connection.protocol.MessageReader;
import com.didi.dr.connection.protocol.MessageReceiver;
import com.didi.dr.connection.exception.ChannelException;
import com.didi.dr.connection.model.TextMessage;
import com.didi.dr.connection.model.PacketHeader;
import com.didi.dr.connection.model.FileMessage;
import com.didi.dr.connection.send.MessageSender;
import com.didi.dr.connection.send.Sender;
import com.didi.dr.connection.utils.SignUtils;
import com.didi.dr.util.AppLogger;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

class TransferWrapper implements Connection {

    /**
     * With the suffix added, "client" gives the log tag "TransferWrapperclient".
     */
    private String tag = "TransferWrapper";
    private ConnectionListener listener;

    /**
     * Sender, reader and channel are built once in the constructor and kept across reconnects;
     * only the threads are replaced.
     */
    private Sender sender;
    private MessageReader receiver;
    public DataChannel channel;
    private SenderThread senderThread;
    private ReceiverThread receiverThread;
    /**
     * May be null; notifyQuit checks it before calling.
     */
    private QuitCallback quitCallback;

    public TransferWrapper(String extraTag) {
        super();
        tag += extraTag;
        channel = new SocketDataChannel();
        sender = new MessageSender(channel);
        receiver = new MessageReceiver(channel);
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    protected void setQuitCallback(QuitCallback quitCallback) {
        this.quitCallback = quitCallback;
    }

    @Override
    public void sendText(String header, String body) {
        // Queued as a TextMessage (what 2).
        sendMessage(false, header, body);
    }

    @Override
    public void sendFile(String header, String filePath) {
        // Queued as a FileMessage (what 1), which is sent through sender.sendFile.
        sendMessage(true, header, filePath);
    }

    /**
     * 统一发送消息
     *
     * @param isFile true 为文件消息，false 为文本消息
     */
    private void sendMessage(boolean isFile, String header, String body) {
        // If the channel is closed, not connected or output-shutdown, or the check itself throws,
        // onSendFailed gets the same two params and nothing is queued.
        AppLogger.debug(tag, "sendMessage" + " header=" + header + " content=" + body);
        // 状态检查，如果连接断开，不在允许发信息
        boolean isSendFailed = false;
        try {
            // A closed channel, an unconnected one, or one whose output is shut down each counts
            // as a failure, checked in that order.
            isSendFailed =
                    channel.isClosed() || !channel.isConnected() || channel.isOutputShutdown();
        } catch (ChannelException e) {
            e.printStackTrace();
            listener.onSendFailed(header, body);
            return;
        }
        if (isSendFailed) {
            AppLogger.error(tag, "onSendFailed" + " header=" + header + " content=" + body);
            // 连接断开，调用Failed 返回业务层判断处理
            listener.onSendFailed(header, body);
            return;
        }
        // 发送消息时交把消息存放在缓存队列
        Message message = new Message();
        // These what values must match the cases in MessageHandler.handleMessage; any other value
        // would leave the cache and be ignored.
        if (isFile) {
            // 封装的File文件消息对象
            FileMessage binaryMessage = new FileMessage();
            binaryMessage.setHeader(header);
            binaryMessage.setFilePath(body);
            message.obj = binaryMessage;
            message.what = 1;
        } else {
            // 封装的text文本消息对象
            TextMessage textMessage = new TextMessage();
            textMessage.setHeader(header);
            textMessage.setBody(body);
            message.obj = textMessage;
            message.what = 2;
        }
        // 把消息传递到消息队列执行
        senderThread.enqueue(message);

    }

    protected void attachSocket(Socket socket) throws ChannelException {
        // Must run before startThreads, because the threads read and write through this channel.
        this.channel.open(socket);
    }

    /**
     * 关闭收发线程和通道
     */
    protected void close() {
        // The sender quits first, which reports every still-cached message through onSendFailed.
        // The receiver only sees the interrupt between reads. Both references are cleared so that
        // startThreads() builds fresh threads. Errors are only logged.
        try {
            if (senderThread != null) {
                senderThread.quitSafely();
                senderThread = null;
            }
            if (receiverThread != null) {
                receiverThread.interrupt();
                receiverThread = null;
            }
            // An exception in an earlier step skips the later ones, so the channel stays open if
            // the sender or receiver step throws.
            channel.close();
        } catch (Exception e) {
            AppLogger.error(tag, Log.getStackTraceString(e));
        }
    }

    /**
     * 开始接收、发送信息
     */
    protected void startThreads() {
        // close() clears the reference, so the next call after a close always builds a fresh
        // sender.
        if (senderThread == null || !senderThread.isAlive()) {
            AppLogger.debug(tag, "create HandlerThread");
            senderThread = new SenderThread("tcp_sender_thread", sender);
            senderThread.start();
        }
        // The receiver is also rebuilt if it has been interrupted but is still running.
        if (receiverThread == null || receiverThread.isInterrupted() || !receiverThread.isAlive()) {
            receiverThread = new ReceiverThread("tcp_receiver_thread", receiver);
            receiverThread.start();
        }
    }

    protected boolean isChannelConnected() {
        try {
            return channel.isConnected();
        } catch (ChannelException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setTokenProvider(TokenProvider provider) {
        // The token provider is set on the reader's config.
        receiver.setConfig(provider);
    }

    /**
     * 发送消息的后台线程
     */
    private class SenderThread extends HandlerThread {
        private Sender sender;
        private MessageHandler handler;
        /**
         * Holds messages that were enqueued but not yet handled, so that quitting can report them
         * as failed.
         */
        private List<Message> cacheMessages;

        public SenderThread(String name, Sender sender) {
            super(name);
            this.sender = sender;
            this.cacheMessages = new ArrayList<>();
        }

        @Override
        public void start() {
            super.start();
            // The handler is created under the list's lock, so enqueue sees either no handler or a
            // complete one.
            synchronized (cacheMessages) {
                handler = new MessageHandler(sender, getLooper(), cacheMessages);
            }
        }

        /**
         * 把消息放入队列处理
         */
        public void enqueue(Message message) {
            synchronized (cacheMessages) {
                cacheMessages.add(message);
                // A message enqueued before start() stays only in the cache; it is never sent and
                // is reported as failed at quit.
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        }

        // 线程退出时，将未发送的消息按发送失败回调
        private void flushPending() {
            synchronized (cacheMessages) {
                for (Message info : cacheMessages) {
                    AppLogger.debug(tag, "quitCacheMessages");
                    // Only text and file objects are reported; any other cached entry is dropped
                    // silently.
                    if (info != null && info.obj != null && info.obj instanceof TextMessage) {
                        TextMessage message = (TextMessage) info.obj;
                        listener.onSendFailed(message.getHeader(), message.getBody());
                    } else if (info != null && info.obj != null && info.obj instanceof FileMessage) {
                        FileMessage message = (FileMessage) info.obj;
                        listener.onSendFailed(message.getHeader(), message.getFilePath());
                    }
                }
                // Cleared so that a second quit call does not report the same messages again.
                cacheMessages.clear();
            }
        }

        @Override
        public boolean quitSafely() {
            // 如果即将关闭线程，则分发出错误事件
            flushPending();
            // Cached messages are failed before the looper stops; quit() below does the same.
            return super.quitSafely();
        }

        @Override
        public boolean quit() {
            // 如果即将关闭线程，则分发出错误事件
            flushPending();
            return super.quit();
        }

    }


    /**
     * 处理HandlerMsg事件
     */
    private class MessageHandler extends Handler {
        private Sender sender;
        private List<Message> cacheMessages;

        /**
         * Shares the cache list with SenderThread; both sides lock on the list itself.
         */
        public MessageHandler(Sender sender, Looper looper, List<Message> pendingMessages) {
            super(looper);
            this.sender = sender;
            this.cacheMessages = pendingMessages;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message leaves the cache before sending, so a failure is reported once by the
            // catch below and not again at quit.
            synchronized (cacheMessages) {
                // 已经被处理掉的Msg丛队列中移除
                cacheMessages.remove(msg);
            }
            AppLogger.error(tag, "handleMessage");
            // Any what other than 1 or 2 is ignored.
            switch (msg.what) {
                case 1:
                    AppLogger.error(tag, "handleMessage MSG_TYPE_FILE");
                    sendFileMessage((FileMessage) msg.obj);
                    break;
                case 2:
                    AppLogger.error(tag, "handleMessage MSG_TYPE_TEXT");
                    sendTextMessage((TextMessage) msg.obj);
                    break;
            }
        }

        /**
         * 开始发送文本类消息
         */
        private void sendTextMessage(TextMessage message) {
            // Success reports onSent, and a false return reports nothing. I/O and channel
            // errors report onSendFailed and fire the quit callback, which means a reconnect on the
            // client and status 4 on the server. IllegalArgumentException fails only this message
            // and keeps the connection.
            try {
                // A false result fires no callback.
                boolean succ = sender.sendText(message);
                if (succ) {
                    listener.onSent(message.getHeader(), message.getBody());
                }
            } catch (IOException e) {
                AppLogger.error(tag, "TextMessage send failed:" + message.getHeader());
                e.printStackTrace();
                listener.onSendFailed(message.getHeader(), message.getBody());
                // 发送失败通知断开连接
                notifyQuit();
            } catch (ChannelException e) {
                AppLogger.error(tag, "TextMessage send failed:" + message.getHeader());
                e.printStackTrace();
                listener.onSendFailed(message.getHeader(), message.getBody());
                // 发送失败通知断开连接
                notifyQuit();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                listener.onSendFailed(message.getHeader(), message.getBody());
            }
        }

        /**
         * 开始发送文件类消息
         */
        private void sendFileMessage(FileMessage message) {
            // Same outcomes as sendTextMessage, using header and filePath.
            try {
                // Same rules as the text case.
                boolean succ = sender.sendFile(message);
                if (succ) {
                    listener.onSent(message.getHeader(), message.getFilePath());
                }
            } catch (IOException e) {
                AppLogger.error(tag, "TextMessage send failed:" + message.getHeader() + message.getFilePath());
                e.printStackTrace();
                listener.onSendFailed(message.getHeader(), message.getFilePath());
                // 发送失败通知断开连接
                notifyQuit();
            } catch (ChannelException e) {
                AppLogger.error(tag, "TextMessage send failed:" + message.getHeader() + message.getFilePath());
                e.printStackTrace();
                listener.onSendFailed(message.getHeader(), message.getFilePath());
                // 发送失败通知断开连接
                notifyQuit();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                listener.onSendFailed(message.getHeader(), message.getFilePath());
            }
        }

    }

    /**
     * 不停的遍历读取当前通道的流数据，若没数据时阻塞读
     */
    private class ReceiverThread extends Thread {

        private MessageReader receiver;

        public ReceiverThread(String name, MessageReader receiver) {
            super(name);
            this.receiver = receiver;
        }

        @Override
        public void run() {
            try {
                // The interrupt flag is checked only between messages; a blocked read keeps the
                // thread waiting.
                while (!Thread.currentThread().isInterrupted()) {
                    AppLogger.debug(tag, "开始接收数据");
                    PacketHeader headerInfo = receiver.readHeader();
                    // A null header is skipped and the loop reads the next one.
                    if (headerInfo == null) {
                        AppLogger.error(tag, "headerInfo is null");
                        continue;
                    }
                    // A bad header signature ends the loop and leads to notifyQuit below.
                    if (!SignUtils.checkHeaderSign(headerInfo)) {
                        throw new ChannelException("Header sign error");
                    }
                    // The header's getType() selects the body. 2 reads a TextMessage and calls
                    // onTextReceived, 1 reads a FileMessage and calls onFileReceived, and any other
                    // value reads no body.
                    if (headerInfo.getType() == 2) {
                        TextMessage message = receiver.readText(headerInfo);
                        // 客户端收到的消息是否被篡改
                        if (!SignUtils.checkTextSign(headerInfo, message)) {
                            throw new ChannelException("TextMessage content sign failed.");
                        }
                        listener.onTextReceived(message.getHeader(),
                                message.getBody());
                    }
                    // Both checks run on the same header, but a header has one type, so at most
                    // one body is read each pass.
                    if (headerInfo.getType() == 1) {
                        FileMessage message = receiver.readFile(headerInfo);
                        if (!SignUtils.checkFileSign(headerInfo, message)) {
                            throw new ChannelException("FileMessage content sign failed.");
                        }
                        listener.onFileReceived(message.getHeader(),
                                message.getFilePath());
                    }
                }
            } catch (IOException e) {
                // Each exit by exception calls notifyQuit once and the thread then ends; leaving
                // the loop by interrupt calls nothing.
                AppLogger.error(tag, "接收过程异常:" + Log.getStackTraceString(e));
                notifyQuit();
            } catch (ChannelException e) {
                // 签名校验不通过等通道异常
                AppLogger.error(tag, "通道异常:" + Log.getStackTraceString(e));
                notifyQuit();
            } catch (Exception e) {
                AppLogger.error(tag, "接收过程异常:" + Log.getStackTraceString(e));
                notifyQuit();
            }
        }

    }

    /**
     * Runs on the sender or receiver thread that met the error. The client's callback schedules a
     * reconnect, and the server's callback reports status 4.
     */
    private void notifyQuit() {
        if (quitCallback != null) {
            quitCallback.onQuit();
        }
    }

    public interface QuitCallback {
        void onQuit();
    }

}
