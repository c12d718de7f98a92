package com.didi.drivingrecorder.user.lib.grant;

/**
 * The two answers of the revoke dialogs.
 */
public interface RevokeDialogListener {
    void onConfirm();

    void onCancel();
}
