package com.didi.unifylogin.utils.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.didi.one.unifylogin.login.R;

/**
 * The title bar of the login pages (layout login_unify_title_bar).
 */
public class LoginTitleBar extends BaseRelativeLayout {
    private View leftView;
    private TextView centerView;
    private TextView rightView;

    public LoginTitleBar(Context context) {
        this(context, null);
    }

    public LoginTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.login_unify_title_bar, this);
        leftView = findViewById(R.id.login_unify_title_left);
        centerView = findViewById(R.id.login_unify_title_center);
        rightView = findViewById(R.id.login_unify_title_right);
    }

    @Override
    public void setLeftVisible(boolean visible) {
        leftView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    @Override
    public void setCenterVisible(boolean visible) {
        centerView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setRightVisible(boolean visible) {
        rightView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setCenterMsg(String msg) {
        centerView.setText(msg);
        centerView.setVisibility(VISIBLE);
    }

    @Override
    public void setRightText(CharSequence text) {
        rightView.setText(text);
    }

    @Override
    public void setLeftClickListener(OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    @Override
    public void setRightClickListener(OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }
}
