/*
 * Declares two callback contracts for the one-help check: a listener for start, retry and finish
 * events, and a view that supplies BlackBoxData and shows loading or an error.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.check.onehelp.contract;

import com.didi.drivingrecorder.user.lib.biz.model.BlackBoxData;
import com.didi.drivingrecorder.user.lib.ui.base.BaseView;

public final class OneHelpContract {
    public interface OneHelpListener {
        void onStart();
        void onRetry();
        void onFinish();
    }

    public interface OneHelpView extends BaseView {
        BlackBoxData getBlackBoxData();
        void showLoading();
        void hideLoading();
        void showError(String error);
    }
}
