/*
 * Sends requests over the device message channel and tracks a callback and a one-second timer for
 * each request id. Whichever of response, error or timeout comes first removes both the entry and
 * the timer, then notifies the caller. Later arrivals for that id find the entry gone or replaced
 * and are dropped. Reusing an id cancels the earlier request's entry and timer. sendRequest first
 * checks the connection; when the channel is down it only reconnects.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.fcw.sender;

import android.os.Handler;
import android.os.Message;

import com.didi.dr.connection.exception.ChannelException;
import com.didi.dr.connection.model.IpPortInfo;
import com.didi.dr.message.MessageManager;
import com.didi.dr.message.ResponseCallback;
import com.didi.dr.message.communication.model.DvrBaseResponse;
import com.didi.dr.message.communication.model.EarlyWarningResponse;
import com.didi.drivingrecorder.user.lib.application.ApplicationDelegate;
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectBizManager;
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectState;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EarlyWarningSender {
    /**
     * Keyed by request id. The value is the caller's callback, and the response handlers compare
     * it by identity to tell a current request from a stale one.
     */
    private Map<Integer, ResponseCallback> pendingCallbacks = new ConcurrentHashMap<>();
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this sender, so
     * timeouts run on that thread. The message's what field carries the request id.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int requestId = msg.what;
            ResponseCallback callback = pendingCallbacks.get(requestId);
            if (null != callback) {
                // Timeout path: the caller receives error code 8001 with id 0.
                callback.onError(0, 8001);
            }
            removeCallback(requestId);
        }
    };

    public int sendEarlyWarning(final int requestId, String param, final ResponseCallback<EarlyWarningResponse> callback) {
        // Clears any earlier entry and pending timeout for the same id before registering, so a
        // reused id starts a fresh 1000 ms timer.
        removeCallback(requestId);
        pendingCallbacks.put(requestId, callback);
        timeoutHandler.sendEmptyMessageDelayed(requestId, 1000);

        return MessageManager.getInstance(ApplicationDelegate.getAppContext())
                .sendRequest(requestId, param, new ResponseCallback<EarlyWarningResponse>() {
                    @Override
                    public void onError(long id, int code) {
                        if (pendingCallbacks.get(requestId) == callback) {
                            removeCallback(requestId);
                            callback.onError(id, code);
                        }
                        // Runs even when the error belongs to a timed-out or replaced request, so
                        // any error on this path closes the channel.
                        MessageManager.getInstance(ApplicationDelegate.getAppContext()).disconnect();
                    }

                    @Override
                    public void onResponse(long id, EarlyWarningResponse response) {
                        // Skips late responses whose request has already timed out or been
                        // replaced by a newer one with the same id.
                        if (pendingCallbacks.get(requestId) != callback) {
                            return;
                        }
                        removeCallback(requestId);
                        callback.onResponse(id, response);
                    }
                });
    }

    // 发送请求, 根据回调通知结果(成功/超时/失败)
    public <T> void sendRequest(final int requestId, String param, final ResponseCallback<DvrBaseResponse> callback) {
         removeCallback(requestId);
        pendingCallbacks.put(requestId, callback);
        timeoutHandler.sendEmptyMessageDelayed(requestId, 1000);
        // On this branch the request itself is not sent, so the callback hears the timeout. The
        // call only resets the channel and reconnects to port 8080.
        if (!MessageManager.getInstance(ApplicationDelegate.getAppContext()).isConnected()) {
            MessageManager.getInstance(ApplicationDelegate.getAppContext())
                    .disconnect();
            String host = ConnectBizManager.getInstance().getConnectLog();

            try {
                MessageManager.getInstance(ApplicationDelegate.getAppContext())
                        .connect(new IpPortInfo(host, 8080));
            } catch (ChannelException e) {
                ConnectState.getInstance().setState(2);  // 连接失败
            }
        } else {
            MessageManager.getInstance(ApplicationDelegate.getAppContext()).sendRequest(requestId, param, new ResponseCallback<DvrBaseResponse>() {
                @Override
                public void onError(long id, int code) {
                    if (pendingCallbacks.get(requestId) != callback) {
                        return;
                    }
                    removeCallback(requestId);
                    callback.onError(id, code);
                }

                @Override
                public void onResponse(long id, DvrBaseResponse response) {
                    if (pendingCallbacks.get(requestId) != callback) {
                        return;
                    }
                    removeCallback(requestId);
                    callback.onResponse(id, response);
                }
            });
        }
    }

    /**
     * Both steps are needed. Dropping only the map entry would still let the timer fire, though it
     * would find nothing. Dropping only the timer would leave the callback registered for a later
     * response.
     */
    private void removeCallback(int requestId) {
        pendingCallbacks.remove(requestId);
        timeoutHandler.removeMessages(requestId);
    }
}
