/*
 * Linear layout manager whose vertical scrolling can be switched off at runtime.
 */
package com.didi.drivingrecorder.user.lib.ui.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class CustomLinearLayoutManager extends LinearLayoutManager {

    private boolean scrollEnabled = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        // The flag can only disable scrolling; it never enables it where the base layout refuses.
        return scrollEnabled && super.canScrollVertically();
    }
}
