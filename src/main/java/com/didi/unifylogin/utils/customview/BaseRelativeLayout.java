/*
 * Abstract RelativeLayout that passes each of the three standard view constructors straight to its
 * parent and declares TopInfoProvider, leaving that interface's requirements to concrete
 * subclasses.
 */
package com.didi.unifylogin.utils.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class BaseRelativeLayout extends RelativeLayout implements TopInfoProvider {

    public BaseRelativeLayout(Context context) {
        super(context);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
