/*
 * Couples the hardware check screen and its presenter. The view provides device data and receives
 * the outcome through showMalfunctions. The presenter starts a check, reports button clicks and
 * drops pending work on release.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.check.hardware.mvp;

import android.content.Context;

import com.didi.drivingrecorder.user.lib.biz.model.BlackBoxData;
import com.didi.drivingrecorder.user.lib.jsbridge.response.GetMalfunctionsResponse;
import com.didi.drivingrecorder.user.lib.ui.base.BaseView;

public final class HardwareContract {

    public interface HardwareView extends BaseView {

        BlackBoxData getBlackBoxData();

        void showMalfunctions(GetMalfunctionsResponse response);

    }

    public interface HardwarePresenter {

        void startDetection(Context context);

        void reportClick(BlackBoxData data, String btnName);

        void release();
    }

}
