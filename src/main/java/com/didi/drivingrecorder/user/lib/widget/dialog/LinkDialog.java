/*
 * Shows a dialog like the plain confirm dialog, plus an extra tappable line of text below the
 * message, drawn in the orange_nor colour. A nested builder collects the title, message, link
 * text, button texts and LinkActionCallback callbacks; build() attaches it to a new dialog.
 * initViews copies these values into the views when the view is created, and onStart sizes and
 * centres the window. Taps on either button or the link line go through debounced listeners that
 * hold the dialog weakly and pass it to the matching callback. A fragment recreated from saved
 * state closes itself at once.
 */
package com.didi.drivingrecorder.user.lib.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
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

public class LinkDialog extends DialogFragment {

    /**
     * Null when the fragment was not made through build(). initViews then leaves the inflated
     * layout unchanged, and no callback can run.
     */
    private LinkDialogBuilder builder;

    private TextView titleView;
    private TextView messageView;
    private TextView cancelView;
    private TextView confirmView;
    private ImageView iconView;
    private View bottomLine;
    private TextView linkView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the framework recreated this fragment, which then has no builder
        // to display.
        if (savedInstanceState != null) {
            // 重建时直接关闭弹窗
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Drops the platform title bar before DialogFragment sets the content view; a window
        // feature cannot be requested after that point.
        super.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated without a parent, so the width chosen in onStart governs the dialog's size.
        View view = inflater.inflate(getLayoutRes(), null);

        initViews(view);
        return view;
    }

    /**
     * An overriding layout must still provide every id that initViews looks up, including
     * tv_msg_link, because those views are used without null checks.
     */
    protected int getLayoutRes() {
        return R.layout.dialog_link;
    }

