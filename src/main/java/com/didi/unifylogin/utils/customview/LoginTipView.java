/*
 * A vertical layout with a tip label and a small triangle image whose left margin sets where the
 * pointer appears. Both the text and the margin come from XML attributes read before inflation.
 * initView applies them once, and setTipText can change the text later.
 */
package com.didi.unifylogin.utils.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.utils.DensityUtils;

/**
 * 带左小三角的文本。
 */
public class LoginTipView extends LinearLayout {
    private String tipText;
    private int triangleMarginLeft;

    private TextView tipTextView;
    private ImageView triangleView;

    public LoginTipView(Context context) {
        this(context, null);
    }

    public LoginTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initView(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoginTipView);
        tipText = a.getString(R.styleable.LoginTipView_tip_text);
        // getDimension returns pixels and the cast truncates. Without the attribute, the margin
        // defaults to 10dp converted to pixels.
        triangleMarginLeft = (int) a.getDimension(R.styleable.LoginTipView_tip_triangle_margin_left, DensityUtils.dipToPx(context, 10.0f));
        a.recycle();
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.login_unify_tip_view, this);
        tipTextView = view.findViewById(R.id.login_unify_tip_text);
        triangleView = view.findViewById(R.id.login_unify_img_triangle);

        tipTextView.setText(tipText);

        // The existing layout params are edited in place. Only the left margin changes, and the
        // other three margins are kept. This happens in the constructor, so the first layout pass
        // sees it.
        LayoutParams layoutParams = (LayoutParams) triangleView.getLayoutParams();
        layoutParams.setMargins(triangleMarginLeft, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);

        setOrientation(VERTICAL);
    }

    public void setTipText(String text) {
        tipTextView.setText(text);
    }

    /**
     * Only makes the view visible. The text is left as it is.
     */
    public void show() {
        setVisibility(View.VISIBLE);
    }
}
