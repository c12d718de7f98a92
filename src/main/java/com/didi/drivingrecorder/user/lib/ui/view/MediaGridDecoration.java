package com.didi.drivingrecorder.user.lib.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of a three-column media grid: the outer columns keep the side padding from the edges,
 * neighbouring cells are two dividers apart, rows one divider apart, and all three cells come out
 * equally wide. Rows spanning the whole width (titles) get no spacing.
 */
public class MediaGridDecoration extends RecyclerView.ItemDecoration {
    private final int divider;
    private final int padding;

    public MediaGridDecoration(Context context, int dividerDimen, int paddingDimen) {
        divider = context.getResources().getDimensionPixelSize(dividerDimen);
        padding = context.getResources().getDimensionPixelSize(paddingDimen);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
            return;
        }
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        if (lp.getSpanSize() != 1) {
            return;
        }
        // each cell gives up a third of the row's padding and dividers
        int share = (2 * padding + 4 * divider) / 3;
        int left = padding;
        for (int column = 0; column < lp.getSpanIndex(); column++) {
            left = 2 * divider - (share - left);
        }
        outRect.set(left, 0, share - left, divider * 2);
    }
}
