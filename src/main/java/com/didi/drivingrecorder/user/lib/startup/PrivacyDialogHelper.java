package com.didi.drivingrecorder.user.lib.startup;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.ui.activity.PrivacyPolicyWebActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.main.MainActivity;
import com.didi.drivingrecorder.user.lib.widget.dialog.LinkDialog;
import com.didi.privacy.manager.PrivacyManager;

/**
 * Asks for privacy consent again after it was revoked: agreeing signs it and opens the home
 * screen, declining closes the app.
 */
public class PrivacyDialogHelper {
    private static final String POLICY_URL = "https://page.agreements.example/driver-activity-biz/baichuan-policy-agreement/index.html?mode=2&bc_appid=YOUR_APP_ID&bc_scene=app&lang=zh-CN";

    public static void showPrivacyDialog(FragmentActivity activity) {
        new LinkDialog.LinkDialogBuilder()
                .setCancelable(false)
                .setTitle(activity, R.string.private_authorization_title)
                .setMessage(activity, R.string.private_authorization_instruction)
                .setLinkText(activity, R.string.private_authorization_link)
                .setLinkCallback(dialog -> PrivacyPolicyWebActivity.start(activity, POLICY_URL))
                .setConfirmButton(activity, R.string.private_authorization_allow, dialog -> {
                    dialog.dismiss();
                    PrivacyManager.INSTANCE.markPrivacySigned();
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    activity.finish();
                })
                .setCancelButton(activity, R.string.private_authorization_cancel, dialog -> {
                    dialog.dismiss();
                    activity.finish();
                })
                .build()
                .showIfAlive(activity);
    }
}
