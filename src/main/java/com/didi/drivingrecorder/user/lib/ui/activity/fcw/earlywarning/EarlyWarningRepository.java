/*
 * Declares the asynchronous calls behind the early-warning settings screen. They fetch the warning
 * list, change one entry's volume, sensitivity, on/off state or warn type, or set the volume for a
 * whole list. switchWarn takes a sub type.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.fcw.earlywarning;

import com.didi.dr.message.communication.model.EarlyWarningInfo;

import java.util.ArrayList;

public interface EarlyWarningRepository {

    <T> void fetchWarnList(Callback2<T> callback);

    /**
     * Shared result contract: onFailure gets an int code and onSuccess gets the typed result. The
     * view model clears its loading flag in both.
     */
    interface Callback2<T>{
        void onFailure(int hResult);
        void onSuccess(T data);
    }
    <T> void setVolume(EarlyWarningInfo info, double value, Callback2<T> callback);

    <T> void setVolumeBatch(ArrayList<EarlyWarningInfo> list, double value, Callback2<T> callback);

    <T> void setSensitivity(EarlyWarningInfo info, int value, Callback2<T> callback);

    <T> void setOpen(EarlyWarningInfo info, boolean value, Callback2<T> callback);

    <T> void setWarnType(EarlyWarningInfo info, int value, Callback2<T> callback);

    void switchWarn(int warnType, EarlyWarningRepository.Callback2 callback);
}