    /**
     * Picks the window width: the builder's width if it is non-zero, otherwise a share of the
     * screen width, rounded down by integer division. For example, a 1200 px portrait screen gives
     * 1200 * 335 / 375 = 1072 px, and a 1920 px landscape screen gives 1920 * 335 / 667 = 964 px.
     * The window is centred, its background made transparent, and outside touches are ignored. Any
     * exception is printed and swallowed, leaving the default size.
     */
    @Override
    public void onStart() {
        try {
            super.onStart();
            Resources resources = getContext().getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();

            int width;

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

            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setAttributes(params);

            getDialog().setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews(View view) {
        iconView = view.findViewById(R.id.image_icon);
        titleView = view.findViewById(R.id.text_title_dialog);
        cancelView = view.findViewById(R.id.cancel);
        confirmView = view.findViewById(R.id.confirm);
        messageView = view.findViewById(R.id.tv_msg);
        // 设置滚动（防止文字过长）
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The link line is a separate view with its own click listener, looked up alongside the
        // rest so all fields exist before the builder check.
        linkView = view.findViewById(R.id.tv_msg_link);
        bottomLine = view.findViewById(R.id.view_line_bottom);

        // The views are already looked up at this point, so returning here leaves a valid but
        // unfilled layout.
        if (null == builder) {
            return;
        }
        titleView.setVisibility(TextUtils.isEmpty(builder.getTitle()) ? View.GONE : View.VISIBLE);
        titleView.setText(builder.getTitle());

        // Without a title, the message gets a 60 dp floor so the dialog does not collapse to the
        // buttons.
        if (TextUtils.isEmpty(builder.getTitle())) {
            messageView.setMinHeight(DensityUtil.dip2px(getContext(), 60));
        }

        messageView.setText(builder.getMessage());
        // -1 is the builder's default and keeps the layout's gravity.
        if (builder.getGravity() != -1) {
            messageView.setGravity(builder.getGravity());
        }
        // This plain text is replaced a few lines below by the coloured span, so only the spanned
        // version is shown. The link text must not be null, because toString() is called on it,
        // and toString() also drops any spans the caller supplied.
        linkView.setText(builder.getLinkText().toString());

        SpannableStringBuilder ssb = new SpannableStringBuilder(builder.getLinkText().toString());
        ForegroundColorSpan fore = new ForegroundColorSpan(getResources().getColor(R.color.orange_nor));
        ForegroundColorSpan foreDefault = new ForegroundColorSpan(getResources().getColor(R.color.text_333));

        // The span runs from 0 to the string's length, so the whole link line is drawn in the
        // orange_nor colour.
        ssb.setSpan(fore, 0, builder.getLinkText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        linkView.setText(ssb);

        cancelView.setText(builder.getCancelText());
        cancelView.setVisibility(TextUtils.isEmpty(builder.getCancelText()) ? View.GONE : View.VISIBLE);
        confirmView.setText(builder.getConfirmText());
        confirmView.setVisibility(TextUtils.isEmpty(builder.getConfirmText()) ? View.GONE : View.VISIBLE);
        // DialogFragment passes this to its dialog, so false also blocks the back key. Outside
        // touches are already ignored by onStart.
        this.setCancelable(builder.isCancelable());

        // An iconRes of 0 hides the icon. Any other value shows it and forces the message to 14
        // dp.
        if (builder.iconRes == 0) {
            iconView.setVisibility(View.GONE);
        } else {
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(builder.iconRes);
        }

        // Relies on the visibilities just set. Two buttons get left and right shapes and the
        // divider; one button alone gets the bottom-rounded shape without the divider; no buttons
        // leave the layout's defaults.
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

        // Three listeners, one for each tappable view. Each holds the dialog only weakly, so the
        // link line's callback runs independently of the buttons.
        cancelView.setOnClickListener(new LinkCancelListener(this));
        confirmView.setOnClickListener(new LinkConfirmListener(this));
        linkView.setOnClickListener(new LinkClickListener(this));
    }

    /**
     * Handles the cancel button after DebouncedClickListener has filtered repeat taps. When the
     * dialog and builder are still present, it passes this dialog to getCancelCallback's result.
     * Because setCancelButton and getCancelCallback both use the confirmCallback field, that is
     * the callback given to setCancelButton. Without a builder, no callback runs.
     */
    static class LinkCancelListener extends DebouncedClickListener {
        WeakReference<LinkDialog> dialogRef;

        LinkCancelListener(LinkDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public final void onSingleClick(View v) {
            // Both the reference and its target are checked; the value is fetched again and
            // re-checked because the referent can be cleared between get() calls.
            if (null != dialogRef && null != dialogRef.get()) {
                LinkDialog dialog = dialogRef.get();
                if (null == dialog) {
                    return;
                }
                LinkDialogBuilder builder = dialog.builder;
                if (builder == null) {
                    if (dialog.getDialog() != null) {
                        dialog.getDialog().isShowing();
                    }
                    return;
                }

                if (builder.dismissOnCancel) {
                    if (dialog.getDialog() != null) {
                        dialog.getDialog().isShowing();
                    }
                }

                // The dialog is passed in so that the callback can act on it, for example by
                // calling dismiss().
                if (builder.getCancelCallback() != null) {
                    builder.getCancelCallback().onAction(dialog);
                }
            }
        }
    }


    /**
     * Handles the confirm button the same way. It passes the dialog to getConfirmCallback's
     * result, which is the cancelCallback field filled by setConfirmButton.
     */
    static class LinkConfirmListener extends DebouncedClickListener {
        WeakReference<LinkDialog> dialogRef;

        LinkConfirmListener(LinkDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public final void onSingleClick(View v) {
            if (null != dialogRef && null != dialogRef.get()) {
                LinkDialog dialog = dialogRef.get();
                if (null == dialog) {
                    return;
                }
                LinkDialogBuilder builder = dialog.builder;
                if (builder == null) {
                    if (dialog.getDialog() != null) {
                        dialog.getDialog().isShowing();
                    }
                    return;
                }

                if (builder.dismissOnConfirm) {
                    if (dialog.getDialog() != null) {
                        dialog.getDialog().isShowing();
                    }
                }

                if (builder.getConfirmCallback() != null) {
                    builder.getConfirmCallback().onAction(dialog);
                }
            }
        }
    }

    /**
     * Dialog的action回调
     */
    public interface LinkActionCallback {
        /**
         * Receives the dialog whose view was tapped. It is never null here, because each listener
         * returns early once its weak reference has been cleared.
         */
        void onAction(LinkDialog dialog);
    }

    /**
     * Skips a null or finishing activity, and shows with a null tag, so the fragment cannot be
     * found by tag afterwards.
     */
    public void showIfAlive(FragmentActivity activity) {
        if (activity != null && !activity.isFinishing()) {
            show(activity.getSupportFragmentManager(), null);
        }
    }

    /**
     * Transaction errors, such as showing after the activity saved its state, are printed and
     * swallowed; the dialog then just does not appear.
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
     * Every dismiss goes through the state-loss variant, so a callback can close the dialog even
     * after the activity has saved its state.
     */
    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    /**
     * Any exception from the framework's dismissal is printed rather than thrown to the caller.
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
     * Collects settings through chained setters. The defaults are empty title, message and link
     * text, null button texts (so both buttons are hidden), no icon, width 0 (computed from the
     * screen), gravity -1 (layout default) and cancelable true. The built dialog keeps a reference
     * to this object rather than copying its values.
     */
    public static class LinkDialogBuilder {

        //左边按钮的默认行为为关闭
        private boolean dismissOnCancel = true;
        //确认按钮的默认行为为关闭
        private boolean dismissOnConfirm = true;
        private boolean dismissOnLink = true;

        private int width;
        private int gravity = -1;
        private String title = "";
        private CharSequence message = "";
        /**
         * Empty by default rather than null, because initViews calls toString() on it without a
         * check.
         */
        private CharSequence linkText = "";

        private boolean cancelable = true;
        private LinkActionCallback cancelCallback = null;
        private LinkActionCallback confirmCallback = null;
        private LinkActionCallback linkCallback = null;
        private String cancelText;
        private String confirmText;

        private int iconRes;
        private DialogInterface.OnDismissListener dismissListener;

        /**
         * The text is used as given, so null or empty text hides the confirm button. The callback
         * is stored in cancelCallback, which getConfirmCallback returns, so confirm taps reach it.
         */
        public LinkDialogBuilder setConfirmButton(String confirmText, LinkActionCallback confirmCallback) {
            this.cancelCallback = confirmCallback;
            this.confirmText = confirmText;
            return this;
        }

        /**
         * Same as the string version, but the text is resolved right away from the resource id
         * with the given context.
         */
        public LinkDialogBuilder setConfirmButton(Context context, int textId, LinkActionCallback confirmCallback) {
            this.cancelCallback = confirmCallback;
            this.confirmText = context.getResources().getString(textId);
            return this;
        }

        /**
         * Null or empty text hides the cancel button. The callback is stored in confirmCallback,
         * which getCancelCallback returns.
         */
        public LinkDialogBuilder setCancelButton(String cancelText, LinkActionCallback cancelCallback) {
            this.confirmCallback = cancelCallback;
            this.cancelText = cancelText;
            return this;
        }

        /**
         * Runs on each debounced tap of the link line and receives the dialog.
         */
        public LinkDialogBuilder setLinkCallback(LinkActionCallback linkCallback){
            this.linkCallback = linkCallback;
            return this;
        }

        /**
         * Resolves the text from the resource right away. The callback is stored in
         * confirmCallback, which LinkCancelListener reads through getCancelCallback.
         */
        public LinkDialogBuilder setCancelButton(Context context, int textId, LinkActionCallback cancelCallback) {
            this.confirmCallback = cancelCallback;
            this.cancelText = context.getResources().getString(textId);
            return this;
        }

        /**
         * The only path shown that attaches a builder to a new dialog; initViews reads it once,
         * when the view is created.
         */
        public LinkDialog build() {
            LinkDialog dialog = new LinkDialog();
            dialog.setBuilder(this);
            return dialog;
        }

        /**
         * Returns cancelCallback, the field that setConfirmButton fills.
         */
        public LinkActionCallback getConfirmCallback() {
            return cancelCallback;
        }

        /**
         * Returns confirmCallback, the field that setCancelButton fills.
         */
        public LinkActionCallback getCancelCallback() {
            return confirmCallback;
        }

        public LinkActionCallback getLinkCallback() {
            return linkCallback;
        }

        public LinkDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public LinkDialogBuilder setTitle(Context context, int testResId) {
            this.title = context.getResources().getString(testResId);
            return this;
        }

        public LinkDialogBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public int getGravity() {
            return gravity;
        }

        public LinkDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public LinkDialogBuilder setMessage(Context context, int testResId) {
            this.message = context.getResources().getString(testResId);
            return this;
        }

        public LinkDialogBuilder setLinkText(CharSequence linkText) {
            this.linkText = linkText;
            return this;
        }

        public LinkDialogBuilder setLinkText(Context context, int testResId) {
            this.linkText = context.getResources().getString(testResId);
            return this;
        }

        public LinkDialogBuilder setCancelable(boolean cancelable) {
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

        public CharSequence getLinkText() {
            return linkText;
        }

        public String getCancelText() {
            return cancelText;
        }

        public String getConfirmText() {
            return confirmText;
        }
    }

    /**
     * Must be set before the view is created; a builder set later is seen only by the click
     * listeners, not by the views.
     */
    public void setBuilder(LinkDialogBuilder builder) {
        this.builder = builder;
    }

    /**
     * The fragment's own dismissal handling runs first; the builder's dismiss listener is then
     * called only if it is non-null.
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

    /**
     * Handles taps on the link line. After debouncing and the weak-reference check, it passes the
     * dialog to the link callback. With no builder or no link callback, nothing runs.
     */
    static class LinkClickListener extends DebouncedClickListener{
        WeakReference<LinkDialog> dialogRef;

        LinkClickListener(LinkDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public final void onSingleClick(final View v) {
            if (null != dialogRef && null != dialogRef.get()) {
                LinkDialog dialog = dialogRef.get();
                if (null == dialog) {
                    return;
                }
                LinkDialogBuilder builder = dialog.builder;
                if (builder == null) {
                    if (dialog.getDialog() != null) {
                        dialog.getDialog().isShowing();
                    }
                    return;
                }

                if (builder.getLinkCallback() != null) {
                    builder.getLinkCallback().onAction(dialog);
                }
            }
        }
    }
}
