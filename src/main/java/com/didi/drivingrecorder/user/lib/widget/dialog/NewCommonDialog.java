/*
 * Builds a plain android.app.Dialog, not a fragment, from a builder. The constructor inflates
 * dialog_common_new, sets the window to 80% of the screen width, and then fills the title,
 * content, optional agreement row, buttons and main icon, in that order. When an agreement text is
 * present, the right button stays disabled until its checkbox is ticked. Each button runs its
 * callback and then dismisses the dialog. show() only shows the dialog when it is not already on
 * screen.
 */
package com.didi.drivingrecorder.user.lib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.drivingrecorder.user.lib.R;

public class NewCommonDialog {

    /**
     * Created once in the constructor. Every bind step and show() work on this same instance, so a
     * built object can be shown again after dismissal with the same content.
     */
    private final Dialog dialog;
    private final View dialogView;

    // 控件引用
    private LinearLayout titleLayout;
    private ImageView titleIcon;
    private TextView titleText;
    private TextView contentText;
    private LinearLayout agreementLayout;
    private CheckBox agreeBox;
    private TextView agreementText;
    private LinearLayout buttonsLayout;
    private Button leftButton;
    private Button rightButton;
    private ImageView mainIcon;

    // 私有构造函数，通过Builder创建
    private NewCommonDialog(NewCommonDialogBuilder builder) {
        // Uses the builder's context for both the Dialog and its inflater. A dialog window needs
        // an Activity context to be shown.
        dialog = new Dialog(builder.context, R.style.DialogStyle);
        dialogView = LayoutInflater.from(builder.context).inflate(R.layout.dialog_common_new, null);
        // The content is attached before the window is sized. The width set next is 80% of the
        // screen: for example, 1080 px gives (int) 864.0 = 864 px, with height wrapping the
        // content.
        dialog.setContentView(dialogView);

        // 设置宽度为屏幕80%
        dialog.getWindow().setLayout(
                (int) (builder.context.getResources().getDisplayMetrics().widthPixels * 0.8),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // 初始化视图
        bindViews();

        // 根据builder设置内容
        bindTitle(builder);
        bindContent(builder);
        // Must run after the views are bound, because it uses rightButton. bindButtons does not
        // change the enabled state, so the disabled state set here holds until the box is ticked.
        bindAgreement(builder);
        bindButtons(builder);
        // Runs last and can only hide the main icon; true leaves whatever visibility the layout
        // gives it.
        hideMainIconIfNeeded(builder);
    }

    private void hideMainIconIfNeeded(final NewCommonDialogBuilder builder) {
        if(!builder.showMainIcon){
            mainIcon.setVisibility(View.GONE);
        }
    }

    private void bindViews() {
        titleLayout = dialogView.findViewById(R.id.ll_title);
        titleIcon = dialogView.findViewById(R.id.iv_title_icon);
        titleText = dialogView.findViewById(R.id.tv_title);
        contentText = dialogView.findViewById(R.id.tv_content);
        agreementLayout = dialogView.findViewById(R.id.ll_agreement);
        agreeBox = dialogView.findViewById(R.id.cb_agree);
        agreementText = dialogView.findViewById(R.id.tv_agreement_text);
        buttonsLayout = dialogView.findViewById(R.id.ll_buttons);
        leftButton = dialogView.findViewById(R.id.btn_left);
        rightButton = dialogView.findViewById(R.id.btn_right);
        mainIcon = dialogView.findViewById(R.id.iv_main_icon);
    }

    /**
     * The row is first shown when a title or icon exists, but the final check hides it whenever
     * the title is null or empty. An icon alone therefore shows no title row.
     */
    private void bindTitle(NewCommonDialogBuilder builder) {
        if (builder.title != null || builder.icon != null) {
            titleLayout.setVisibility(View.VISIBLE);
            if (builder.title != null) {
                titleText.setText(builder.title);
            }
            if (builder.icon != null) {
                titleIcon.setVisibility(View.VISIBLE);
                titleIcon.setImageDrawable(builder.icon);
            }
        }

        if(TextUtils.isEmpty(builder.title)){
            titleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null content keeps the layout's own text in place.
     */
    private void bindContent(NewCommonDialogBuilder builder) {
        if (builder.content != null) {
            contentText.setText(builder.content);
        }
    }

    /**
     * Only a non-null agreement text shows the row. The listener and the disabled right button are
     * set up only in that case, so without it the right button keeps its default enabled state.
     */
    private void bindAgreement(NewCommonDialogBuilder builder) {
        if (builder.agreementText != null) {
            agreementLayout.setVisibility(View.VISIBLE);
            agreementText.setText(builder.agreementText);

            agreeBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                    onAgreeChanged(builder, buttonView, isChecked));

            rightButton.setEnabled(false); // 默认禁用
        }
    }

    /**
     * The right button's enabled state follows the box exactly, and the optional listener then
     * receives the same value.
     */
    private void onAgreeChanged(NewCommonDialogBuilder builder, CompoundButton buttonView, boolean isChecked) {
        rightButton.setEnabled(isChecked);
        if (builder.agreeListener != null) {
            builder.agreeListener.onCheckedChanged(isChecked);
        }
    }

    /**
     * Null or empty text hides the matching button and leaves it without a click handler. The
     * right button is never made visible here, so with text it keeps its layout visibility.
     */
    private void bindButtons(NewCommonDialogBuilder builder) {
        if (!TextUtils.isEmpty(builder.leftText)) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(builder.leftText);
            leftButton.setOnClickListener(v -> onLeftClick(builder, v));
        } else {
            leftButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(builder.rightText)) {
            rightButton.setText(builder.rightText);
            rightButton.setOnClickListener(v -> onRightClick(builder, v));
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }

    /**
     * The callback runs while the dialog is still showing, and dismissal follows even when no
     * callback is set.
     */
    private void onLeftClick(NewCommonDialogBuilder builder, View v) {
        if (builder.leftCallback != null) {
            builder.leftCallback.onClick();
        }
        dialog.dismiss();
    }

    /**
     * Same order as the left button: callback first, then dismiss. If an agreement row exists,
     * this can only be reached after the box is ticked, because the button is disabled until then.
     */
    private void onRightClick(NewCommonDialogBuilder builder, View v) {
        if (builder.rightCallback != null) {
            builder.rightCallback.onClick();
        }
        dialog.dismiss();
    }

    /**
     * Guards against showing the same Dialog twice while it is already on screen.
     */
    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    // ======= 回调接口 =======

    public interface AgreeChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    public interface ButtonClickCallback {
        void onClick();
    }

    /** The callers' names for a button callback. */
    public interface LeftClickCallback extends ButtonClickCallback {
    }

    public interface RightClickCallback extends ButtonClickCallback {
    }

    // ======= Builder 类 =======

    public static class NewCommonDialogBuilder {
        /**
         * Read once in the dialog's constructor, to create the Dialog, inflate its layout and get
         * the screen width.
         */
        private final Context context;

        /**
         * Null by default; a null or empty title leaves the title row hidden.
         */
        private CharSequence title;
        private Drawable icon;
        private CharSequence content;
        private CharSequence agreementText;
        private AgreeChangeListener agreeListener;

        private CharSequence leftText;
        private CharSequence rightText;
        /**
         * Any ButtonClickCallback, including the LeftClickCallback and RightClickCallback
         * subtypes, may be passed; a null callback still lets the button dismiss the dialog.
         */
        private ButtonClickCallback leftCallback;
        private ButtonClickCallback rightCallback;

        /**
         * True keeps the layout's main icon; false hides it in the constructor.
         */
        private boolean showMainIcon=true;

        public NewCommonDialogBuilder(Context context) {
            this.context = context;
        }

        public NewCommonDialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public NewCommonDialogBuilder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public NewCommonDialogBuilder setLeftText(CharSequence leftText) {
            this.leftText = leftText;
            return this;
        }

        public NewCommonDialogBuilder setRightText(CharSequence rightText) {
            this.rightText = rightText;
            return this;
        }

        public NewCommonDialogBuilder setLeftCallback(ButtonClickCallback callback) {
            this.leftCallback = callback;
            return this;
        }

        public NewCommonDialogBuilder setRightCallback(ButtonClickCallback callback) {
            this.rightCallback = callback;
            return this;
        }

        /**
         * Each call creates a new Dialog and inflates a fresh layout from the builder's current
         * values.
         */
        public NewCommonDialog build() {
            return new NewCommonDialog(this);
        }

        public NewCommonDialogBuilder setShowMainIcon(boolean showMainIcon) {
            this.showMainIcon=showMainIcon;
            return this;
        }
    }

    public interface ClickCallback {
        void onClick();
    }
}
