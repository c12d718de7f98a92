/*
 * Draws a circular countdown ring around the view's text: a full background circle plus an arc
 * whose sweep shrinks with the seconds left. setCountTimeSecond starts a CountDownTimer that
 * lowers remainingSeconds once per tick, writes it as the text and redraws, then zeroes it and
 * calls the listener at the end. onSizeChanged must run before onDraw so that arcBounds matches
 * the circle drawn in onDraw.
 */
package com.didi.sdk.view.tips;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.didi.sdk.base.privatelib.R;

/**
 * 倒计时进度条
 */
public class CountDownView extends AppCompatTextView {

    private CountDownTimer timer;

    private Paint bottomPaint = new Paint();
    private Paint progressPaint = new Paint();
    private RectF arcBounds = new RectF();

    /**
     * Canvas angles run clockwise from 3 o'clock, so 270 degrees is the top of the ring.
     */
    final int startAngle = 270;
    private int totalSeconds = 40;
    /**
     * Before any countdown starts, these defaults draw a half ring: 20/40 of 360 gives a 180
     * degree sweep.
     */
    private int remainingSeconds = 20;
    private int radius;
    private int strokeWidth;

    private CountDownFinishListener listener;

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //属性处理
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CountDown_Circle);
        int bottomBackground = typedArray.getColor(R.styleable.CountDown_Circle_circle_bottom_color, 0x66FFFFFF);
        int bottomProcess = typedArray.getColor(R.styleable.CountDown_Circle_circle_process_color, 0xFFFFFFFF);
        typedArray.recycle();

        strokeWidth = getResources().getDimensionPixelSize(R.dimen.dp_1);
        //绘制底部进度条画笔
        bottomPaint.setColor(bottomBackground);
        bottomPaint.setStrokeWidth(strokeWidth);
        bottomPaint.setStyle(Paint.Style.STROKE);
        bottomPaint.setAntiAlias(true);
        //绘制进度条画笔
        progressPaint.setColor(bottomProcess);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
    }

    public void setCircleBottomColor(int color) {
        bottomPaint.setColor(color);
    }

    public void setCirCleProcessColor(int color) {
        progressPaint.setColor(color);
    }

    public void setCountDownListener(CountDownFinishListener listener) {
        this.listener = listener;
    }

    /**
     * 计算进度圆弧的绘制区域
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The ring's diameter follows the height and it is centred across the width. For example,
        // with width 100, height 40 and stroke 2: radius 20, left 32, top 2, right 68, bottom 38,
        // which gives a circle of radius 18 around (50, 20), the same circle drawn in onDraw.
        radius = getMeasuredHeight() / 2;
        arcBounds.left = (getMeasuredWidth() / 2 - radius) + strokeWidth; // 左上角x
        arcBounds.top = strokeWidth; // 左上角y
        arcBounds.right = arcBounds.left + radius * 2 - 2 * strokeWidth; // 右下角x
        arcBounds.bottom = getMeasuredHeight() - strokeWidth; // 右下角y
    }

    /**
     * 绘制进度条
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制底部背景
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, getMeasuredHeight() / 2 - strokeWidth, bottomPaint);
        //绘制进度
        canvas.drawArc(arcBounds, getStartAngle(), getSweepAngle(), false, progressPaint);
    }

    private float getStartAngle() {
        // The start is pulled back by the sweep, so the arc always ends at the top and gets
        // shorter from its start side; with a 180 degree sweep it runs from 90 (bottom) clockwise
        // to 270.
        return startAngle - getSweepAngle();
    }

    private float getSweepAngle() {
        // A total or remainder of zero or less draws no arc, which also avoids dividing by zero.
        if (totalSeconds > 0 && remainingSeconds > 0) {
            return remainingSeconds / (float) totalSeconds * 360;
        }
        return 0f;
    }

    /**
     * 设置倒计时秒数并开始倒计时
     */
    public void setCountTimeSecond(int totalSeconds) {
        this.totalSeconds = totalSeconds;
        // Any running timer is stopped first, so only one countdown ever changes remainingSeconds.
        cancelTimer();
        // On zero or a negative value no timer starts and remainingSeconds keeps its old value,
        // but getSweepAngle then returns 0.
        if (this.totalSeconds <= 0) {
            return;
        }
        remainingSeconds = this.totalSeconds;
        timer = new CountDownTimer(remainingSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The count goes down once per callback and does not read millisUntilFinished.
                remainingSeconds--;
                setText(remainingSeconds + "″");
                invalidate();
            }

            @Override
            public void onFinish() {
                remainingSeconds = 0;
                invalidate();
                // Clears the finished timer's reference, so a later cancelTimer does nothing.
                cancelTimer();
                if (listener != null) {
                    listener.onCountDownFinish();
                }
            }
        };
        timer.start();
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public interface CountDownFinishListener {

        public void onCountDownFinish();
    }
}
