package com.didi.unifylogin.utils;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

/**
 * Keeps the bottom of a page (its button) in sight when the soft keyboard makes the page
 * shorter than the window.
 */
public class ScrollLayoutListener implements View.OnLayoutChangeListener {
    private final ScrollView scrollView;
    private final int windowHeight;

    public ScrollLayoutListener(Context context, ScrollView scrollView, int windowHeight) {
        this.scrollView = scrollView;
        this.windowHeight = windowHeight;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (oldBottom != 0 && bottom < oldBottom && bottom - top < windowHeight) {
            scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
        }
    }
}
