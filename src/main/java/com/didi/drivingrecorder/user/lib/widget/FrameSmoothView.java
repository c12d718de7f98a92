/*
 * Cross-fades three drawable frames in the order 1, 2, 3, 2, 1 on an endless loop. A ValueAnimator
 * runs frameProgress from 0 to 4 every 2000 ms, 500 ms per whole unit, and each update stores the
 * value and invalidates. onDraw scales the frames to the view size, draws one fully and draws the
 * next over it with alpha set by the fractional progress. Detaching stops the loop and drops the
 * animator, so a later startAnimation builds a new one.
 */
package com.didi.drivingrecorder.user.lib.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.didi.drivingrecorder.user.lib.R;

public class FrameSmoothView extends View {
    private Bitmap frame1, frame2, frame3;
    private Paint paint;          // 主绘制画笔
    private Paint blendPaint;     // 融合效果画笔
    /**
     * Ranges over [0, 4]. The integer part picks the transition and the fraction sets the overlay
     * alpha.
     */
    private float frameProgress = 0f;
    private ValueAnimator animator;
    private boolean isPaused = false;
    private float lastProgress = 0f;

    public FrameSmoothView(Context context) {
        super(context);
        init();
    }

    public FrameSmoothView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_OVER composites the overlay frame on top of the opaque base according to the paint's
        // alpha.
        blendPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        frame1 = BitmapFactory.decodeResource(getResources(), R.drawable.wifi_connect1);
        frame2 = BitmapFactory.decodeResource(getResources(), R.drawable.wifi_connect2);
        frame3 = BitmapFactory.decodeResource(getResources(), R.drawable.wifi_connect3);
        createAnimator();
    }

    private void createAnimator() {
        // The four transitions 1→2, 2→3, 3→2 and 2→1 map to the value ranges [0,1), [1,2), [2,3)
        // and [3,4].
        animator = ValueAnimator.ofFloat(0f, 4f);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(this::onAnimationUpdate);
    }

    private void onAnimationUpdate(ValueAnimator animation) {
        if (!isPaused) {
            frameProgress = (Float) animation.getAnimatedValue();
            invalidate();
        }
    }

    public void startAnimation() {
        if (animator == null) {
            createAnimator();
        }

        isPaused = false;
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            // end() pushes the final value 4 through the update listener, so progress is reset to
            // 0 afterwards to leave frame 1 as the resting state.
            animator.end();
            frameProgress = 0f;
            lastProgress = 0f;
            isPaused = false;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame1 == null || frame2 == null || frame3 == null) return;

        // Scaled copies are made on every draw, so the frames fill the current width and height.
        Bitmap scaled1 = scaleBitmap(frame1);
        Bitmap scaled2 = scaleBitmap(frame2);
        Bitmap scaled3 = scaleBitmap(frame3);

        // 1→2 过渡
        if (frameProgress < 1f) {
            canvas.drawBitmap(scaled1, 0, 0, paint);
            blendPaint.setAlpha((int)(255 * frameProgress));
            canvas.drawBitmap(scaled2, 0, 0, blendPaint);
        // 2→3 过渡
        } else if (frameProgress < 2f) {
            canvas.drawBitmap(scaled2, 0, 0, paint);
            // At frameProgress 1.5, frame 2 is drawn fully and frame 3 at alpha (int)(255 × 0.5) =
            // 127.
            float progress = frameProgress - 1;
            blendPaint.setAlpha((int) (255 * progress));
            canvas.drawBitmap(scaled3, 0, 0, blendPaint);

        // 3→2 过渡
        } else if (frameProgress < 3f) {
            canvas.drawBitmap(scaled3, 0, 0, paint);
            float progress = frameProgress - 2f;
            blendPaint.setAlpha((int) (255 * progress));
            canvas.drawBitmap(scaled2, 0, 0, blendPaint);
        // 2→1 过渡
        } else if (frameProgress <= 4f) {
            // At exactly 4, frame 1 is drawn at alpha 255, which matches the frame-1 base the loop
            // restarts with at 0.
            canvas.drawBitmap(scaled2, 0, 0, paint);
            float progress = frameProgress - 3f;
            blendPaint.setAlpha((int) (255 * progress));
            canvas.drawBitmap(scaled1, 0, 0, blendPaint);
        }

        // 回收临时缩放的 Bitmap
        recycleBitmaps(scaled1, scaled2, scaled3);
    }

    private Bitmap scaleBitmap(Bitmap source) {
        return Bitmap.createScaledBitmap(source, getWidth(), getHeight(), true);
    }

    // 只回收临时缩放图，原始帧不回收
    private void recycleBitmaps(Bitmap... bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            // createScaledBitmap can return the source bitmap itself when the size already
            // matches, so a bitmap identical to an original frame is never recycled.
            if (bitmap != null && !bitmap.isRecycled() && bitmap != frame1 && bitmap != frame2 && bitmap != frame3) {
                bitmap.recycle();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation(); // 确保停止

        recycleBitmaps(frame1, frame2, frame3);
        if (animator != null) {
            animator.removeAllUpdateListeners(); // 断开监听
            animator = null;
        }
    }
}
