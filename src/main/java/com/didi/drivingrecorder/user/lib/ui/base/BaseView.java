/*
 * Gives presenters a view's host context and a loading indicator shown by text or string resource.
 */
package com.didi.drivingrecorder.user.lib.ui.base;

import android.content.Context;

public interface BaseView {
    Context getHostContext();
    void showLoading(String txt);
    void showLoadingRes(int resid);
    void dismissLoading();
}
