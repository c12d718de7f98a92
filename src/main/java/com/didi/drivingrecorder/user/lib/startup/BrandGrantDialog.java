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
        dialog = new NewCommonDialog.NewCommonDialogBuilder(activity)
                .setTitle(activity.getString(R.string.brand_grant_title))
                .setContent(activity.getString(R.string.brand_grant_content))
                .setLeftText(activity.getString(R.string.agreement_disagree))
                .setRightText(activity.getString(R.string.agreement_agree))
                .setLeftCallback(callback::onDisagree)
                .setRightCallback(callback::onAgree)
                .setShowMainIcon(false)
                .build();
    }

    public void show() {
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }
}
