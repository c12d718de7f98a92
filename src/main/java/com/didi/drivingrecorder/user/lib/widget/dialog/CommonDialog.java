/*
 * Shows a confirm/cancel alert as a DialogFragment whose title, message, icon, button texts, width
 * and callbacks come from a nested builder. Callers fill the builder with chained setters, and
 * build() attaches it to a new dialog. When the view is created, initViews copies the builder's
 * values into the inflated views, and onStart then sizes and centres the window. Button taps go
 * through debounced listeners that hold the dialog weakly, dismiss it if the builder's flag says
 * so, and then run the stored callback. A fragment recreated from saved state has no builder, so
 * it closes itself at once.
 */
package com.didi.drivingrecorder.user.lib.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.utils.DensityUtil;
import com.didi.drivingrecorder.user.lib.widget.click.DebouncedClickListener;

import java.lang.ref.WeakReference;

public class CommonDialog extends DialogFragment {

    /**
     * Source of every shown value and callback. It is null when the fragment was not made through
     * build(). In that case initViews keeps the inflated layout as it is, and a button tap only
     * dismisses a showing dialog.
     */
    private CommonDialogBuilder builder;

    private TextView titleView;
    private TextView messageView;
    private TextView cancelView;
    private TextView confirmView;
    private ImageView iconView;
    private View bottomLine;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the framework recreated this fragment, for example after a
        // configuration change. The builder field is then null, so there is nothing meaningful to
        // display.
        if (savedInstanceState != null) {
            // 重建时直接关闭弹窗
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Removes the platform title bar so that the layout's own title view is the only title. A
        // window feature must be requested before the dialog's content is set, which
        // DialogFragment does only after onCreateView returns.
        super.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated without a parent, so the root's own layout size is not applied; the width set
        // in onStart decides how wide the dialog is.
        View view = inflater.inflate(getLayoutRes(), null);

        initViews(view);
        return view;
    }

    /**
     * A subclass may return another layout, but it must contain every id looked up in initViews,
     * because those views are used without null checks.
     */
    protected int getLayoutRes() {
        return R.layout.dialog_common;
    }

