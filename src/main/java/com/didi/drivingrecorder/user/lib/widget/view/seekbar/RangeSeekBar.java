package com.didi.drivingrecorder.user.lib.widget.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.didi.drivingrecorder.user.lib.R;

/**
 * A seek bar with two thumbs that pick a range of values between a minimum and a maximum, the
 * thumbs kept at least minInterval apart. Dragging a thumb reports the range to the
 * RangeChangeListener.
 */
public class RangeSeekBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int thumbWidth;
    private RangeChangeListener listener;
    private float min = 0;
    private float max = 100;
    private float minInterval = 0;
    private float leftValue = 0;
    private float rightValue = 100;
    /** thumb being dragged: 1 left, 2 right, 0 none */
    private int dragging;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbWidth = (int) (24 * density);
        trackPaint.setColor(getResources().getColor(R.color.line_color));
        trackPaint.setStrokeWidth(4 * density);
        rangePaint.setColor(getResources().getColor(R.color.light_blue));
        rangePaint.setStrokeWidth(4 * density);
        thumbPaint.setColor(getResources().getColor(R.color.light_blue));
    }

    public void setOnRangeChangedListener(RangeChangeListener listener) {
        this.listener = listener;
    }

    /** The values run from min to max; the thumbs stay minInterval apart. */
    public void setRange(float min, float max, float minInterval) {
        this.min = min;
        this.max = Math.max(min, max);
        this.minInterval = Math.min(minInterval, this.max - min);
        setValue(leftValue, rightValue);
    }

    public void setValue(float left, float right) {
        leftValue = clamp(left, min, max - minInterval);
        rightValue = clamp(right, leftValue + minInterval, max);
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, leftValue, rightValue, false);
        }
    }

    public int getMaxThumbWidth() {
        return thumbWidth;
    }

    public int getMinThumbWidth() {
        return thumbWidth;
    }

    /** Length in pixels of the track the thumbs' centres move along. */
    public int getProgressWidth() {
        return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight() - thumbWidth);
    }

    public float getMinInterval() {
        return minInterval;
    }

    public float getMaxProgress() {
        return max;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(thumbWidth + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float start = getPaddingLeft() + thumbWidth / 2f;
        canvas.drawLine(start, cy, start + getProgressWidth(), cy, trackPaint);
        float l = toX(leftValue);
        float r = toX(rightValue);
        canvas.drawLine(l, cy, r, cy, rangePaint);
        canvas.drawCircle(l, cy, thumbWidth / 2f, thumbPaint);
        canvas.drawCircle(r, cy, thumbWidth / 2f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = Math.abs(event.getX() - toX(leftValue)) <= Math.abs(event.getX() - toX(rightValue)) ? 1 : 2;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this, dragging == 1);
                }
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveTo(event.getX());
                if (listener != null && dragging != 0) {
                    listener.onStopTrackingTouch(this, dragging == 1);
                }
                dragging = 0;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveTo(float x) {
        if (dragging == 0) {
            return;
        }
        int width = getProgressWidth();
        float value = width == 0 ? min : min + (x - getPaddingLeft() - thumbWidth / 2f) / width * (max - min);
        if (dragging == 1) {
            leftValue = clamp(value, min, rightValue - minInterval);
        } else {
            rightValue = clamp(value, leftValue + minInterval, max);
        }
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, leftValue, rightValue, true);
        }
    }

    private float toX(float value) {
        float fraction = max == min ? 0 : (value - min) / (max - min);
        return getPaddingLeft() + thumbWidth / 2f + fraction * getProgressWidth();
    }

    private static float clamp(float value, float low, float high) {
        return Math.max(low, Math.min(high, value));
    }
}
