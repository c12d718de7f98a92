/*
 * A CommonDialog variant that only supplies the dialog_middle_image layout; its Builder creates
 * the dialog and attaches itself through setBuilder.
 */
package com.didi.drivingrecorder.user.lib.widget.dialog;

import com.didi.drivingrecorder.user.lib.R;

/**
 * 带中间图片的 Dialog
 */
public class MiddleImageDialog extends CommonDialog {

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_middle_image;
    }

    public static class Builder extends CommonDialog.CommonDialogBuilder {

        @Override
        public CommonDialog build() {
            // Delegates to create, so callers that need the concrete type can call create
            // directly.
            return create();
        }

        public MiddleImageDialog create() {
            MiddleImageDialog dialog = new MiddleImageDialog();
            dialog.setBuilder(this);
            return dialog;
        }
    }

}
