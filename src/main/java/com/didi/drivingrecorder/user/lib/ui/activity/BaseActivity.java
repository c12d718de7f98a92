package com.didi.drivingrecorder.user.lib.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.didi.commoninterfacelib.permission.PermissionActivity;
import com.didi.dr.util.ToastUtils;
import com.didi.drivingrecorder.user.lib.ui.base.BaseView;
import com.didi.drivingrecorder.user.lib.widget.dialog.ProgressDialog2;

/**
 * Base of the app's screens: loading dialog, toasts and the host context that presenters use.
 */
public class BaseActivity extends PermissionActivity implements BaseView {
    private ProgressDialog2 loadingDialog;
    private boolean foreground;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (keepScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        foreground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        foreground = false;
    }

    @Override
    public void onBackPressed() {
        if (isBackEnabled()) {
            super.onBackPressed();
        }
    }

    /** Subclasses return true to keep the screen on while they show. */
    public boolean keepScreenOn() {
        return false;
    }

    /** Subclasses return false to ignore the back key. */
    public boolean isBackEnabled() {
        return true;
    }

    /** No swipe-back gesture is installed; subclasses state whether they would allow it. */
    public boolean isSwipeBackEnabled() {
        return true;
    }

    public boolean isForeground() {
        return foreground;
    }

    public Context getContext() {
        return this;
    }

    public Context getViewContext() {
        return this;
    }

    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void showLoading(String txt) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog2();
        }
        loadingDialog.setMessage(txt);
        if (!loadingDialog.isAdded()) {
            try {
                loadingDialog.show(getSupportFragmentManager(), "loading");
            } catch (IllegalStateException e) {
                // state already saved: no dialog
            }
        }
    }

    public void showLoading(int resId) {
        showLoadingRes(resId);
    }

    @Override
    public void showLoadingRes(int resid) {
        showLoading(getString(resid));
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isAdded()) {
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void showToast(String txt) {
        ToastUtils.showToast(this, txt);
    }

    public void showToast(int resId) {
        ToastUtils.showToast(this, resId);
    }

    public void showTip(String txt) {
        showToast(txt);
    }

    public void showMessage(String txt) {
        showToast(txt);
    }

    public void showMessage(int resId) {
        showToast(resId);
    }
}
