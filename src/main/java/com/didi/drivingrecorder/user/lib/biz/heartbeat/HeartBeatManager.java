/*
 * Polls the recorder with a heartbeat request every two seconds on the main looper and reports
 * each outcome to one HeartBeatListener. start queues an immediate beat. Each handled message
 * sends a request through DvrService and queues the next beat, so beats continue until stop
 * removes the pending message. The stopped flag guards responses that arrive after stop. The
 * hotspot info set by the owner is passed back on every success.
 */
package com.didi.drivingrecorder.user.lib.biz.heartbeat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.didi.dr.util.AppLogger;
import com.didi.drivingrecorder.net.http.BaseResponse;
import com.didi.drivingrecorder.net.http.BaseResponseCallback;
import com.didi.drivingrecorder.user.lib.biz.model.HotsPotInfo;
import com.didi.drivingrecorder.user.lib.biz.model.device.DeviceModelReserved;
import com.didi.drivingrecorder.user.lib.biz.net.DvrService;
import com.didi.drivingrecorder.user.lib.biz.net.RpcServiceHelper;
import com.didi.drivingrecorder.user.lib.biz.wifi.ConnectState;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

public class HeartBeatManager {
    private Context context;
    private HeartBeatListener listener;
    private HotsPotInfo hotspotInfo;
    /**
     * Set by stop and cleared by start. It is checked in the callback because a response can still
     * arrive after the pending beat has been removed.
     */
    private boolean stopped;
    private static String TAG = "test_connect";

    /**
     * Message code shared by start, stop, the handler and the failure path. Each path removes it
     * before sending it, which keeps at most one beat queued.
     */
    private final int HEARTBEAT_WHAT = 99;

    public HeartBeatManager(Context context, HeartBeatListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private BaseResponseCallback<BaseResponse> callback = new BaseResponseCallback<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse result) {
            this.handleResponse((BaseResponse) result);
        }

        @Override
        public void handleResponse(BaseResponse result) {
            super.handleResponse(result);
            AppLogger.info(TAG, "心跳success");
            if (stopped) return;

            if (listener != null) {
                listener.onHeartBeatSuccess(hotspotInfo);
            }
        }

        @Override
        public void onFailure(IOException e) {
            super.onFailure(e);
            AppLogger.info(TAG, "心跳fail " + e);
            // Only a drop from the connected state posts the event, sets state 2 and notifies the
            // listener. Failures while not connected just reschedule, until stop().
            boolean wasConnected = ConnectState.getInstance().isConnected();

            if (wasConnected) {
                EventBus.getDefault().post(new DeviceModelReserved());
                ConnectState.getInstance().setStateAndNotify(2);

                if (stopped) return;

                if (listener != null) {
                    listener.onHeartBeatFailure(e);
                }
            }

            // A failure that arrives after stop() does not start the beats again.
            if (stopped) return;
            handler.removeMessages(HEARTBEAT_WHAT);
            handler.sendEmptyMessageDelayed(HEARTBEAT_WHAT, 2000);
        }
    };

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == HEARTBEAT_WHAT) {
                // A new service is built for every beat. The answer comes back through the shared
                // callback, not through this call.
                DvrService dvrService = RpcServiceHelper.createService(DvrService.class, context, null, true);
                dvrService.heartbeat(callback);

                // Removing first drops any beat already queued by the failure path, so the 2000 ms
                // cycle does not split into two chains.
                handler.removeMessages(HEARTBEAT_WHAT);
                handler.sendEmptyMessageDelayed(HEARTBEAT_WHAT, 2000);
            }
        }
    };

    public void start() {
        Log.d("test_connect", "start heart beat");
        AppLogger.info(TAG, "start");
        // Any queued beat is dropped first so that start never leaves two chains running. The flag
        // is cleared before the first beat is queued so that its response is not ignored.
        if (handler.hasMessages(HEARTBEAT_WHAT)) {
            handler.removeMessages(HEARTBEAT_WHAT);
        }
        stopped = false;
        handler.sendEmptyMessage(HEARTBEAT_WHAT);
    }

    public void stop() {
        stopped = true;
        AppLogger.info(TAG, "stop");
        handler.removeMessages(HEARTBEAT_WHAT);
    }

    public void reset() {
        // Also clears the hotspot info, so success reports pass null until setHotspotInfo is
        // called again.
        stop();
        this.hotspotInfo = null;
    }

    public void setHotspotInfo(HotsPotInfo hotspotInfo) {
        this.hotspotInfo = hotspotInfo;
    }

    public interface HeartBeatListener {
        void onHeartBeatSuccess(HotsPotInfo hotspotInfo);

        void onHeartBeatFailure(Exception e);
    }
}
