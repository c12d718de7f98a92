/*
 * Polls the device list and the current device's status over the network and feeds the results to
 * a MainView. A main-looper MessageHandler runs message 1, a list request, and message 2, a status
 * request. Each response calls scheduleNext, which usually queues a status request 10 s later;
 * after 30 status requests in a row, or after a failed list request, it queues a list request
 * instead. No list request is made until brandGranted is true. requestCount gates the analytics
 * reports, and destroyed makes late list and status callbacks return early.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.main.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.didi.dr.util.AppLogger;
import com.didi.drivingrecorder.net.http.BaseResponse;
import com.didi.drivingrecorder.net.http.BaseResponseCallback;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker;
import com.didi.drivingrecorder.user.lib.biz.common.ThreadPools;
import com.didi.drivingrecorder.user.lib.biz.prefs.AppPreferences;
import com.didi.drivingrecorder.user.lib.biz.device.DeviceCache;
import com.didi.drivingrecorder.user.lib.biz.net.RpcServiceHelper;
import com.didi.drivingrecorder.user.lib.biz.net.UserApi;
import com.didi.drivingrecorder.user.lib.biz.net.request.DevicesRequest;
import com.didi.drivingrecorder.user.lib.biz.net.request.StatusRequest;
import com.didi.drivingrecorder.user.lib.biz.net.response.AdResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.Device;
import com.didi.drivingrecorder.user.lib.biz.net.response.DevicesResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.StatusResponse;
import com.didi.drivingrecorder.user.lib.ui.activity.main.MainActivity;
import com.didi.drivingrecorder.user.lib.utils.GsonUtil;
import com.didi.unifylogin.core.ServiceRegistry;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class MainPresenter implements MainContract.Presenter {
    /**
     * Runs on the main looper, so every request starts on the main thread.
     */
    private final MessageHandler handler;
    private final MainContract.MainView view;

    /**
     * scheduleNext queues nothing while this is false, so a request still in flight after
     * stopPolling ends the loop.
     */
    private boolean polling = true;
    private boolean destroyed;
    /**
     * Read from preferences or set by markBrandGranted. While false, requestDevices returns
     * without rescheduling, so the loop stays idle.
     */
    private boolean brandGranted;
    /**
     * Counts list responses, both successes and failures. Each report method sends only when the
     * count is a multiple of 20.
     */
    private int requestCount = 0;
    /**
     * The number of status requests queued since the last list request. When it reaches 30, the
     * next turn fetches the list instead.
     */
    private int retryCount;

    public MainPresenter(MainContract.MainView view) {
        this.view = view;

        handler = new MessageHandler(Looper.getMainLooper(), this);

        // The preferences file is named by the logged-in uid, so the grant flag is kept per
        // account.
        SharedPreferences preferences = view.getHostContext().getSharedPreferences(ServiceRegistry.getStoreApi().getUid(), Context.MODE_PRIVATE);
        brandGranted = preferences.getBoolean("brand_grant", false);
    }

    @Override
    public void markBrandGranted() {
        brandGranted = true;
    }

    @Override
    public void startPolling(boolean showLoading) {
        polling = true;

        // Drops a pending list message, so this immediate request replaces it instead of adding a
        // second one.
        handler.removeMessages(1);
        Message message = Message.obtain();
        message.what = 1;
        // The flag travels in obj. Messages from scheduleNext have no obj, and handleMessage then
        // uses true.
        message.obj = showLoading;
        handler.sendMessage(message);
    }

    @Override
    public void stopPolling() {
        polling = false;
        // Both message kinds are dropped. A callback already in flight still calls scheduleNext,
        // which now queues nothing.
        handler.removeMessages(1);
        handler.removeMessages(2);
    }

    @Override
    public void destroy() {
        destroyed = true;
        polling = false;
        // Clears every queued message. destroyed makes list and status callbacks still in flight
        // return before they touch the view.
        handler.removeCallbacksAndMessages(null);
    }

    private static class MessageHandler extends Handler {
        /**
         * Held weakly so a delayed message does not keep the presenter alive. Once the presenter
         * is collected, messages are ignored.
         */
        WeakReference<MainPresenter> presenterRef;

        public MessageHandler(Looper looper, MainPresenter presenter) {
            super(looper);
            presenterRef = new WeakReference<>(presenter);
        }

        // what 1: request the device list; what 2: request the current device status
        @Override
        public void handleMessage(Message msg) {
            if (presenterRef != null && presenterRef.get() != null) {
                MainPresenter presenter = presenterRef.get();
                switch (msg.what) {
                    case 1:
                        boolean showLoading = true;
                        if (msg.obj != null) {
                            showLoading = (boolean) msg.obj;
                        }
                        presenter.requestDevices(showLoading);
                        break;
                    case 2:
                        // Marks a status request as started, so its failure callback reschedules
                        // once.
                        statusReady = true;
                        if (ServiceRegistry.getStoreApi().isLoggedIn()) {
                            presenter.requestStatus();
                        } else {
                            // When logged out, both message kinds are dropped and polling stays
                            // off until startPolling.
                            presenter.stopPolling();
                        }
                        break;
                }
            }
        }
    }

    public void requestDevices(final boolean silent) {
        if (!brandGranted) return;
        if (!silent) {
            view.showLoadingRes(R.string.dru_loading);
        }
        DevicesRequest request = new DevicesRequest();
        request.setJsUid(ServiceRegistry.getStoreApi().getUid());
        request.setCityId(-1L);
        request.setIconConfigEnable(1);

        UserApi userApi = RpcServiceHelper.createService(UserApi.class, view.getHostContext(), request, false);
        AppLogger.debug(TAG, "request device" + System.currentTimeMillis());
        // handleResponse and onSuccess both route to onDevicesResponse. The cast expects a
        // DevicesResponse.
        userApi.getDevices(request, new BaseResponseCallback() {
            @Override
            public void handleResponse(BaseResponse response) {
                onDevicesResponse((DevicesResponse) response);
            }

            @Override
            public void onSuccess(BaseResponse result) {
                onDevicesResponse((DevicesResponse) result);
            }

            public void onDevicesResponse(DevicesResponse devicesResponse) {
                if (destroyed) return;
                if (!silent) {
                    view.dismissLoading();
                }
                if (devicesResponse != null && devicesResponse.isSuccess() && devicesResponse.getData() != null) {
                    List<Device> deviceList = devicesResponse.getData();
                    // The city id is written on the single-thread executor. The list then goes to
                    // DeviceCache and the view, and ads are fetched.
                    cacheCityAsync(deviceList);
                    DeviceCache.getInstance().setDevices(deviceList);
                    view.showDevices(deviceList);
                    requestAds();
                } else {

                    // For example, a null response, or one with an empty message, shows the
                    // dru_network_error string.
                    String msg = devicesResponse != null && !TextUtils.isEmpty(devicesResponse.getMessage()) ? devicesResponse.getMessage() : view.getHostContext().getString(R.string.dru_network_error);
                    view.showDeviceError(silent, msg, devicesResponse != null && devicesResponse.getStatus() == 484);
                }
                // Reschedules after both success and error responses, normally with a status
                // request next.
                scheduleNext(true);
                // The report runs before incrementRequestCount. Starting from 0, the 1st, 21st and
                // 41st responses are reported.
                if (devicesResponse != null && devicesResponse.getData() != null) {
                    reportDeviceInfo(devicesResponse.getData());
                }
                incrementRequestCount();
                AppLogger.debug(TAG, "suc get list");
            }

            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                Log.e(TAG, "fail:" + e.getMessage());
                if (destroyed) return;
                if (!silent) {
                    view.dismissLoading();
                }
                // The network error reaches the view only when a current device is already set.
                if (MainActivity.currentDevice != null) {
                    view.showDeviceError(silent, view.getHostContext().getString(R.string.dru_network_error), false);
                }
                Log.e(TAG, "fail restart");
                // false makes the next turn a list request after 10 s and resets retryCount.
                scheduleNext(false);
                reportDeviceFailureAsync(e);
                incrementRequestCount();
            }
        });
    }

    private void cacheCityAsync(final List<Device> devices) {
        // An empty list caches nothing. Otherwise the first device's city id is stored.
        if (devices.size() > 0) {
            //city_id
            ThreadPools.getSingleExecutor().execute(() -> cacheCityId(devices));
        }
    }

    private static void cacheCityId(List devices) {
        int cityId = ((Device) devices.get(0)).getCityId();
        AppPreferences.getInstance().setCityId(cityId);
    }

    private static final String TAG = "MainPresenter";
    private static final long REQUEST_DEVICE_INTERVAL = 10000;

    /**
     * Example: after a list success, retryCount goes 0→1 and a status request is queued. Each
     * status success adds 1, so after the 30th status request retryCount is 30 and the next call
     * resets it and queues a list request.
     */
    private void scheduleNext(boolean scheduleStatus) {
        if (polling) {
            if (retryCount == 30 || !scheduleStatus) {
                retryCount = 0;
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, REQUEST_DEVICE_INTERVAL);
            } else {
                handler.removeMessages(2);
                handler.sendEmptyMessageDelayed(2, REQUEST_DEVICE_INTERVAL);
                retryCount++;
            }
        }
    }

    /**
     * Static, so it is shared by all presenters. It is set by handleMessage and by status
     * successes.
     */
    public static boolean statusReady = false;

    private void requestStatus() {
        StatusRequest statusRequest = new StatusRequest();
        // Without a current device, the request is sent with no plate number.
        if (MainActivity.currentDevice != null) {
            statusRequest.setPlateNumber(MainActivity.currentDevice.getPlateNumber());
        }
        statusRequest.setToken(ServiceRegistry.getStoreApi().getToken());
        UserApi api = RpcServiceHelper.createService(UserApi.class, view.getHostContext(), statusRequest, false);
        api.getDeviceStatus(statusRequest, new BaseResponseCallback() {
            @Override
            public void handleResponse(BaseResponse response) {
                onStatusResponse((StatusResponse) response);
            }

            @Override
            public void onSuccess(BaseResponse result) {
                onStatusResponse((StatusResponse) result);
            }

            public void onStatusResponse(StatusResponse statusResponse) {
                super.handleResponse(statusResponse);
                if (destroyed) return;
                StatusResponse.StatusBean statusBean = statusResponse != null ? statusResponse.getData() : null;
                if (statusBean != null) {
                    // The update-function ids reach the view even without a current device. The
                    // online flag and the switches are copied only onto
                    // MainActivity.currentDevice.
                    view.showUpdateFunctions(statusBean.getHasUpdateFunctionIds());
                }
                if (statusBean != null && MainActivity.currentDevice != null) {
                    MainActivity.currentDevice.setOnline(statusBean.getOnline());
                    // A null switch value leaves the device's previous setting.
                    if (statusBean.getFrontVideoSwitch() != null) {
                        MainActivity.currentDevice.setFrontVideoSwitch(statusBean.getFrontVideoSwitch());
                    }
                    if (statusBean.getBackVideoSwitch() != null) {
                        MainActivity.currentDevice.setBackVideoSwitch(statusBean.getBackVideoSwitch());
                    }
                    view.onDeviceStatusUpdated();
                }
                scheduleNext(true);
                statusReady = true;
                Log.e(TAG, "status suc");
            }

            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                Log.e(TAG, "status fail");

                // Only the first failure after a status message reschedules, because the flag is
                // cleared here. A later failure without a new message leaves the loop stopped.
                if (statusReady) {
                    statusReady = false;
                    scheduleNext(true);
                }
            }
        });
    }

    private void incrementRequestCount() {
        // Wraps to 0 a little below Integer.MAX_VALUE, so the count never overflows and the % 20
        // gates never see a negative value.
        if (requestCount > Integer.MAX_VALUE - 10) {
            requestCount = 0;
        } else {
            requestCount++;
        }
    }

    private void reportDeviceInfo(List<Device> devices) {
        if (requestCount % 20 != 0) {
            return;
        }

        if (devices == null || devices.isEmpty()) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("desc", "device success");
        String deviceInfo = GsonUtil.toJson(devices);
        if (deviceInfo != null) {
            // Quotes are removed from the JSON before it is sent as an attribute.
            deviceInfo = deviceInfo.replace("\"", "");
        }
        map.put("deviceInfo", deviceInfo);

        map.put("sdkVersion", Build.VERSION.SDK_INT);
        map.put("brand", Build.BRAND);
        map.put("manufacturer", Build.MANUFACTURER);
        map.put("model", Build.MODEL);
        map.put("androidVersion", Build.VERSION.RELEASE);

        // Only the first device's plate number is reported.
        if (devices.get(0).getPlateNumber() != null) {
            map.put("plateNumber", devices.get(0).getPlateNumber());
        }
        EventTracker.trackEventWithAttrs("car_recorder_main_device_info", map);
    }

    private void reportDeviceFailureAsync(final Exception e) {
        if (requestCount % 20 != 0) {
            return;
        }
        // The gate is checked on the calling thread. The report is built on the single-thread
        // executor.
        ThreadPools.getSingleExecutor().execute(() -> reportDeviceFailure(e));
    }

    private static void reportDeviceFailure(Exception e) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("desc", "request device fail");
        map.put("exception", e.toString());
        if (MainActivity.currentDevice != null) {
            // The current device's id is sent under the key wifiName.
            map.put("wifiName", MainActivity.currentDevice.getDeviceId());
        }
        EventTracker.trackEventWithAttrs("car_recorder_main_device_info", map);
    }

    public void requestAds() {
        // Called after every successful list response, so the banner refreshes on each list turn.
        UserApi userApi = RpcServiceHelper.createService(UserApi.class, view.getHostContext(), null, false);
        userApi.getBannerConfig(new BaseResponseCallback() {
            @Override
            public void handleResponse(BaseResponse response) {
                onAdResponse((AdResponse) response);
            }

            @Override
            public void onSuccess(BaseResponse result) {
                onAdResponse((AdResponse) result);
            }

            public void onAdResponse(AdResponse adResponse) {
                super.handleResponse(adResponse);
                // A successful response with data shows ads. Any other response, and any network
                // failure, hides the banner.
                if (adResponse.isSuccess() && adResponse.getData() != null) {
                    view.showAds(adResponse.getData());
                } else {
                    view.hideBanner();
                }
            }

            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                view.hideBanner();
            }
        });
    }

    @Override
    public void resetCount() {
        // The next list response then passes the every-20th report gate.
        requestCount = 0;
    }
}
