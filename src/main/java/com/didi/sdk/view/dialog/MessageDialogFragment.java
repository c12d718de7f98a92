package com.didi.sdk.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.didi.drivingrecorder.user.lib.R;

/**
 * A dialog that shows one message, with a progress spinner beside it when asked.
 */
public class MessageDialogFragment extends DialogFragment {
    private String message;
    private boolean showProgress;

    public void setMessage(String message, boolean showProgress) {
        this.message = message;
        this.showProgress = showProgress;
        if (getView() != null) {
            bind(getView());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_loading, container, false);
        bind(view);
        return view;
    }

    private void bind(View view) {
        ((TextView) view.findViewById(R.id.tv_loading)).setText(message);
        view.findViewById(R.id.pb_loading).setVisibility(showProgress ? View.VISIBLE : View.GONE);
    }
}
