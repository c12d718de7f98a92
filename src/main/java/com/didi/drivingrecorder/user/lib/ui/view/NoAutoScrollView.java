/*
 * A ScrollView that ignores requests to scroll a child rectangle into view, such as those made
 * when a child gains focus, for 500 ms after construction. Each constructor posts a delayed task
 * that clears the block flag. After that the normal ScrollView behaviour applies.
 */
package com.didi.drivingrecorder.user.lib.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动条组件
 */
public class NoAutoScrollView extends ScrollView {

    // 禁止自动滚动的延时
    private final long scrollLockDelayMillis = 500;
    // 禁止滚动 flag
    private boolean autoScrollBlocked = true;

    public NoAutoScrollView(Context context) {
        super(context);
        scheduleScrollUnblock();
    }

    public NoAutoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scheduleScrollUnblock();
    }

    public NoAutoScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scheduleScrollUnblock();
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Returning a zero delta means the view does not move to bring the requested rectangle on
        // screen while the block is active.
        if (autoScrollBlocked) {
            return 0;
        }
        return super.computeScrollDeltaToGetChildRectOnScreen(rect);
    }

    /**
     * 延时清除禁止自动滚动标记
     */
    private void scheduleScrollUnblock() {
        // A Handler made without a Looper binds to the constructing thread's looper, so the view
        // must be created on a thread that has one, such as the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                autoScrollBlocked = false;
            }
        }, scrollLockDelayMillis);
    }

}
