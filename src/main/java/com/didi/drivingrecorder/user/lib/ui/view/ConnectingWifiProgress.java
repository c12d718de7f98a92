/*
 * Draws a circular progress ring: a full grey track circle with an orange sweep-gradient arc over
 * it, starting at twelve o'clock and running clockwise in proportion to a 0–100 value. All
 * geometry and the gradient are built in onMeasure, and only when the measured width changes. They
 * are derived from the width alone, so the ring is sized as if the view were square. onDraw reuses
 * them and draws nothing until a width is known, and setProgress clamps the value and requests a
 * redraw.
 */
package com.didi.drivingrecorder.user.lib.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.didi.drivingrecorder.user.lib.R;

public class ConnectingWifiProgress extends View {

    private int strokeWidth;
    private float centerX;
    private float centerY;
    private float radius;
    private int width;
    private Paint trackPaint;
    private Paint progressPaint;
    private float progress;
    private RectF arcRect;
    private RectF capRect;
    private SweepGradient sweepGradient;

    public ConnectingWifiProgress(Context context) {
        this(context, null);
    }

    public ConnectingWifiProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConnectingWifiProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        // Stroke width in pixels from a dimension resource, shared by both paints and used to
        // inset the ring so the stroke is not clipped.
        strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.dru_connecting_progress_stroke_width);

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(Color.parseColor("#495269"));

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (width != getMeasuredWidth()) {
            width = getMeasuredWidth();

            // Both centre coordinates come from the width; for width 200 and stroke 10 the centre
            // is (100, 100) and the radius 95, so the stroke's outer edge reaches exactly 0 and
            // 200.
            centerX = centerY = width / 2f;
            radius = width / 2f - strokeWidth / 2f;

            sweepGradient = new SweepGradient(centerX, centerY, Color.parseColor("#FFA566"), Color
                    .parseColor("#FF7749"));
            Matrix matrix = new Matrix();
            // A SweepGradient's colours start at the three o'clock angle; rotating it by -90
            // degrees about the centre makes the colour start line up with the arc's -90 start
            // angle at the top.
            matrix.setRotate(-90, centerX, centerY);
            sweepGradient.setLocalMatrix(matrix);
            progressPaint.setShader(sweepGradient);

            // Inset by half the stroke so the arc lies on the same circle as the track; with width
            // 200 and stroke 10 this is 5..195 on both axes.
            arcRect = new RectF(strokeWidth / 2f, strokeWidth / 2f, width - strokeWidth / 2f, width - strokeWidth /
                    2f);
            capRect = new RectF(width / 2f - strokeWidth / 2f, 0f, width / 2f + strokeWidth / 2f, strokeWidth);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Width stays 0 until the first measure pass that yields a positive width, so nothing is
        // drawn before then.
        if (width <= 0) {
            return;
        }
        canvas.drawCircle(centerX, centerY, radius, trackPaint);
        // Maps percent to degrees; progress 25 gives a 90 degree sweep, a quarter ring.
        float sweep = progress * 360 / 100f;
        if (arcRect != null) {
            canvas.drawArc(arcRect, -90, sweep, false, progressPaint);
        }
    }

    /**
     * Values outside 0–100 are clamped, so 150 draws a full ring and -5 draws only the track.
     */
    public void setProgress(float progress) {
        if (progress > 100) {
            progress = 100;
        }
        if (progress < 0) {
            progress = 0;
        }
        this.progress = progress;
        invalidate();
    }

}
