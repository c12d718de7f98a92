package com.didi.drivingrecorder.user.lib.grant;

import android.app.AlertDialog;
import android.content.Context;

import com.didi.drivingrecorder.user.lib.R;

/**
 * Asks before all consent is revoked (the user is logged out and the privacy policy must be
 * agreed again).
 */
public class RevokeConfirmDialog extends AlertDialog {

    public RevokeConfirmDialog(Context context, final RevokeDialogListener listener) {
        super(context);
        setTitle(R.string.revoke_confirm_title);
        setMessage(context.getString(R.string.revoke_confirm_message));
        setButton(BUTTON_NEGATIVE, context.getString(R.string.dru_cancel), (dialog, which) -> listener.onCancel());
        setButton(BUTTON_POSITIVE, context.getString(R.string.revoke_confirm), (dialog, which) -> listener.onConfirm());
    }
}
