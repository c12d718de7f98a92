/*
 * Requests the device media list through DvrService.queryMediaList and passes the result to the
 * view, or an error message on an empty result or a network failure. Once the host activity is
 * finishing, both callbacks return without doing anything. Otherwise they log the time elapsed
 * since the request began. Each then records a success or failure analytics event on a background
 * executor, keeping that work off the callback thread.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.media.presenter;

import android.app.Activity;

import com.didi.dr.util.AppLogger;
import com.didi.drivingrecorder.net.http.BaseResponseCallback;
import com.didi.drivingrecorder.user.lib.biz.analytics.EventTracker;
import com.didi.drivingrecorder.user.lib.biz.common.ThreadPools;
import com.didi.drivingrecorder.user.lib.biz.net.DvrService;
import com.didi.drivingrecorder.user.lib.biz.net.RpcServiceHelper;
import com.didi.drivingrecorder.user.lib.biz.net.response.MediaListResponse;
import com.didi.drivingrecorder.user.lib.ui.activity.main.MainActivity;
import com.didi.drivingrecorder.user.lib.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DeviceMediaPresenter implements MediaContract.DeviceMediaLoader {

    MediaContract.MediaListView view;

    public DeviceMediaPresenter(MediaContract.MediaListView view) {
        this.view = view;
    }

    @Override
    public void load(boolean isLoadMore) {
        // Captured before the request so both callbacks can log the round-trip time in
        // milliseconds.
        final long start = System.currentTimeMillis();
        BaseResponseCallback<MediaListResponse> callback = new BaseResponseCallback<MediaListResponse>() {
            @Override
            public void onSuccess(MediaListResponse response) {
                super.onSuccess(response);
                // A finishing activity is skipped so views being torn down are not updated; in
                // that case no analytics event is recorded either.
                if (view.getHostContext() instanceof Activity
                        && ((Activity) view.getHostContext()).isFinishing()) {
                    return;
                }
                AppLogger.info("MediaListActivityTag", "device media success:" + (System.currentTimeMillis() - start));
                // A response whose result is null counts as a failure and shows the generic retry
                // message.
                if (response != null && response.getResult() != null) {
                    LogUtils.info("DeviceMediaPresenter", "MediaListActivity  requestMediaList success  response===" + response);
                    view.showMediaList(response.getResult());
                } else {
                    LogUtils.info("DeviceMediaPresenter", "MediaListActivity  requestMediaList fail");
                    view.showError("请求失败，请稍后重试");
                }
                logResultAsync(response);
            }

            @Override
            public void onFailure(IOException ioEx) {
                super.onFailure(ioEx);
                if (view.getHostContext() instanceof Activity
                        && ((Activity) view.getHostContext()).isFinishing()) {
                    return;
                }
                AppLogger.info("MediaListActivityTag", "device media fail:" + (System.currentTimeMillis() - start));
                view.showError("网络异常");
                logResultAsync(null);
            }
        };
        DvrService dvrService = RpcServiceHelper.createService(DvrService.class, view.getHostContext(), null, true);
        dvrService.queryMediaList(callback);
    }

    private void logResultAsync(final MediaListResponse response) {
        ThreadPools.getSingleExecutor().execute(() -> {
            logResult(response);
        });
    }

    private static void logResult(MediaListResponse response) {
        // Success needs a non-null response with a non-null result; a network failure passes null
        // and is recorded as a failure whose message is null.
        boolean isSuccess = response == null ? false : response.getResult() != null;
        Map<String, Object> map = new HashMap<>();
        map.put("is_success", isSuccess);
        if (!isSuccess) {
            // On failure the current device's id is attached when a device is selected, along with
            // the whole response object.
            if (MainActivity.currentDevice != null) {
                map.put("device_sn", MainActivity.currentDevice.getDeviceId());
            }
            map.put("message", response);
        }
        EventTracker.trackEventWithAttrs("iov_device_media_list_result_bt", map);
    }
}
