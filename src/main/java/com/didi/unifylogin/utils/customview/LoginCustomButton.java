/*
 * A horizontal, centred layout of a bold label and an icon that acts as a button with loading,
 * success and failure states. XML attributes are read before inflation because initView applies
 * the stored text and enabled flag. showLoading starts an endless rotation of the icon. reset,
 * showSuccess and showFailure stop it through stopLoading. reset restores the original text saved
 * by setBtnText, and showFailure calls it again after a 2000 ms delay on the UI thread.
 */
package com.didi.unifylogin.utils.customview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.UiThreadHandler;

public class LoginCustomButton extends LinearLayout {
    /**
     * The resting label that reset restores. The temporary texts passed to showLoading,
     * showSuccess and showFailure do not overwrite it.
     */
    private String btnText;

    /**
     * Taken from the btn_enable attribute, which defaults to true when absent.
     */
    private boolean btnEnable;

    private ImageView iconView;

    private TextView textView;

    private ObjectAnimator rotateAnimator;

    public LoginCustomButton(Context context) {
        this(context, null);
    }

    public LoginCustomButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginCustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Order matters: initView uses btnText and btnEnable, so they must already be read.
        readAttributes(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.login_unify_custom_button_layout, this);
        textView = view.findViewById(R.id.custom_btn_text);
        iconView = view.findViewById(R.id.custom_btn_img);
        textView.setTypeface(Typeface.DEFAULT_BOLD);

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        setBtnText(btnText);
        setBtnEnable(btnEnable);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoginCustomButton);
        btnText = a.getString(R.styleable.LoginCustomButton_btn_text);
        btnEnable = a.getBoolean(R.styleable.LoginCustomButton_btn_enable, true);
        a.recycle();
    }

    /**
     * Enables or disables this layout itself, not the inner TextView.
     */
    public void setBtnEnable(boolean enable) {
        setEnabled(enable);
    }

    /**
     * Before inflation textView is null and the text is not stored. The constructor avoids this
     * because inflation happens before this is first called.
     */
    public void setBtnText(String text) {
        if (textView != null) {
            textView.setText(text);
            btnText = text;
        }
    }

    /**
     * Creates and starts a new animator on each call, replacing the previous reference. The icon
     * turns 0 to 359 degrees linearly every 1000 ms, forever.
     */
    public void showLoading(String text) {
        textView.setText(text);

        iconView.setImageResource(R.drawable.login_unify_icon_loading);
        iconView.setVisibility(VISIBLE);

        rotateAnimator = ObjectAnimator.ofFloat(iconView, "rotation", 0, 359);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setDuration(1000);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.start();
    }

    public void reset() {
        stopLoading();
        textView.setText(btnText);
        iconView.setVisibility(GONE);
    }

    /**
     * Stops the spinner but leaves the icon visible with the success image. The text is not
     * reverted.
     */
    public void showSuccess(String text) {
        stopLoading();
        textView.setText(text);
        iconView.setImageResource(R.drawable.login_unify_icon_loading_success);
    }

    /**
     * Empty or null text resets straight away. Otherwise the failure icon and text show for 2000
     * ms before reset.
     */
    public void showFailure(String text) {
        if (TextUtils.isEmpty(text)) {
            reset();
        } else {
            stopLoading();
            textView.setText(text);
            iconView.setImageResource(R.drawable.login_unify_icon_loading_fail);
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reset();
                }
            }, 2000);
        }
    }

    /**
     * The null check covers calls made before any loading started. The rotation is reset so the
     * next static icon appears upright.
     */
    private void stopLoading() {
        if (rotateAnimator != null) {
            iconView.setRotation(0);
            rotateAnimator.cancel();
        }
    }

    /**
     * Lets accessibility services announce this layout as a button.
     */
    @Override
    public CharSequence getAccessibilityClassName() {
        return Button.class.getName();
    }
}
