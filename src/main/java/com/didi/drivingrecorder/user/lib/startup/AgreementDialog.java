package com.didi.drivingrecorder.user.lib.startup;

import android.app.Activity;

import com.didi.dr.util.GsonHelper;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.model.Agreement;
import com.didi.drivingrecorder.user.lib.ui.activity.main.DialogCounter;
import com.didi.drivingrecorder.user.lib.utils.DateUtils;
import com.didi.drivingrecorder.user.lib.widget.dialog.NewCommonDialog;
import com.didi.sdk.util.SPUtils;

import java.util.List;

/**
 * Asks the user to grant the agreements the cloud lists as not granted. The automatic check
 * (needCheckDialog) counts each showing per day under "dialog_count", which the home screen reads
 * to limit it.
 */
public class AgreementDialog {
    private final Activity activity;
    private final boolean needCheckDialog;
    private final NewCommonDialog dialog;

    public AgreementDialog(Activity activity, List<Agreement> agreements, AgreementCallback callback,
                           boolean needCheckDialog) {
        this.activity = activity;
        this.needCheckDialog = needCheckDialog;
        dialog = build(activity, R.string.agreement_title, R.string.agreement_content, callback);
    }

    /**
     * The disagree/agree dialog with this title and text, also used for the plate grant.
     */
    static NewCommonDialog build(Activity activity, int title, int content, AgreementCallback callback) {
        return new NewCommonDialog.NewCommonDialogBuilder(activity)
                .setTitle(activity.getString(title))
                .setContent(activity.getString(content))
                .setLeftText(activity.getString(R.string.agreement_disagree))
                .setRightText(activity.getString(R.string.agreement_agree))
                .setLeftCallback(callback::onDisagree)
                .setRightCallback(callback::onAgree)
                .setShowMainIcon(false)
                .build();
    }

    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        dialog.show();
        if (needCheckDialog) {
            long now = DateUtils.now().getTime();
            DialogCounter counter = GsonHelper.fromJson((String) SPUtils.get(activity, "dialog_count", ""), DialogCounter.class);
            int count = counter != null && DateUtils.isSameDay(counter.getDayTime(), now) ? counter.getCount() + 1 : 1;
            SPUtils.put(activity, "dialog_count", GsonHelper.toJson(new DialogCounter(now, count)));
        }
    }
}
