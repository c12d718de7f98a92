package com.didi.drivingrecorder.user.lib.widget.view.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
    /** Tells whether the tick mark at an index counts as selected for a progress. */
    public interface RangeSelector {
        boolean isSelected(int index, float progress);
    }

    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** single mode: one thumb, the left value is the progress */
    private boolean single;
    private CharSequence[] tickTexts;
    private int tickInRangeColor;
    private RangeSelector rangeSelector;
    private Drawable thumbNormal;
    private Drawable thumbPressed;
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
        tickPaint.setTextSize(12 * density);
        tickPaint.setTextAlign(Paint.Align.CENTER);
        tickPaint.setColor(getResources().getColor(R.color.line_color));
        tickInRangeColor = rangePaint.getColor();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
        min = a.getFloat(R.styleable.RangeSeekBar_rsb_min, min);
        max = a.getFloat(R.styleable.RangeSeekBar_rsb_max, max);
        single = a.getBoolean(R.styleable.RangeSeekBar_rsb_single, false);
        tickTexts = a.getTextArray(R.styleable.RangeSeekBar_rsb_tick_texts);
        a.recycle();
        leftValue = min;
        rightValue = max;
    }

    public void setProgressColor(int color) {
        rangePaint.setColor(color);
        invalidate();
    }

    /** The track colour follows the background's, the thumb is drawn with the thumb drawable. */
    public void setSeekBarDrawables(int backgroundRes, int thumbRes) {
        setThumbDrawables(thumbRes, thumbRes);
    }

    public void setThumbDrawables(int normalRes, int pressedRes) {
        thumbNormal = getResources().getDrawable(normalRes);
        thumbPressed = getResources().getDrawable(pressedRes);
        invalidate();
    }

    /** Moves the (left) thumb to a value, without telling the listener. */
    public void setProgress(float value) {
        leftValue = clamp(value, min, single ? max : rightValue - minInterval);
        invalidate();
    }

    public void setTickMarkInRangeTextColor(int color) {
        tickInRangeColor = color;
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        tickPaint.setTypeface(typeface);
        invalidate();
    }

    public void setOtherModeRangerSelecter(RangeSelector selector) {
        rangeSelector = selector;
        invalidate();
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
        int ticks = tickTexts == null ? 0 : (int) (tickPaint.getTextSize() * 1.5f);
        int height = resolveSize(thumbWidth + ticks + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = tickTexts == null ? getHeight() / 2f : getPaddingTop() + thumbWidth / 2f;
        float start = getPaddingLeft() + thumbWidth / 2f;
        canvas.drawLine(start, cy, start + getProgressWidth(), cy, trackPaint);
        float l = toX(leftValue);
        float r = single ? l : toX(rightValue);
        canvas.drawLine(single ? start : l, cy, r, cy, rangePaint);
        drawThumb(canvas, l, cy, dragging == 1);
        if (!single) {
            drawThumb(canvas, r, cy, dragging == 2);
        }
        if (tickTexts != null) {
            for (int i = 0; i < tickTexts.length; i++) {
                float value = tickTexts.length == 1 ? min : min + (max - min) * i / (tickTexts.length - 1);
                boolean selected = rangeSelector != null ? rangeSelector.isSelected(i, leftValue)
                        : value >= (single ? min : leftValue) && value <= (single ? leftValue : rightValue);
                tickPaint.setColor(selected ? tickInRangeColor : trackPaint.getColor());
                canvas.drawText(tickTexts[i].toString(), toX(value), getHeight() - getPaddingBottom(), tickPaint);
            }
        }
    }

    private void drawThumb(Canvas canvas, float x, float cy, boolean pressed) {
        Drawable thumb = pressed ? thumbPressed : thumbNormal;
        if (thumb == null) {
            canvas.drawCircle(x, cy, thumbWidth / 2f, thumbPaint);
            return;
        }
        int half = thumbWidth / 2;
        thumb.setBounds((int) x - half, (int) cy - half, (int) x + half, (int) cy + half);
        thumb.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = single || Math.abs(event.getX() - toX(leftValue)) <= Math.abs(event.getX() - toX(rightValue)) ? 1 : 2;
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
            leftValue = clamp(value, min, single ? max : rightValue - minInterval);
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
