package com.didi.drivingrecorder.user.lib.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.didi.drivingrecorder.user.lib.R;

/**
 * A plain loading dialog bound to one activity.
 */
public class LoadingDialog extends Dialog {
    private final Activity activity;

    public LoadingDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setContentView(R.layout.dialog_loading);
        findViewById(R.id.tv_loading).setVisibility(View.GONE);
    }

    public void showLoading() {
        if (!activity.isFinishing() && !isShowing()) {
            show();
        }
    }

    public void dismissLoading() {
        if (isShowing()) {
            dismiss();
        }
    }
}
