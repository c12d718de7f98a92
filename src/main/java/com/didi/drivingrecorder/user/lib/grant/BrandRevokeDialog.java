package com.didi.drivingrecorder.user.lib.grant;

import android.app.AlertDialog;
import android.content.Context;

import com.didi.drivingrecorder.user.lib.R;

/**
 * Asks before only the brand (plate number) grant is revoked.
 */
public class BrandRevokeDialog extends AlertDialog {

    public BrandRevokeDialog(Context context, final RevokeDialogListener listener) {
        super(context);
        setTitle(R.string.revoke_brand_title);
        setMessage(context.getString(R.string.revoke_brand_message));
        setButton(BUTTON_NEGATIVE, context.getString(R.string.dru_cancel), (dialog, which) -> listener.onCancel());
        setButton(BUTTON_POSITIVE, context.getString(R.string.revoke_confirm), (dialog, which) -> listener.onConfirm());
    }
}
