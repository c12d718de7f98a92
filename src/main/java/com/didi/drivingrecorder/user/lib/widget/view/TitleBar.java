/*
 * A title bar that inflates a layout with a title, a left image and a right text, looks the three
 * views up, and applies a default background and title style. Public setters then change the text,
 * images, colors, visibility and click listeners of those views. Setting the right text or the
 * left image also makes that view visible.
 */
package com.didi.drivingrecorder.user.lib.widget.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.drivingrecorder.user.lib.R;

/**
 * 自定义的标题栏，里面有标题、左边可放图片、右边可放文字。
 */
public class TitleBar extends RelativeLayout {

    private TextView titleText;
    private ImageView leftImage;
    private TextView rightText;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TitleBar(Context context) {
        super(context);
        initViews();
    }

    /**
     * Inflation must come before findViews, and findViews before initStyle, which uses titleText.
     */
    private void initViews() {
        inflateLayout();
        findViews();
        initStyle();
    }

    /**
     * Sets the left image's background, which is separate from the image that setLeftImageResource
     * sets.
     */
    public void setLeftImageBackground(int resId) {
        leftImage.setBackgroundResource(resId);
    }

    private void inflateLayout() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.view_title_bar, this, true);
    }

    private void findViews() {
        if (isInEditMode()) {
            return;
        }

        titleText = findViewById(R.id.title_titlebar);
        rightText = findViewById(R.id.textview_right_titlebar);
        leftImage = findViewById(R.id.imageView_left_titlebar);

    }

    public View getLeftImageView() {
        return leftImage;
    }

    /**
     * 初始化样式
     */
    private void initStyle() {
        setBackgroundResource(R.drawable.bg_titlebar);

        // The title is colored text_black and made bold on top of its current typeface. It is
        // sized 20 sp, because setTextSize(float) uses scaled pixels.
        titleText.setTextColor(getContext().getResources().getColor(R.color.text_black));
        titleText.setTypeface(titleText.getTypeface(), Typeface.BOLD); // title是加粗的
        titleText.setTextSize(20);
    }

    public void setRightTextBg(int resId) {
        rightText.setBackgroundResource(resId);
    }

    /**
     * Replaces the bg_titlebar background set in initStyle.
     */
    public void setMainBg(int resId) {
        setBackgroundResource(resId);
    }

    public void setMainBgColor(int color) {
        setBackgroundColor(color);
    }

    public void setRightText(int resId) {
        // Makes the right text visible first, so text set after hideRightText still shows.
        showRightText();
        rightText.setText(resId);
    }

    public void setRightText(CharSequence text) {
        showRightText();
        rightText.setText(text);
    }

    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }

    public TextView getRightText() {
        return rightText;
    }

    public void setTitleText(int resId) {
        titleText.setText(resId);
    }

    public void setTitleText(CharSequence text) {
        titleText.setText(text);
    }

    public TextView getTitleText() {
        return titleText;
    }

    public void setTitleTextColor(int color) {
        titleText.setTextColor(color);
    }

    public void setLeftImageResource(int resId) {
        showLeftImage();
        leftImage.setImageResource(resId);
    }

    public void hideLeftImage() {
        // INVISIBLE keeps the space the view takes up in the layout.
        leftImage.setVisibility(View.INVISIBLE);
    }

    public void showLeftImage() {
        leftImage.setVisibility(View.VISIBLE);
    }

    public void hideRightText() {
        // The hidden text keeps its space in the layout and can be shown again by showRightText or
        // either setRightText.
        rightText.setVisibility(View.INVISIBLE);
    }

    public void showRightText() {
        rightText.setVisibility(View.VISIBLE);
    }

    public void setRightTextClick(OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }

    public void setTitleClick(OnClickListener listener) {
        titleText.setOnClickListener(listener);
    }

    public void setLeftImageClick(OnClickListener listener) {
        leftImage.setOnClickListener(listener);
    }
}
