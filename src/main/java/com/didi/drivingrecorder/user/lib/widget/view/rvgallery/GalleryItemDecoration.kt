/*
 * Adds margins around each item of a RecyclerView list in a gallery layout. The first item in
 * layout order gets startOffset on its leading side, the last gets endOffset on its trailing side,
 * and every side between items gets normalOffset. The orientation and reverseLayout flags choose
 * which sides of the rect are leading and trailing.
 */
package com.didi.drivingrecorder.user.lib.widget.view.rvgallery

import android.graphics.Rect
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * <p>Description: (画廊样式，控制item左右边距)
 */

class GalleryItemDecoration(
    private val startOffset: Int,
    private val endOffset: Int,
    private val normalOffset: Int,
    private val orientation: Int,
    private val reverseLayout: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val manager = parent.layoutManager!!
        val lp =
            view.layoutParams as RecyclerView.LayoutParams
        // Can be -1 while the view has no layout position; the item then gets no offsets.
        val itemPosition = lp.viewLayoutPosition
        val itemCount = manager.itemCount
        if (itemPosition == -1 || itemCount == 0) {
            return
        }
        // Any orientation value other than HORIZONTAL is treated as vertical.
        if (orientation == LinearLayout.HORIZONTAL) {
            // Example, horizontal and not reversed, with start 40 and normal 8: the first item
            // gets left 40 and right 8. Two middle neighbours each add 8, so they sit 16 apart.
            if (itemPosition == 0) {
                // In reverse layout, position 0 is drawn at the right end, so the start offset
                // moves to the right side.
                if (!reverseLayout) {
                    outRect.left = startOffset
                    outRect.right = normalOffset
                } else {
                    outRect.right = startOffset
                    outRect.left = normalOffset
                }
            }
            else if (itemPosition == itemCount - 1) {
                if (!reverseLayout) {
                    outRect.right = endOffset
                    outRect.left = normalOffset
                } else {
                    outRect.left = endOffset
                    outRect.right = normalOffset
                }
            }
            else {
                // Each inner item gets the same offset on both sides.
                outRect.right = normalOffset
                outRect.left = normalOffset
            }
        } else {
            if (itemPosition == 0) {
                if (!reverseLayout) {
                    outRect.top = startOffset
                    outRect.bottom = normalOffset
                } else {
                    outRect.bottom = startOffset
                    outRect.top = normalOffset
                }
            }
            else if (itemPosition == itemCount - 1) {
                if (!reverseLayout) {
                    outRect.bottom = endOffset
                    outRect.top = normalOffset
                } else {
                    outRect.top = endOffset
                    outRect.bottom = normalOffset
                }
            }
            else {
                outRect.bottom = normalOffset
                outRect.top = normalOffset
            }
        }
    }
}
