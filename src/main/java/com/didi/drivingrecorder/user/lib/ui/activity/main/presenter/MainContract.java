/*
 * Declares both sides of the main screen's view-presenter pair. MainView receives device lists,
 * errors, banner ads, update-function ids and status refreshes. Presenter exposes polling control,
 * the grant flag and a reset for the request counter.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.main.presenter;

import com.didi.drivingrecorder.user.lib.biz.net.response.AdResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.Device;
import com.didi.drivingrecorder.user.lib.ui.base.BaseView;

import java.util.ArrayList;
import java.util.List;

public class MainContract {

    public interface MainView extends BaseView {

        void showDevices(List<Device> devices);

        /**
         * In MainPresenter, needLogin is true only when the device-list response has status 484.
         */
        void showDeviceError(boolean silent, String msg, boolean needLogin);

        void showAds(ArrayList<AdResponse.AdModel> ads);

        void showUpdateFunctions(ArrayList<Integer> functions);

        void onDeviceStatusUpdated();

        void hideBanner();
    }

    public interface Presenter {
        void markBrandGranted();

        void startPolling(boolean showLoading);

        void stopPolling();

        void destroy();

        void resetCount();
    }
}
