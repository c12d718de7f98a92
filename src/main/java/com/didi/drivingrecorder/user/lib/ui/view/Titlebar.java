/*
 * Title bar inflated from a layout, with a title, left and right icon buttons, right text and left
 * text. XML attributes choose which parts start visible. A missing icon or right text leaves its
 * slot INVISIBLE, so it keeps its space, while a missing title is GONE. Setters then change text,
 * visibility, listeners and the background after construction.
 */
package com.didi.drivingrecorder.user.lib.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.drivingrecorder.user.lib.R;

public class Titlebar extends FrameLayout {

    private View titleBar;
    private ImageView leftBtn;
    private ImageView rightBtn;
    private TextView leftText;
    private TextView rightText;
    private TextView titleText;

    public Titlebar(Context context) {
        this(context, null);
    }

    public Titlebar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Titlebar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public void setTitle(int resId) {
        titleText.setText(resId);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setLeftBtnClk(OnClickListener clickListener) {
        leftBtn.setOnClickListener(clickListener);
    }

    /**
     * Shows text beside the left button; a tap on it runs the listener.
     */
    public void setLeftText(String text, OnClickListener clickListener) {
        leftText.setText(text);
        // initView never touches the left text, so this call is what makes it visible.
        leftText.setVisibility(VISIBLE);
        leftText.setOnClickListener(clickListener);
    }

    public ImageView getLeftBtn() {
        return leftBtn;
    }

    public void setRightBtnClk(OnClickListener clickListener) {
        rightBtn.setOnClickListener(clickListener);
    }

    public void setRightTextClick(OnClickListener clickListener) {
        rightText.setOnClickListener(clickListener);
    }

    public void setRightTextColor(int resId) {
        rightText.setTextColor(resId);
    }

    /**
     * A disabled right text stops receiving clicks.
     */
    public void setRightTextEnable(boolean enable) {
        rightText.setEnabled(enable);
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setRightTextVisible(int visible) {
        rightText.setVisibility(visible);
    }

    public void setLeftBtnVisibility(int visibility) {
        leftBtn.setVisibility(visibility);
    }

    public void setRightBtnVisibility(int visibility) {
        rightBtn.setVisibility(visibility);
    }

    /**
     * Colours the inner title_bar view, not this FrameLayout.
     */
    public void setTitleBarBgColor(int bgColor){
        titleBar.setBackgroundColor(bgColor);
    }

    private void initView(Context context, AttributeSet attrs) {
        // The layout must be inflated before the findViewById calls below, which search inside it.
        LayoutInflater.from(context).inflate(R.layout.title_bar, this, true);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.title_bar);
        titleBar = findViewById(R.id.title_bar);
        leftBtn = findViewById(R.id.left_btn);
        rightBtn = findViewById(R.id.right_btn);
        rightText = findViewById(R.id.right_text);
        leftText = findViewById(R.id.left_text);
        titleText = findViewById(R.id.title);

        // 0 is the default meaning the attribute is not set, since no valid resource id is 0.
        int leftBtnResId = ta.getResourceId(R.styleable.title_bar_left_icon, 0);
        int rightBtnResId = ta.getResourceId(R.styleable.title_bar_right_icon, 0);
        int titleResId = ta.getResourceId(R.styleable.title_bar_title, 0);
        int rightTextResId = ta.getResourceId(R.styleable.title_bar_right_text, 0);

        // INVISIBLE rather than GONE keeps the empty button's space in the layout.
        if (leftBtnResId == 0) {
            leftBtn.setVisibility(INVISIBLE);
        } else {
            leftBtn.setVisibility(VISIBLE);
            leftBtn.setImageResource(leftBtnResId);
        }

        if (rightBtnResId == 0) {
            rightBtn.setVisibility(INVISIBLE);
        } else {
            rightBtn.setVisibility(VISIBLE);
            rightBtn.setImageResource(rightBtnResId);
        }

        if (rightTextResId == 0) {
            rightText.setVisibility(INVISIBLE);
        } else {
            rightText.setVisibility(VISIBLE);
            rightText.setText(rightTextResId);
        }

        // Unlike the buttons, an unset title is GONE and takes no space.
        if (titleResId == 0) {
            titleText.setVisibility(GONE);
        } else {
            titleText.setVisibility(VISIBLE);
            titleText.setText(titleResId);
        }
        // Returns the TypedArray for reuse once all attributes are read; it must not be read after
        // this.
        ta.recycle();
    }
}
