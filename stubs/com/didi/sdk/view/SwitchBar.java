/*
 * Stand-in for the maker's UI library SwitchBar (an on/off switch that reports its changes to an
 * OnChangedListener): here a platform Switch that does the same.
 */
package com.didi.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchBar extends Switch {

    public interface OnChangedListener {
        void onChanged(SwitchBar switchBar, boolean checked);
    }

    public SwitchBar(Context context) {
        super(context);
    }

    public SwitchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChangedListener(final OnChangedListener listener) {
        setOnCheckedChangeListener(listener == null ? null
                : (button, checked) -> listener.onChanged(SwitchBar.this, checked));
    }
}
