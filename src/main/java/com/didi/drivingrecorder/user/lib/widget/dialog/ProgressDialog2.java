package com.didi.drivingrecorder.user.lib.widget.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.didi.drivingrecorder.user.lib.R;

/**
 * A non-cancelable loading dialog with an optional message.
 */
public class ProgressDialog2 extends DialogFragment {
    private String message;

    public ProgressDialog2() {
        setCancelable(false);
    }

    public void setMessage(String message) {
        this.message = message;
        View view = getView();
        if (view != null) {
            bindMessage(view);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_loading, container, false);
        bindMessage(view);
        return view;
    }

    private void bindMessage(View view) {
        TextView text = view.findViewById(R.id.tv_loading);
        text.setText(message);
        text.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
