/*
 * Pairs a presenter that pages a list through refresh and load-more with a view that receives
 * either an error message or the list plus a result code and success flag.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.onehelp.presenter;

import com.didi.drivingrecorder.user.lib.biz.net.response.OneHelpListModel;
import com.didi.drivingrecorder.user.lib.ui.base.BaseView;

import java.util.List;

public final class OneHelpContract {

    public interface OneHelpPresenter {

        void loadMore();

        void refresh();
    }

    public interface OneHelpView extends BaseView {
        void showError(String errorMsg);

        void showList(int result, boolean statusSuccess, List<? extends OneHelpListModel> oneHelpList);

    }
}
