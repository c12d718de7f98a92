/*
 * Adds divider strips to a RecyclerView. getItemOffsets reserves dividerHeight pixels below every
 * child. onDraw then paints a strip beside each child currently laid out, using the theme's
 * listDivider drawable, a solid-color Paint, or both. The shorter constructor uses only the theme
 * drawable; the longer one also sets thickness and color. The orientation passed in chooses which
 * drawing routine runs.
 */
package com.didi.drivingrecorder.user.lib.widget.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表分割线
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * This single-entry attribute array makes obtainStyledAttributes return the theme's
     * listDivider at index 0.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider;
    private Paint dividerPaint;
    private int orientation;
    private int dividerHeight = 2; //分隔线的宽高

    public DividerItemDecoration(Context context, int orientation) {
        // Any value other than the two LinearLayoutManager orientation constants is rejected with
        // IllegalArgumentException at construction.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u53c2\u6570\uff01");

        }
        this.orientation = orientation;

        // Reads the theme's divider drawable, which is null if the theme defines none; both draw
        // routines check for that. The TypedArray is recycled right after reading.
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * Chains to the first constructor, so both the theme drawable and this Paint are drawn when
     * present, with the Paint drawn on top.
     */
    public DividerItemDecoration(Context context, int orientation, int dividerHeight, int dividerColor) {
        this(context, orientation);
        this.dividerHeight = dividerHeight;

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStyle(Paint.Style.FILL);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Replaces whatever super set: in either orientation, every item gets dividerHeight pixels
        // of bottom spacing and no other offset.
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        // VERTICAL draws vertical strips to the right of children; HORIZONTAL draws horizontal
        // strips below them.
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(canvas, parent);
        } else {
            drawHorizontal(canvas, parent);
        }
    }

    //画横线, 这里的parent其实是显示在屏幕显示的这部分
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        // The strip spans the parent's padded width, starts just past the child's bottom margin
        // and is dividerHeight tall. For example, child bottom 300, margin 4 and height 2 give a
        // strip from y 304 to 306.
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + layoutParams.bottomMargin;
            int bottom = top + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (dividerPaint != null) {
                canvas.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    //画竖线, 这里的parent其实是显示在屏幕显示的这部分
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        // The strip spans the parent's padded height and sits just right of each child's right
        // margin, dividerHeight wide.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (dividerPaint != null) {
                canvas.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }
}
