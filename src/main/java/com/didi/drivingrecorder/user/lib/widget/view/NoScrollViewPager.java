/*
 * ViewPager that ignores user touches: the constructor sets a flag that makes both touch handlers
 * return false, so pages change only through code.
 */
package com.didi.drivingrecorder.user.lib.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * @Description: 定义一个不能手动滑动的ViewPager
 */
public class NoScrollViewPager extends ViewPager {
    private boolean scrollDisabled;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scrollDisabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.scrollDisabled) return false;
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false keeps child views receiving touches instead of the pager taking over
        // drags.
        if (this.scrollDisabled) return false;
        return super.onInterceptTouchEvent(ev);
    }
}
