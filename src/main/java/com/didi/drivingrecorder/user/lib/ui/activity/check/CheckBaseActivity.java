package com.didi.drivingrecorder.user.lib.ui.activity.check;

import android.os.Bundle;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.model.BlackBoxData;
import com.didi.drivingrecorder.user.lib.ui.activity.BaseWifiActivity;
import com.didi.drivingrecorder.user.lib.widget.dialog.NewCommonDialog.NewCommonDialogBuilder;
import com.didi.drivingrecorder.user.lib.widget.dialog.NewCommonDialog.RightClickCallback;

public class CheckBaseActivity extends BaseWifiActivity {
    private BlackBoxData blackBoxData;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This may be null when the page starts without the extra. getBlackBoxData fills it in
        // when first asked.
        blackBoxData = (BlackBoxData) getIntent().getSerializableExtra("black_box_data");
    }

    protected void showQuitDialog(RightClickCallback callback) {
        new NewCommonDialogBuilder(this).setTitle(getString(R.string.dialog_title_check_quit))
                .setContent(getString(R.string.dialog_msg_check_quit))
                .setLeftText("取消")
                .setRightText("确认")
                .setRightCallback(() -> onQuitConfirmed(callback))
                .build()
                .show();
    }

    /**
     * The callback runs before finish(), and afterFinish() runs after it.
     */
    private void onQuitConfirmed(RightClickCallback callback) {
        if (callback != null) {
            callback.onClick();
        }
        finish();
        afterFinish();
    }

    /**
     * Hook for work after the quit dialog has finished the page; nothing by default.
     */
    protected void afterFinish() {
    }

    /**
     * 如果从 Activity 的 Intent 没有拿到 black_box_data，直接返回一个对象，防止 NPE
     * @return BlackBoxData
     */
    public BlackBoxData getBlackBoxData() {
        // The object created here is stored, so later calls return the same instance.
        if (blackBoxData == null) {
            blackBoxData = new BlackBoxData();
        }
        return blackBoxData;
    }

    /**
     * Always returns true.
     */
    public final boolean hasCaptureTimeLimit() {
        return true;
    }
}
