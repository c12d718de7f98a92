/*
 * Shows a hint layout inflated into itself and hides the whole view when its close image is
 * tapped.
 */
package com.didi.drivingrecorder.user.lib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.didi.drivingrecorder.user.lib.R;

/**
 * 无wifi时的提示view
 */

public class NoWifiHintView extends RelativeLayout {

    private View rootView = null;

    private ImageView hintDisImage;

    public NoWifiHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout and returns this view, so rootView is
        // the view itself and hiding it hides everything.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_hint, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only when the view comes from XML, which matches the single XML
        // constructor.
        hintDisImage = rootView.findViewById(R.id.hint_dis);
        hintDisImage.setOnClickListener(dismissListener);
    }

    private OnClickListener dismissListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            rootView.setVisibility(View.GONE);
        }

    };

}
