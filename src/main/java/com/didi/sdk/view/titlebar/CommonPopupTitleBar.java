/*
 * A popup title bar that inflates a fixed layout into itself and keeps its cancel, confirm, title
 * and message text views. Every constructor calls initView, so these views exist before any setter
 * runs. Each setter makes its view visible and then sets its text or click listener. The confirm
 * text colour comes from the shared ToastStyleManager style when one is set.
 */
package com.didi.sdk.view.titlebar;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.sdk.base.privatelib.R;
import com.didi.sdk.view.dialog.ToastStyleManager;

public class CommonPopupTitleBar extends RelativeLayout {

    private TextView tvCancel;
    private TextView tvConfirm;
    private TextView tvTitle;
    private TextView tvMessage;

    public CommonPopupTitleBar(Context context) {
        super(context);
        initView();
    }

    public CommonPopupTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommonPopupTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommonPopupTitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Gives callers direct access to the title view for styling that has no setter here.
     */
    public TextView getTvTitle() {
        return this.tvTitle;
    }

    public void setLeftText(String text) {
        this.tvCancel.setVisibility(View.VISIBLE);
        this.tvCancel.setText(text);
    }
    public void setRightText(String text) {
        this.tvConfirm.setVisibility(View.VISIBLE);
        this.tvConfirm.setText(text);
    }
    /**
     * Works on the same cancel view as setLeftText, so text and click handling can be set
     * separately.
     */
    public void setLeft(OnClickListener listener) {
        this.tvCancel.setVisibility(View.VISIBLE);
        this.tvCancel.setOnClickListener(listener);
    }
    /**
     * The parameter is named title, but the text goes to the message view.
     */
    public void setMessage(String title) {
        this.tvMessage.setVisibility(View.VISIBLE);
        this.tvMessage.setText(title);
    }
    public void setRight(OnClickListener listener) {
        this.tvConfirm.setVisibility(View.VISIBLE);
        this.tvConfirm.setOnClickListener(listener);
    }
    public void setTitle(String title) {
        this.tvTitle.setVisibility(View.VISIBLE);
        this.tvTitle.setText(title);
    }
    private void initView(){
        // Passing true attaches the layout's children to this RelativeLayout, which is why
        // findViewById below can find them on this view.
        LayoutInflater.from(getContext()).inflate(R.layout.v_common_popup_title_bar, this, true);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvTitle = findViewById(R.id.tv_title);
        tvMessage = findViewById(R.id.tv_message);
        // 0 表示未配置确认按钮颜色
        int color = ToastStyleManager.getInstance().getStyle().getConfirmColor();
        if (0 != color) {
            // When the colour is 0, the confirm view keeps the colour its layout gives it.
            tvConfirm.setTextColor(color);
        }
    }
}
