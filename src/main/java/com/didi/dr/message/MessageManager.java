/*
 * Carries request and reply messages over one connection, matches replies to waiting callbacks by
 * sequence id and expires callbacks that wait too long. sendRequest takes a fresh id from the
 * generator, stores the callback and its start time in two tables keyed by that id, and sends a
 * JSON header whose reply id is -1. Incoming traffic arrives through the listener built by
 * createChannelListener: headers marked as replies go to the stored callback, others go to the
 * formatter registered for their type, which may produce a reply carrying the request's send id. A
 * periodic tick, started by connect and stopped by disconnect, fails callbacks past their timeout
 * with code 9001, and each delivery or failure path removes the id's entries from the tables.
 */
package com.didi.dr.message;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.didi.dr.connection.ClientConnection;
import com.didi.dr.connection.Connection;
import com.didi.dr.connection.ServerConnection;
import com.didi.dr.connection.TokenProvider;
import com.didi.dr.connection.listener.ConnectionListener;
import com.didi.dr.connection.exception.ChannelException;
import com.didi.dr.connection.model.IpPortInfo;
import com.didi.dr.message.format.AbstractMessageFormatter;
import com.didi.dr.message.format.MessageFormatter;
import com.didi.dr.message.json.IdGenerator;
import com.didi.dr.message.json.JsonUtils;
import com.didi.dr.message.model.Header;
import com.didi.dr.message.storage.DefaultFileDirProvider;
import com.didi.dr.message.timer.HandlerPeriodicTask;
import com.didi.dr.message.timer.TickListener;
import com.didi.dr.util.AppContextHelper;
import com.didi.dr.util.AppLogger;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageManager {
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile MessageManager instance = null;
    /**
     * 30,000 ms, used for plain callbacks and for TimeoutResponseCallback instances whose
     * getTimeout returns 0 or less.
     */
    private final int defaultTimeout = 30 * 1000;
    private Context context;
    private Connection connection;
    private ClientConnection clientConnection;
    private ServerConnection serverConnection;
    private IdentityProvider idProvider;
    private VersionMismatchListener versionListener;
    /**
     * Formatters keyed by header type; handleMessage picks one for each incoming request.
     */
    private SparseArray<MessageFormatter> handlers;
    private IdGenerator sequence;
    /**
     * Pending callbacks keyed by the sequence id the request was sent with; the id is removed once
     * the callback gets a response or an error.
     */
    private Hashtable<Integer, ResponseCallback> callbacks;
    /**
     * Registration time in epoch milliseconds for the same ids; the tick measures elapsed time
     * from it.
     */
    private Hashtable<Integer, Long> callbackTimes;
    private HandlerPeriodicTask timeoutScheduler;
    private TickListener timeoutChecker = new TickListener() {

        @Override
        public void tick() {
            // Nothing pending, so the scan is skipped.
            if (callbackTimes.size() <= 0)
                return;

            long now = System.currentTimeMillis();

            for (Enumeration<Integer> keys = callbackTimes.keys(); keys.hasMoreElements(); ) {
                int seq = keys.nextElement();
                ResponseCallback cb = callbacks.get(seq);

                // A time entry with no callback belongs to a request already answered or failed,
                // so only the stale time is dropped.
                if (cb == null) {
                    callbackTimes.remove(seq);
                    continue;
                }

                long timeout = defaultTimeout;

                if (cb instanceof TimeoutResponseCallback) {
                    TimeoutResponseCallback tcb = (TimeoutResponseCallback) cb;
                    timeout = tcb.getTimeout();

                    // Example: a callback returning 0 or -5 is treated as having the 30,000 ms
                    // default.
                    if (timeout <= 0) {
                        timeout = defaultTimeout;
                    }
                }

                Long start = callbackTimes.get(seq);
                // The time entry may have been removed after the keys were taken; both tables are
                // cleared for this id.
                if (start == null) {
                    callbacks.remove(seq);
                    callbackTimes.remove(seq);

                    continue;
                }

                // Example: start 1,000, now 31,000, timeout 30,000 gives 30,000 >= 30,000, so it
                // expires; a negative difference means the clock went backwards and is also
                // treated as expired.
                if (now - start >= timeout || now - start < 0) {
                    // handleTimeout reports 9001 and removes the callback; the time entry is
                    // removed on the next line.
                    handleTimeout(seq);
                    callbackTimes.remove(seq);
                }
            }
        }
    };
    /**
     * Copy-on-write so onStatus can iterate while listeners are added or removed.
     */
    private List<ConnectionStatusListener> listeners = new CopyOnWriteArrayList<ConnectionStatusListener>();
    /**
     * Lazily falls back to DefaultFileDirProvider when no IdentityProvider has been set, then asks
     * it for the identity using the stored context.
     */
    private TokenProvider localIdProvider = new TokenProvider() {
        @Override
        public String getToken() {
            if (idProvider == null) {
                idProvider = new DefaultFileDirProvider();
            }

            return idProvider.getIdentity(context);
        }
    };

    public MessageManager(final Context context) {
        // Stores the context returned by AppContextHelper.getAppContext instead of the caller's
        // context.
        this.context = AppContextHelper.getAppContext(context);
        sequence = new IdGenerator();
        handlers = new SparseArray<MessageFormatter>();
        callbacks = new Hashtable<Integer, ResponseCallback>();
        callbackTimes = new Hashtable<Integer, Long>();
        timeoutScheduler = new HandlerPeriodicTask();
        // The scheduler is only wired here; connect starts it and clearCallbacks stops it.
        timeoutScheduler.setListener(timeoutChecker);
    }

    /**
     * The context matters only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static MessageManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MessageManager.class) {
                if (instance == null) {
                    instance = new MessageManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * A second call while a client connection exists returns without doing anything; the check is
     * repeated under the class lock so two callers cannot both create one.
     */
    public void connect(IpPortInfo address) throws ChannelException {
        if (clientConnection != null) {
            return;
        }

        synchronized (MessageManager.class) {
            if (clientConnection != null) {
                return;
            }

            clientConnection = new ClientConnection();
            // Listener and token provider are set before connect(address), so events and token
            // requests during connecting reach this manager.
            clientConnection.setListener(createChannelListener());
            clientConnection.setTokenProvider(localIdProvider);
            clientConnection.connect(address);

            // Throws if a different connection object is already active.
            setConnection(clientConnection);

            // Timeout scanning runs only from here on, after the connect call has returned.
            timeoutScheduler.start();
        }
    }

    public void disconnect() {
        if (clientConnection == null) {
            return;
        }

        synchronized (MessageManager.class) {
            if (clientConnection == null) {
                return;
            }

            // Pending callbacks are dropped without being told, and the timer stops.
            clearCallbacks();

            clientConnection.stop();
            clientConnection = null;
            // With connection null, sendRequest returns -1, replies are skipped, and setConnection
            // accepts a new connection.
            connection = null;

        }
    }

    private void clearCallbacks() {
        timeoutScheduler.stop();
        callbacks.clear();
        callbackTimes.clear();
    }

    public boolean isConnected() {
        // In server mode both the server and its client must be up to count as connected.
        if (isServerMode()) {
            return serverConnection.isServerRunning() && serverConnection.isClientConnected();
        }

        if (isClientMode()) {
            return clientConnection.isConnected();
        }

        return false;
    }

    private boolean isServerMode() {
        return connection != null && connection instanceof ServerConnection;
    }

    private boolean isClientMode() {
        return connection != null && connection instanceof ClientConnection;
    }

    /**
     * The first connection set wins; setting the same object again is allowed, setting a different
     * one throws.
     */
    private void setConnection(Connection connection) {
        if (this.connection == null) {
            this.connection = connection;
        } else {
            if (this.connection != connection) {
                throw new RuntimeException("can not use connect() and startServer() at the same time");
            }
        }
    }

    /**
     * Null is rejected with a RuntimeException; adding a listener already present is ignored.
     */
    public void addListener(ConnectionStatusListener listener) {
        if (listener == null) {
            throw new RuntimeException("Parameter cannot be null.");
        }

        // The lock makes the contains check and add one step, so concurrent adds of one listener
        // store it only once.
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                return;
            }

            listeners.add(listener);
        }
    }

    public void removeListener(ConnectionStatusListener listener) {
        if (listener == null) {
            throw new RuntimeException("Parameter cannot be null.");
        }

        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private ConnectionListener createChannelListener() {
        return new ConnectionListener() {

            // isFile is true for onFileReceived and false for onTextReceived. Replies go to the
            // waiting callback. Requests go to the formatter registered for the header type.
            public void handleMessage(boolean isFile, String headerStr, String bodyStr) {
                AppLogger.info("dev", "headerStr===" + headerStr + "    body====" + bodyStr);
                // A header that does not parse into Header yields null and the message is dropped.
                Header header = JsonUtils.fromJson(headerStr, Header.class);

                if (header == null) {
                    return;
                }

                // File replies are handed over as the raw string; text replies are converted to
                // the callback's declared type.
                if (header.isReply()) {
                    if (isFile) {
                        deliverRawResponse(header.getReplyId(), bodyStr);
                    } else {
                        dispatchResponse(header.getReplyId(), bodyStr);
                    }

                    return;
                }

                // Requests of a type with no registered formatter are ignored.
                MessageFormatter handler = handlers.get(header.getType());

                if (handler == null) {
                    return;
                }

                // Only formatters that are not AbstractMessageFormatter produce a reply. It is
                // sent with sendFile when isFile is true and with sendText otherwise.
                if (!(handler instanceof AbstractMessageFormatter)) {
                    // The formatter's return value replaces the body and becomes the reply
                    // payload.
                    bodyStr = handler.format(context, header, bodyStr);

                    if (isFile) {
                        // A reply to a file request goes back through sendFile.
                        sendReplyAsServer(header, bodyStr);
                    } else {
                        sendReply(header, bodyStr);
                    }
                } else {
                    // Formatter output is discarded here; no reply is sent.
                    handler.format(context, header, bodyStr);
                }
            }

            @Override
            public void onTextReceived(String headerStr, String bodyStr) {
                this.handleMessage(false, headerStr, bodyStr);
            }

            @Override
            public void onFileReceived(String headerStr, String bodyStr) {
                this.handleMessage(true, headerStr, bodyStr);
            }

            @Override
            public void onSendFailed(String headerStr, String bodyStr) {
                Header header = JsonUtils.fromJson(headerStr, Header.class);

                if (header == null) {
                    return;
                }

                // The failed message's own send id is the key its callback was registered under.
                int seq = header.getSendId();
                ResponseCallback cb = callbacks.get(seq);

                if (cb == null) {
                    return;
                }

                cb.onError(seq, 9003);
                callbacks.remove(seq);
                callbackTimes.remove(seq);
            }

            @Override
            public void onStatus(int status) {
                for (ConnectionStatusListener listener : listeners) {
                    if (listener == null)
                        return;

                    // Status 0 means connected and 4 disconnected; any other code is passed
                    // through with an empty message.
                    if (status == 0) {
                        listener.onConnected();
                    } else if (status == 4) {
                        listener.onDisconnected();
                    } else {
                        listener.onStatusChanged(status, "");
                    }
                }
            }

            @Override
            public void onVersionMismatch(int serverVersion, int clientVersion) {
                Log.e("", "onVersionMatchFailed: serverVersion=" + serverVersion + " clientVersion="
                        + clientVersion);

                // Forwarded only when a VersionMismatchListener has been set.
                if (versionListener != null) {
                    versionListener.onVersionMismatch(serverVersion, clientVersion);
                }
            }

            @Override
            public void onSent(String headerStr, String bodyStr) {
                // do nothing
            }
        };
    }

    private void dispatchResponse(int seq, String bodyStr) {
        Log.i("dev", "body ===" + bodyStr);

        // Replies for ids already timed out or never registered are ignored.
        if (callbacks.containsKey(seq)) {
            ResponseCallback cb = callbacks.get(seq);

            try {
                parseAndDeliver(cb, seq, bodyStr);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("dev", "parse error body is===" + bodyStr);
                cb.onError(seq, 9002);
            }

            // The entry is removed whether delivery succeeded or failed, so a late duplicate reply
            // is ignored.
            callbacks.remove(seq);
            callbackTimes.remove(seq);
        }
    }

    // Converts the body to the callback's declared type argument
    private void parseAndDeliver(ResponseCallback cb, int seq, String bodyStr) throws Exception {
        // The callback's type argument is read from the first interface its class declares
        // directly.
        Type[] ifaces = cb.getClass().getGenericInterfaces();

        if (ifaces == null || ifaces.length <= 0) {
            cb.onError(seq, 9002);
            return;
        }

        // Example: for an anonymous new ResponseCallback<Integer>() {...}, the first interface is
        // ResponseCallback<Integer> and ptype is Integer; an interface without type arguments
        // fails this cast and dispatchResponse reports 9002.
        ParameterizedType type = (ParameterizedType) ifaces[0];
        Class ptype = (Class) type.getActualTypeArguments()[0];

        Object result;

        if (ptype == int.class || ptype == Integer.class) {
            // Example: body "42" gives Integer 42; body "abc" throws NumberFormatException, which
            // becomes 9002.
            result = Integer.valueOf(bodyStr);
            cb.onResponse(seq, result);
        } else if (ptype == float.class || ptype == Float.class) {
            result = Float.valueOf(bodyStr);
            cb.onResponse(seq, result);
        } else if (ptype == double.class || ptype == Double.class) {
            result = Double.valueOf(bodyStr);
            cb.onResponse(seq, result);
        } else if (ptype == long.class || ptype == Long.class) {
            result = Long.valueOf(bodyStr);
            cb.onResponse(seq, result);
        } else if (ptype == byte.class || ptype == Byte.class) {
            result = Byte.valueOf(bodyStr);
            cb.onResponse(seq, result);
        } else if (ptype == short.class || ptype == Short.class) {
            result = Short.valueOf(bodyStr);
            cb.onResponse(seq, result);
        } else if (ptype == char.class || ptype == Character.class) {
            // Only the first character is kept: body "xyz" gives 'x', and an empty body throws,
            // which becomes 9002.
            result = Character.valueOf(bodyStr.charAt(0));
            cb.onResponse(seq, result);
        } else if (ptype == String.class) {
            cb.onResponse(seq, bodyStr);
        } else {
            // Any other type is read as JSON into ptype.
            result = JsonUtils.fromJson(bodyStr, ptype);
            cb.onResponse(seq, result);
        }
    }

    /**
     * File replies are delivered as the raw string with no type conversion.
     */
    private void deliverRawResponse(int seq, String bodyStr) {
        // Unlike dispatchResponse, exceptions from onResponse are not caught here.
        if (callbacks.containsKey(seq)) {
            ResponseCallback cb = callbacks.get(seq);
            cb.onResponse(seq, bodyStr);
            callbacks.remove(seq);
            callbackTimes.remove(seq);
        }
    }

    /**
     * Sent as text. The reply gets its own new sequence id and carries the request's send id as
     * reply id, so the peer can match it to its callback. It is skipped without a connection.
     */
    public void sendReply(Header header, String body) {
        if (connection == null) {
            return;
        }

        int seq = sequence.next();
        String headerStr = encodeHeader(header.getType(), seq, header.getSendId());
        connection.sendText(headerStr, body);
    }

    /**
     * Same header as sendReply, but the body goes out through sendFile.
     */
    public void sendReplyAsServer(Header header, String body) {
        if (connection == null) {
            return;
        }

        int seq = sequence.next();
        String headerStr = encodeHeader(header.getType(), seq, header.getSendId());
        connection.sendFile(headerStr, body);
    }

    /**
     * Returns the request's sequence id, or -1 when there is no connection, in which case the
     * callback is never registered.
     */
    public int sendRequest(int type, String body, ResponseCallback cb) {
        if (connection == null) {
            return -1;
        }

        int seq = sequence.next();
        // Registered before sending so a reply that arrives quickly still finds its callback.
        this.registerCallback(seq, cb);

        String headerStr = encodeRequestHeader(type, seq);
        connection.sendText(headerStr, body);

        return seq;
    }

    private void registerCallback(int seq, ResponseCallback cb) {
        // A null callback means the request is sent without tracking a reply.
        if (cb == null) {
            return;
        }

        callbacks.put(seq, cb);
        callbackTimes.put(seq, System.currentTimeMillis());
    }

    /**
     * Removes only the callback; the caller, the tick, removes the time entry.
     */
    private void handleTimeout(int seq) {
        ResponseCallback cb = callbacks.get(seq);
        if (cb == null) {
            Log.e("dev", "time  exist but callback not exist");
            return;
        }

        cb.onError(seq, 9001);
        callbacks.remove(seq);
    }

    private String encodeRequestHeader(int type, int seq) {
        // A reply id of -1 marks the header as a request rather than a reply.
        return encodeHeader(type, seq, -1);
    }

    private String encodeHeader(int type, int seq, int replyId) {
        Header h = new Header(type, seq, replyId);

        return JsonUtils.toJson(h);
    }

}
