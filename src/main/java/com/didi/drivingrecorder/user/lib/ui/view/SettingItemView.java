/*
 * Settings row inflated from a layout, showing a label and an optional arrow icon. The label text,
 * arrow visibility and arrow image come from XML attributes, and the label and icon can be changed
 * later.
 */
package com.didi.drivingrecorder.user.lib.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.drivingrecorder.user.lib.R;

public class SettingItemView extends FrameLayout {
    private TextView labelView;
    private ImageView arrowView;

    public SettingItemView(Context context) {
        this(context, null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.setting_item, this, true);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.setting_item_view);
        String leftStr = ta.getString(R.styleable.setting_item_view_left_txt);
        boolean showArrow = ta.getBoolean(R.styleable.setting_item_view_show_arrow, false);
        int arrowImage = ta.getResourceId(R.styleable.setting_item_view_arrow_icon, -1);
        labelView = findViewById(R.id.left_tv);
        arrowView = findViewById(R.id.arrow);
        // The arrow is GONE, taking no space, unless show_arrow is true.
        if (showArrow) {
            arrowView.setVisibility(VISIBLE);
        } else {
            arrowView.setVisibility(GONE);
        }

        // An empty or missing left_txt keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(leftStr)) {
            labelView.setText(leftStr);
        }

        // -1 marks a missing arrow_icon attribute, so the layout's default image is kept.
        if (arrowImage != -1) {
            arrowView.setImageResource(arrowImage);
        }
    }

    /**
     * Unlike the XML attribute path, this always overwrites the label, even with empty text.
     */
    public void setLeftTxt(String txt) {
        labelView.setText(txt);
    }

    public void setArrowIcon(int resId) {
        arrowView.setImageResource(resId);
    }

}
