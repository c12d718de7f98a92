/*
 * A MessageDialogFragment that the user cannot cancel and that closes itself when it is recreated
 * from saved state.
 */
package com.didi.drivingrecorder.user.lib.widget.dialog;

import android.os.Bundle;

import com.didi.sdk.view.dialog.MessageDialogFragment;

/**
 * 不可取消的 dialog
 */
public class NonCancelableDialog extends MessageDialogFragment {

    public void showMessage(String message) {
        setMessage(message, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Blocks dismissal by back press or outside touch, so only code can close it.
        setCancelable(false);

        // 系统恢复后该Fragment被重建时，直接关闭
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Exceptions from the framework dismissal are printed and swallowed, so callers never see
        // them.
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
