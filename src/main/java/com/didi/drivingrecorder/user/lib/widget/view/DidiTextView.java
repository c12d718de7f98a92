/*
 * A TextView with no added behavior. The one- and two-argument constructors chain to the
 * three-argument one, passing null attributes and a default style of 0.
 */
package com.didi.drivingrecorder.user.lib.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自定义 TextView
 */
public class DidiTextView extends TextView {


    public DidiTextView(Context context) {
        this(context, null);
    }

    public DidiTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DidiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
