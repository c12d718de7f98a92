/*
 * Changes and reads early-warning settings by sending requests through one EarlyWarningSender and
 * handing each reply to the caller's Callback2. The single-setting methods take the object
 * returned by info.copy(), change one field on it, serialize it to JSON with GsonHelper and send
 * it with request code 11, so the whole record travels with one field changed. switchWarn sends a
 * bare number and fetchWarnList sends no payload. setVolumeBatch sends a whole list under code 16.
 * Every reply is logged under the EARLY_WARNING tag and passed on unchanged, with errors going to
 * onFailure and responses to onSuccess.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.fcw.earlywarning;

import com.didi.dr.message.ResponseCallback;
import com.didi.dr.message.communication.model.DvrBaseResponse;
import com.didi.dr.message.communication.model.EarlyWarningInfo;
import com.didi.dr.message.communication.model.EarlyWarningResponse;
import com.didi.dr.util.AppLogger;
import com.didi.dr.util.GsonHelper;
import com.didi.drivingrecorder.user.lib.ui.activity.fcw.sender.EarlyWarningSender;

import java.util.ArrayList;

public class EarlyWarningPresenter implements EarlyWarningRepository {

    /**
     * One sender is created with the presenter and is shared by every request it makes.
     */
    private EarlyWarningSender warningApi;

    public EarlyWarningPresenter() {
        this.warningApi = new EarlyWarningSender();
    }

    /**
     * The open flag is set on the object returned by info.copy(), not on info itself. The rest of
     * the record is sent with the values it had in info.
     */
    @Override
    public void setOpen(EarlyWarningInfo info, boolean open, Callback2 callback) {
        EarlyWarningInfo earlyWarningInfo = info.copy();
        earlyWarningInfo.setOpen(open);
        String jsonStr = GsonHelper.toJson(earlyWarningInfo);
        // Each request gets its own anonymous callback, so replies are routed by callback object
        // and the requestId argument is not used.
        warningApi.sendRequest(11, jsonStr, new ResponseCallback<DvrBaseResponse>() {

            @Override
            public void onError(long requestId, int errorCode) {
                AppLogger.info("EARLY_WARNING", "onFailure:" + errorCode);
                callback.onFailure(errorCode);
            }

            @Override
            public void onResponse(long requestId, DvrBaseResponse response) {
                AppLogger.info("EARLY_WARNING", "onSuccess:" + response);
                callback.onSuccess(response);
            }
        });
    }


    /**
     * The type is sent as its decimal text with request code 12 and no settings record. For
     * example, type 3 becomes the payload "3".
     */
    @Override
    public void switchWarn(int type, Callback2 callback) {
        warningApi.sendRequest(12, type + "", new ResponseCallback<DvrBaseResponse>() {

            @Override
            public void onError(long requestId, int errorCode) {
                AppLogger.info("EARLY_WARNING", "onFailure:" + errorCode);
                callback.onFailure(errorCode);
            }

            @Override
            public void onResponse(long requestId, DvrBaseResponse response) {
                AppLogger.info("EARLY_WARNING", "onFailure:" + response);
                callback.onSuccess(response);
            }
        });
    }

    /**
     * Same flow as setOpen with the sensitivity field changed instead. Other fields go out with
     * their current values from info.
     */
    @Override
    public void setSensitivity(EarlyWarningInfo info, int sensitivity, Callback2 callback) {
        EarlyWarningInfo earlyWarningInfo = info.copy();
        earlyWarningInfo.setSensitivity(sensitivity);
        String jsonStr = GsonHelper.toJson(earlyWarningInfo);
        warningApi.sendRequest(11, jsonStr, new ResponseCallback<DvrBaseResponse>() {

            @Override
            public void onError(long requestId, int errorCode) {
                AppLogger.info("EARLY_WARNING", "onFailure:" + errorCode);
                callback.onFailure(errorCode);
            }

            @Override
            public void onResponse(long requestId, DvrBaseResponse response) {
                AppLogger.info("EARLY_WARNING", "onFailure:" + response);
                callback.onSuccess(response);
            }
        });

    }


    /**
     * Same flow as setOpen with the warn type changed. It also sends the full copied record under
     * code 11.
     */
    @Override
    public void setWarnType(EarlyWarningInfo info, int warnType, Callback2 callback) {
        EarlyWarningInfo earlyWarningInfo = info.copy();
        earlyWarningInfo.setWarnType(warnType);
        String jsonStr = GsonHelper.toJson(earlyWarningInfo);
        warningApi.sendRequest(11, jsonStr, new ResponseCallback<DvrBaseResponse>() {

            @Override
            public void onError(long requestId, int errorCode) {
                AppLogger.info("EARLY_WARNING", "onFailure:" + errorCode);
                callback.onFailure(errorCode);
            }

            @Override
            public void onResponse(long requestId, DvrBaseResponse response) {
                AppLogger.info("EARLY_WARNING", "onFailure:" + response);
                callback.onSuccess(response);
            }
        });

    }

    /**
     * Uses sendEarlyWarning rather than sendRequest, so the reply arrives typed as
     * EarlyWarningResponse. The payload is null and the code is 10.
     */
    @Override
    public void fetchWarnList(Callback2 callback) {
        warningApi.sendEarlyWarning(10, null, new ResponseCallback<EarlyWarningResponse>() {

            @Override
            public void onError(long requestId, int errorCode) {
                AppLogger.info("EARLY_WARNING", "onFailure:" + errorCode);
                callback.onFailure(errorCode);
            }

            @Override
            public void onResponse(long requestId, EarlyWarningResponse response) {
                AppLogger.info("EARLY_WARNING", "onFailure:" + response);
                callback.onSuccess(response);
            }
        });

    }

    /**
     * Generic over T only so the caller can choose the Callback2 type. The response is cast to T
     * unchecked, so nothing here checks that T matches DvrBaseResponse.
     */
    @Override
    public <T> void setVolume(EarlyWarningInfo info, double volume, Callback2<T> callback) {
        EarlyWarningInfo earlyWarningInfo = info.copy();
        earlyWarningInfo.setVolume(volume);
        String jsonStr = GsonHelper.toJson(earlyWarningInfo);
        warningApi.sendRequest(11, jsonStr, new ResponseCallback<DvrBaseResponse>() {

            @Override
            public void onError(long requestId, int errorCode) {
                AppLogger.info("EARLY_WARNING", "onFailure:" + errorCode);
                callback.onFailure(errorCode);
            }

            @Override
            public void onResponse(long requestId, DvrBaseResponse response) {
                AppLogger.info("EARLY_WARNING", "onFailure:" + response);
                callback.onSuccess((T) response);
            }
        });

    }

    /**
     * Unlike the single-setting methods, this sets the new volume directly on each element of
     * infos, so the caller's objects keep the new value even if the request fails. A null list
     * returns at once without calling either callback. An empty list is still serialized and sent
     * with code 16.
     */
    @Override
    public <T> void setVolumeBatch(ArrayList<EarlyWarningInfo> infos, double newVolume, Callback2<T> callback) {
        if(infos == null){
            return;
        }
        for(EarlyWarningInfo info: infos){
            info.setVolume(newVolume);
        }
        String jsonStr = GsonHelper.toJson(infos);
        warningApi.sendRequest(16, jsonStr, new ResponseCallback<DvrBaseResponse>() {

            @Override
            public void onError(long requestId, int errorCode) {
                AppLogger.info("EARLY_WARNING", "onFailure:" + errorCode);
                callback.onFailure(errorCode);
            }

            @Override
            public void onResponse(long requestId, DvrBaseResponse response) {
                AppLogger.info("EARLY_WARNING", "onFailure:" + response);
                callback.onSuccess((T) response);
            }
        });
    }
}