    /**
     * Sizes the window once the views exist. An explicit builder width wins; otherwise the width
     * is a fraction of the screen width, rounded down by integer division. For example, a 1080 px
     * portrait screen gives 1080 * 335 / 375 = 964 px, and a 2340 px landscape screen gives 2340 *
     * 335 / 667 = 1175 px. Any exception, such as a missing context or dialog, is printed and
     * swallowed, so the window simply keeps its default size.
     */
    @Override
    public void onStart() {
        try {
            super.onStart();
            Resources resources = getContext().getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();

            int width;

            // A width of 0 is the builder's unset default and means "compute it", so 0 cannot
            // request a zero-width window. A set value is taken as pixels.
            if (null != builder && 0 != builder.width) {
                width = builder.width;
            } else if (isLandscape(getContext())) {
                width = metrics.widthPixels * 335 / 667;
            } else {
                width = metrics.widthPixels * 335 / 375;
            }

            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();

            params.gravity = Gravity.CENTER;
            params.width = width;

            // A transparent window background lets the layout's own shaped background show,
            // without the platform dialog frame behind it.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setAttributes(params);

            // Outside touches never close the dialog. The builder's cancelable flag therefore only
            // affects the back key.
            getDialog().setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up all views before the builder check, so the fields are set even without a builder.
     * It then maps each builder value onto a view: empty text hides the title, either button or
     * the message. A missing title gives the message a 60 dp minimum height, and the visible
     * buttons choose matching background shapes.
     */
    private void initViews(View view) {
        iconView = view.findViewById(R.id.image_icon);
        titleView = view.findViewById(R.id.text_title_dialog);
        cancelView = view.findViewById(R.id.cancel);
        confirmView = view.findViewById(R.id.confirm);
        messageView = view.findViewById(R.id.tv_msg);
        bottomLine = view.findViewById(R.id.view_line_bottom);

        if (null == builder) {
            return;
        }
        titleView.setVisibility(TextUtils.isEmpty(builder.getTitle()) ? View.GONE : View.VISIBLE);
        titleView.setText(builder.getTitle());

        // With no title the message is the only text, so it is given at least 60 dp of height.
        if (TextUtils.isEmpty(builder.getTitle())) {
            messageView.setMinHeight(DensityUtil.dip2px(getContext(),60));
        }

        messageView.setText(builder.getMessage());
        // -1 is the builder's default and keeps the layout's own gravity; any Gravity constant
        // replaces it.
        if (builder.getGravity() != -1) {
            messageView.setGravity(builder.getGravity());
        }
        cancelView.setText(builder.getCancelText());
        cancelView.setVisibility(TextUtils.isEmpty(builder.getCancelText()) ? View.GONE : View.VISIBLE);
        confirmView.setText(builder.getConfirmText());
        confirmView.setVisibility(TextUtils.isEmpty(builder.getConfirmText()) ? View.GONE : View.VISIBLE);
        // DialogFragment passes this flag to its dialog, so false also blocks cancelling with the
        // back key.
        this.setCancelable(builder.isCancelable());


        // An iconRes of 0 means no icon. With an icon, the message size is forced to 14 dp,
        // overriding the layout's size.
        if (builder.iconRes == 0) {
            iconView.setVisibility(View.GONE);
        } else {
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(builder.iconRes);
        }

        // Must run after the visibilities above are set. Two visible buttons get left and right
        // shapes with the dividing line shown. A single button gets the bottom-rounded shape and
        // no line. With no buttons, the layout's defaults stay.
        if (cancelView.getVisibility() == View.VISIBLE && confirmView.getVisibility() == View.VISIBLE) {
            cancelView.setBackgroundResource(R.drawable.selector_dialog_bg_left);
            confirmView.setBackgroundResource(R.drawable.selector_dialog_bg_right);
            bottomLine.setVisibility(View.VISIBLE);
        } else if (cancelView.getVisibility() == View.VISIBLE) {//取消按钮让底部圆角
            cancelView.setBackgroundResource(R.drawable.selector_dialog_bg_bottom);
            bottomLine.setVisibility(View.GONE);
        } else if (confirmView.getVisibility() == View.VISIBLE) {//确定按钮让底部圆角
            confirmView.setBackgroundResource(R.drawable.selector_dialog_bg_bottom);
            bottomLine.setVisibility(View.GONE);
        }

        // Each listener reaches this dialog only through a weak reference, and does nothing once
        // that reference has been cleared.
        cancelView.setOnClickListener(new CancelClickListener(this));
        confirmView.setOnClickListener(new ConfirmClickListener(this));

        // Checked last, after gravity and text size were applied to the message; GONE means an
        // empty message takes no space at all.
        if (TextUtils.isEmpty(builder.getMessage())) {
            messageView.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the cancel button after DebouncedClickListener has filtered out repeat taps. Without
     * a builder, it only dismisses a showing dialog. Otherwise it dismisses when dismissOnCancel
     * is true (the default) and then runs the callback. It reads getConfirmCallback because
     * setCancelButton stores its callback in the confirmCallback field, so the callback given to
     * setCancelButton is the one that runs.
     */
    static class CancelClickListener extends DebouncedClickListener {
        WeakReference<CommonDialog> dialogRef;

        CancelClickListener(CommonDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public final void onSingleClick(View v) {
            // The referent can be cleared between calls to get(), which is why the value fetched
            // below is checked again before use.
            if (null != dialogRef && null != dialogRef.get()) {
                CommonDialog dialog = dialogRef.get();
                if (null == dialog) {
                    return;
                }
                CommonDialogBuilder builder = dialog.builder;
                if (builder == null) {
                    if (dialog.getDialog() != null && dialog.getDialog().isShowing()) {
                        dialog.dismiss();
                    }
                    return;
                }

                // Dismissal comes before the callback, so the callback runs while this dialog is
                // already closing.
                if (builder.dismissOnCancel) {
                    if (dialog.getDialog() != null && dialog.getDialog().isShowing()) {
                        dialog.dismiss();
                    }
                }

                if (builder.getConfirmCallback() != null) {
                    builder.getConfirmCallback().onClick();
                }
            }
        }
    }


    /**
     * The confirm button's counterpart of the cancel handler, driven by dismissOnConfirm. It reads
     * getCancelCallback because setConfirmButton stores its callback in cancelCallback, so the
     * callback given to setConfirmButton is the one that runs.
     */
    static class ConfirmClickListener extends DebouncedClickListener {
        WeakReference<CommonDialog> dialogRef;

        ConfirmClickListener(CommonDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public final void onSingleClick(View v) {
            if (null != dialogRef && null != dialogRef.get()) {
                CommonDialog dialog = dialogRef.get();
                if (null == dialog) {
                    return;
                }
                CommonDialogBuilder builder = dialog.builder;
                if (builder == null) {
                    if (dialog.getDialog() != null && dialog.getDialog().isShowing()) {
                        dialog.dismiss();
                    }
                    return;
                }

                if (builder.dismissOnConfirm) {
                    if (dialog.getDialog() != null && dialog.getDialog().isShowing()) {
                        dialog.dismiss();
                    }
                }

                if (builder.getCancelCallback() != null) {
                    builder.getCancelCallback().onClick();
                }
            }
        }
    }

    /**
     * Dialog的action回调
     */
    public interface DialogClickCallback {
        void onClick();
    }

    /**
     * Does nothing when the activity is null or finishing. It passes a null tag, so the fragment
     * cannot later be found by tag.
     */
    public void showIfAlive(FragmentActivity activity) {
        if (activity != null && !activity.isFinishing()) {
            show(activity.getSupportFragmentManager(), null);
        }
    }

    /**
     * Exceptions from the fragment transaction, such as one raised after the activity saved its
     * state, are printed and swallowed; a failed show just leaves nothing on screen.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every dismiss, including those from the click listeners, goes through the state-loss
     * variant, so it can be called after the activity has saved its state.
     */
    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    /**
     * Any exception from the framework's dismissal is printed and swallowed instead of crashing
     * the caller.
     */
    @Override
    public void dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects settings through chained setters. The defaults are an empty title and message, null
     * button texts (no buttons shown), no icon, width 0 (computed), gravity -1 (layout default),
     * cancelable true, and dismissal on either button. The dialog keeps a reference to this same
     * object, so later changes affect views created afterwards.
     */
    public static class CommonDialogBuilder {

        //左边按钮的默认行为为关闭
        private boolean dismissOnCancel = true;
        //确认按钮的默认行为为关闭
        private boolean dismissOnConfirm = true;

        /**
         * Window width in pixels; 0 lets onStart derive it from the screen width.
         */
        private int width;
        private int gravity = -1;
        private String title = "";
        private CharSequence message = "";

        private boolean cancelable = true;
        private DialogClickCallback cancelCallback = null;
        private DialogClickCallback confirmCallback = null;
        private String cancelText;
        private String confirmText;

        private int iconRes;
        private DialogInterface.OnDismissListener dismissListener;

        public CommonDialogBuilder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        /**
         * The text is resolved right away with the given context. The callback goes into
         * cancelCallback, which ConfirmClickListener reads through getCancelCallback.
         */
        public CommonDialogBuilder setConfirmButton(Context context, int textId, DialogClickCallback confirmCallback) {
            this.cancelCallback = confirmCallback;
            this.confirmText = context.getResources().getString(textId);
            return this;
        }

        /**
         * The text is resolved right away. The callback goes into confirmCallback, which
         * CancelClickListener reads through getConfirmCallback.
         */
        public CommonDialogBuilder setCancelButton(Context context, int textId, DialogClickCallback cancelCallback) {
            this.confirmCallback = cancelCallback;
            this.cancelText = context.getResources().getString(textId);
            return this;
        }

        /**
         * The only path shown that attaches a builder to a new dialog.
         */
        public CommonDialog build() {
            CommonDialog dialog = new CommonDialog();
            dialog.setBuilder(this);
            return dialog;
        }

        public DialogClickCallback getCancelCallback() {
            return cancelCallback;
        }

        public DialogClickCallback getConfirmCallback() {
            return confirmCallback;
        }

        public CommonDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public CommonDialogBuilder setTitle(Context context, int testResId) {
            this.title = context.getResources().getString(testResId);
            return this;
        }

        public CommonDialogBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public int getGravity() {
            return gravity;
        }

        public CommonDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public CommonDialogBuilder setMessage(Context context, int testResId) {
            this.message = context.getResources().getString(testResId);
            return this;
        }

        public CommonDialogBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public CommonDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public boolean isCancelable() {
            return cancelable;
        }

        public String getTitle() {
            return title;
        }

        public CharSequence getMessage() {
            return message;
        }

        public String getCancelText() {
            return cancelText;
        }

        public String getConfirmText() {
            return confirmText;
        }

        public CommonDialogBuilder setDismissListener(final DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }
    }

    /**
     * Must be called before the view is created, because initViews reads the builder only once,
     * when the view is created.
     */
    public void setBuilder(CommonDialogBuilder builder) {
        this.builder = builder;
    }

    /**
     * The fragment's own dismissal handling runs first, then the builder's listener if one is set.
     * This happens for every dismissal path, including the back key.
     */
    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        if (builder != null && builder.dismissListener != null) {
            builder.dismissListener.onDismiss(dialog);
        }
    }

    private boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
