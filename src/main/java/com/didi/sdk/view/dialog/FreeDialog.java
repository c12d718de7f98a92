package com.didi.sdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog fragment put together from a title, a message, a custom view and buttons, or from a
 * whole content view.
 */
public class FreeDialog extends DialogFragment {
    private Context context;
    private FreeDialogParam.Title title;
    private String message;
    private View customView;
    private View contentView;
    private Drawable background;
    private FreeDialogParam.Orientation buttonOrientation = FreeDialogParam.Orientation.HORIZONTAL;
    private FreeDialogParam.WindowParam windowParam;
    private boolean canceledOnTouchOutside = true;
    private final List<FreeDialogParam.Button> buttons = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A rebuilt instance (e.g. after rotation) has lost the builder's texts and buttons, so it
        // closes at once instead of showing an empty dialog that cannot be dismissed.
        if (context == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (context == null) {
            context = inflater.getContext();
        }
        if (contentView != null) {
            detach(contentView);
            if (background != null) {
                contentView.setBackground(background);
            }
            return contentView;
        }
        int pad = dp(20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        root.setMinimumWidth(dp(270));
        if (background != null) {
            root.setBackground(background);
        }
        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title.text);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleView.setTypeface(title.typeface);
            titleView.setGravity(Gravity.CENTER);
            root.addView(titleView);
        }
        if (message != null) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setGravity(Gravity.CENTER);
            messageView.setPadding(0, pad / 2, 0, 0);
            root.addView(messageView);
        }
        if (customView != null) {
            detach(customView);
            root.addView(customView);
        }
        LinearLayout buttonBar = new LinearLayout(context);
        boolean vertical = buttonOrientation == FreeDialogParam.Orientation.VERTICAL;
        buttonBar.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        buttonBar.setPadding(0, pad / 2, 0, 0);
        for (final FreeDialogParam.Button button : buttons) {
            TextView buttonView = new TextView(context);
            buttonView.setText(button.text);
            buttonView.setGravity(Gravity.CENTER);
            buttonView.setPadding(0, pad / 2, 0, pad / 2);
            buttonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            if (button.hasTextColor) {
                buttonView.setTextColor(button.textColor);
            }
            buttonView.setOnClickListener(v -> {
                if (button.listener != null) {
                    button.listener.onClick(FreeDialog.this, v);
                } else {
                    dismiss();
                }
            });
            buttonBar.addView(buttonView, vertical
                    ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(buttonBar);
        return root;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null && windowParam != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setGravity(windowParam.gravity);
            if (windowParam.width != 0) {
                window.setLayout(windowParam.width, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    public static class Builder {
        private final FreeDialog dialog = new FreeDialog();

        public Builder(Context context) {
            dialog.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            dialog.canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setTitle(FreeDialogParam.Title title) {
            dialog.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            dialog.message = message;
            return this;
        }

        public Builder setCustomView(View view) {
            dialog.customView = view;
            return this;
        }

        public Builder setContentView(View view) {
            dialog.contentView = view;
            return this;
        }

        public Builder setBackground(Drawable background) {
            dialog.background = background;
            return this;
        }

        public Builder setButtonOrientation(FreeDialogParam.Orientation orientation) {
            dialog.buttonOrientation = orientation;
            return this;
        }

        public Builder setWindowParam(FreeDialogParam.WindowParam param) {
            dialog.windowParam = param;
            return this;
        }

        public Builder addButton(FreeDialogParam.Button button) {
            dialog.buttons.add(button);
            return this;
        }

        public FreeDialog build() {
            return dialog;
        }
    }
}
