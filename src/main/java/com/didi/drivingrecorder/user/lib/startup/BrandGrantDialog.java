package com.didi.drivingrecorder.user.lib.startup;

import android.app.Activity;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.widget.dialog.NewCommonDialog;

/**
 * Asks the signed-in user to let the app use the plate number of the account's vehicle.
 */
public class BrandGrantDialog {
    private final Activity activity;
    private final NewCommonDialog dialog;

    public BrandGrantDialog(Activity activity, AgreementCallback callback) {
        this.activity = activity;
        dialog = AgreementDialog.build(activity, R.string.brand_grant_title, R.string.brand_grant_content, callback);
    }

    public void show() {
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }
}
