/*
 * A RelativeLayout that shows a recorder status as a background plus a center image. It reads up
 * to seven drawable ids from XML, inflates a layout holding one ImageView, and starts in state 1.
 * setState switches background and image together and rotates the center image only in the loading
 * state. onMeasure takes the normal background's intrinsic size for any dimension set to
 * wrap_content.
 */
package com.didi.drivingrecorder.user.lib.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.didi.drivingrecorder.user.lib.R;

/**
 * 行车记录仪状态图片视图
 */
public class BlackBoxImageView extends RelativeLayout {
    /**
     * Drawable ids from XML attributes. A value of 0 means the attribute was absent, and the
     * matching set call is then skipped.
     */
    private int centerNormalRes;
    private int centerLoadingRes;
    private int centerSuccessRes;
    private int centerFailRes;
    private int centerTimeoutRes;
    private int bgNormalRes;
    private int bgFailRes;

    private ImageView imageView;
    private Animation rotateAnimation; //旋转动画

    /**
     * Intrinsic size of the normal background. It is loaded on the first measure and then reused,
     * and stays 0 until then.
     */
    private int drawableWidth;
    private int drawableHeight;


    public BlackBoxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);

    }

    public BlackBoxImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    /**
     * Order matters: the ids must be read before setState(1) applies them, and the layout must be
     * inflated and imageView found before setImage uses it.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.BlackBoxImageView);

            bgNormalRes = ta.getResourceId(R.styleable.BlackBoxImageView_bg_normal, 0);
            bgFailRes = ta.getResourceId(R.styleable.BlackBoxImageView_bg_fail, 0);
            centerNormalRes = ta.getResourceId(R.styleable.BlackBoxImageView_image_center_normal, 0);
            centerLoadingRes = ta.getResourceId(R.styleable.BlackBoxImageView_image_center_loading, 0);
            centerSuccessRes = ta.getResourceId(R.styleable.BlackBoxImageView_image_center_success, 0);
            centerFailRes = ta.getResourceId(R.styleable.BlackBoxImageView_image_center_fail, 0);
            centerTimeoutRes = ta.getResourceId(R.styleable.BlackBoxImageView_image_center_timeout, 0);

            ta.recycle();
        }

        inflateView();
        findViews();

        setState(1);
    }

    private void inflateView() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.view_black_box_image, this, true);
    }

    private void findViews() {
        if (isInEditMode()) {
            return;
        }

        imageView = findViewById(R.id.image_black_box);
    }

    /**
     * 设置图片状态
     *
     * @param state 1 正常，2 进行时，3 成功，4 失败，5 超时
     */
    public void setState(int state) {
        // Values outside 1..5 leave the view unchanged. States 4 and 5 use the fail background and
        // the others the normal one. Only state 2 starts the rotation; every other handled state
        // cancels it.
        switch (state) {
            case 1:
                // 正常
                setBg(bgNormalRes);
                setImage(centerNormalRes);
                cancelRotateAnimation();
                break;
            case 2:
                // 进行时
                setBg(bgNormalRes);
                setImage(centerLoadingRes);
                startRotateAnimation();
                break;
            case 3:
                // 成功
                setBg(bgNormalRes);
                setImage(centerSuccessRes);
                cancelRotateAnimation();
                break;
            case 4:
                // 失败
                setBg(bgFailRes);
                setImage(centerFailRes);
                cancelRotateAnimation();
                break;
            case 5:
                // 超时
                setBg(bgFailRes);
                setImage(centerTimeoutRes);
                cancelRotateAnimation();
                break;
        }
    }

    /**
     * 开始旋转动画
     */
    private void startRotateAnimation() {
        // The animation is loaded once and reused. The linear interpolator keeps the rotation
        // speed constant instead of easing in and out.
        if (rotateAnimation == null) {
            rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
            rotateAnimation.setInterpolator(new LinearInterpolator());
        }
        imageView.startAnimation(rotateAnimation);
    }

    private void cancelRotateAnimation() {
        if (rotateAnimation != null) {
            // Cancels the shared animation, and does nothing if the loading state was never
            // entered.
            rotateAnimation.cancel();
        }
    }

    /**
     * 设置背景
     *
     * @param res
     */
    private void setBg(int res) {
        // An id of 0 skips the call, so the previous background stays instead of being cleared.
        if (res != 0) {
            setBackgroundResource(res);
        }
    }

    private void setImage(int res) {
        if (res != 0) {
            imageView.setImageResource(res);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 获取背景图片的尺寸，用于处理wrap_content的情况
        if (bgNormalRes != 0 && drawableWidth == 0 && drawableHeight == 0) {
            Drawable drawable = getContext().getResources().getDrawable(bgNormalRes);
            drawableWidth = drawable.getIntrinsicWidth();
            drawableHeight = drawable.getIntrinsicHeight();
        }

        if (drawableWidth > 0 && drawableHeight > 0) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            // A wrap_content dimension takes the drawable's size and the other takes the spec
            // size. For example, a 200x120 background with width wrap_content and a 300 px height
            // spec measures 200x300. If neither dimension is wrap_content, super's result stands.
            if (getLayoutParams().width == LayoutParams.WRAP_CONTENT &&
                    getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
                // 宽和高都是wrap_content
                setMeasuredDimension(drawableWidth, drawableHeight);

            } else if (getLayoutParams().width == LayoutParams.WRAP_CONTENT) {
                // 宽是wrap_content
                setMeasuredDimension(drawableWidth, heightSize);

            } else if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
                // 高是wrap_content
                setMeasuredDimension(widthSize, drawableHeight);

            }
        }
    }
}
