/*
 * Draws a horizontal step indicator: a base track, a highlighted part up to the current step, and
 * an icon at each of the stepCount + 1 nodes. Past nodes show an OK or fail icon from doneStates,
 * the current node shows green or orange according to currentStepOk, and later nodes show the
 * normal icon. Setters store state; all of them except setDoneStepState also request a redraw.
 * Positions are computed in draw.
 */
package com.didi.drivingrecorder.user.lib.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.didi.drivingrecorder.user.lib.R;

/**
 * 黑匣子的步骤进度条
 */
public class BlackBoxProgressBar extends View {

    public static final int OK_ICON = R.drawable.heihe_ico_ok_smoll;
    public static final int FAIL_ICON = R.drawable.heihe_ico_fail_pb;
    public static final int OK_NORMAL_ICON = R.drawable.heihe_ico_ok_smoll_normal;
    public static final int CURRENT_GREEN_ICON = R.drawable.heihe_ico_dangqian_green;
    public static final int CURRENT_ORANGE_ICON = R.drawable.heihe_ico_dangqian_orange;

    private Paint paint;

    /**
     * Half the orange current icon's width. The track is inset by this on both ends.
     */
    private int halfDotWidth;
    /**
     * Number of segments. There are stepCount + 1 nodes, which matches the four slots in
     * doneStates.
     */
    private int stepCount = 3;
    private boolean[] doneStates = new boolean[4]; // 是否已完成
    /**
     * Node index of the current step. Its initial value comes from the blackbox_progress
     * attribute, with a default of 0.
     */
    private int currentStep = 0; // 当前第几步
    private boolean currentStepOk = true; // 当前步骤状态是否正常

    private int selectedColor;
    private int normalColor;
    private int selectedLineHeight;
    private int normalLineHeight;
    private int contentWidth;
    private int contentHeight;
    private Bitmap okBitmap;
    private Bitmap failBitmap;
    private Bitmap normalBitmap;
    private Bitmap currentGreenBitmap;
    private Bitmap currentOrangeBitmap;


    public BlackBoxProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public BlackBoxProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.BlackBoxProgressBar);

            currentStep = ta.getInt(R.styleable.BlackBoxProgressBar_blackbox_progress, 0);

            ta.recycle();
        }


        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);


        // The minimum height is set to the orange icon's full width.
        halfDotWidth = context.getResources().getDrawable(CURRENT_ORANGE_ICON).getIntrinsicWidth() / 2;
        setMinimumHeight(halfDotWidth * 2);

        selectedColor = context.getResources().getColor(R.color.black_box_progress_selected);
        normalColor = context.getResources().getColor(R.color.black_box_progress_normal);

        selectedLineHeight = context.getResources().getDimensionPixelSize(R.dimen.black_box_progress_selected);
        normalLineHeight = context.getResources().getDimensionPixelSize(R.dimen.black_box_progress_normal);

        okBitmap = BitmapFactory.decodeResource(context.getResources(), OK_ICON);
        failBitmap = BitmapFactory.decodeResource(context.getResources(), FAIL_ICON);
        normalBitmap = BitmapFactory.decodeResource(context.getResources(), OK_NORMAL_ICON);
        currentGreenBitmap = BitmapFactory.decodeResource(context.getResources(), CURRENT_GREEN_ICON);
        currentOrangeBitmap = BitmapFactory.decodeResource(context.getResources(), CURRENT_ORANGE_ICON);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Content size is computed on the first draw and kept while it is nonzero, so later
        // resizes do not update it.
        if (contentWidth == 0 || contentHeight == 0) {
            contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        }

        // 画步骤线
        drawProgressLine(canvas);

        // 画步骤节点
        drawSteps(canvas);
    }

    /**
     * 画步骤节点
     *
     * @param canvas
     */
    private void drawSteps(Canvas canvas) {
        // A negative step skips the node icons, but drawProgressLine has already drawn the tracks.
        if (currentStep < 0) {
            return;
        }
        // Example: contentWidth 330 and halfDotWidth 15 give stepLen 100, so node bitmaps have
        // left edges at paddingLeft + 0, 100, 200 and 300. Integer division drops any remainder.
        int stepLen = (contentWidth - halfDotWidth * 2) / stepCount;

        for (int i = 0; i <= stepCount; i++) {
            int left = getPaddingLeft() + i * stepLen;
            // Past nodes read doneStates, which default to false, so they show the fail icon
            // unless setDoneStepState has marked them done.
            if (i < currentStep) {
                // 已经过去的步骤
                Bitmap bitmap = doneStates[i] ? okBitmap : failBitmap;
                int top = (contentHeight - bitmap.getHeight()) / 2;
                canvas.drawBitmap(bitmap, left, top, null);
            } else if (i == currentStep) {
                // 正在进行的步骤
                if (currentStepOk) {
                    // 正常
                    int top = (contentHeight - currentGreenBitmap.getHeight()) / 2;
                    canvas.drawBitmap(currentGreenBitmap, left, top, null);
                } else {
                    // 故障
                    int top = (contentHeight - currentOrangeBitmap.getHeight()) / 2;
                    canvas.drawBitmap(currentOrangeBitmap, left, top, null);
                }
            } else {
                // 还没到的步骤
                int top = (contentHeight - normalBitmap.getHeight()) / 2;
                canvas.drawBitmap(normalBitmap, left, top, null);
            }
        }
    }

    /**
     * 画进度条（横条）
     *
     * @param canvas
     */
    private void drawProgressLine(Canvas canvas) {
        int y = contentHeight;

        // 默认线
        paint.setColor(normalColor);
        paint.setStrokeWidth(normalLineHeight);
        // The base track runs from paddingLeft + halfDotWidth to contentWidth - halfDotWidth past
        // paddingLeft. With the numbers above, that is paddingLeft + 15 to paddingLeft + 315, at
        // half the content height.
        canvas.drawLine(getPaddingLeft() + halfDotWidth, y / 2,
                getPaddingLeft() + contentWidth - halfDotWidth, y / 2, paint);

        // 通过进度（选中态）
        paint.setColor(selectedColor);
        paint.setStrokeWidth(selectedLineHeight);

        int selectedStart = getPaddingLeft() + halfDotWidth;

        int stepLen = (contentWidth - halfDotWidth * 2) / stepCount;
        // The highlight ends currentStep segments past the track start: currentStep 2 gives
        // paddingLeft + 15 + 200.
        int selectedEnd = currentStep * stepLen + selectedStart;
        canvas.drawLine(selectedStart, y / 2, selectedEnd, y / 2, paint);

    }

    /**
     * 设置当前状态
     *
     * @param step
     */
    public void setCurrentStep(int step) {
        currentStep = step;
        invalidate();
    }

    /**
     * 设置当前状态是否OK
     *
     * @param ok
     */
    public void setCurrentStepOk(boolean ok) {
        currentStepOk = ok;
        invalidate();
    }

    /**
     * 设置各步骤状态
     *
     * @param states
     */
    public void setDoneStepState(boolean... states) {
        // Copies at most doneStates.length values and ignores the rest. There is no invalidate
        // here, so new states appear on the next redraw, such as the one setCurrentStep triggers.
        for (int i = 0; i < states.length; i++) {
            if (i >= doneStates.length) {
                break;
            }
            doneStates[i] = states[i];
        }
    }
}
