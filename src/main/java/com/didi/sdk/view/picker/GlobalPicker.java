/*
 * Shows a cascade picker in the picker_local_global layout using the alternate header style every
 * time: the title bar is hidden, and the second bar with its own confirm button is shown. Both
 * confirm controls report the current selection through notifyValueChanged and then dismiss. The
 * close icon and the title bar's left action dismiss without reporting. The base class's wheel
 * container is placed in the time_picker frame.
 */
package com.didi.sdk.view.picker;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.didi.sdk.base.privatelib.R;
import com.didi.sdk.view.titlebar.CommonPopupTitleBar;

public class GlobalPicker<T extends PickerItem> extends CascadePicker<T> {

    private CommonPopupTitleBar titleBar;
    private CharSequence title;
    private String message;

    @Override
    protected int getLayoutRes() {
        return R.layout.picker_local_global;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        // Runs after super.onViewReady, which has already built the wheels inside wheelContainer,
        // so they are in place when the container is added.
        initViews(rootView);
    }

    private void initViews(View view){
        titleBar = (CommonPopupTitleBar) view.findViewById(R.id.title_bar);
        TextView tvTilte2 = (TextView) view.findViewById(R.id.title_bar2);
        view.findViewById(R.id.rl_root);
        final View bar2 = view.findViewById(R.id.containertitle_bar);
        // The title goes to both headers so it shows in either style, while the message is set
        // only on the title bar.
        if(title != null) {
            titleBar.setTitle(title.toString());
            tvTilte2.setText(title.toString());
        }
        if(!TextUtils.isEmpty(message)) {
            titleBar.setMessage(message);
        }

        titleBar.setRight(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAndDismiss();
            }
        });
        TextView confirm = (TextView) view.findViewById(R.id.tv_confirm2);
        view.findViewById(R.id.imageClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        titleBar.setVisibility(View.GONE);
        confirm.setVisibility(View.VISIBLE);
        bar2.setVisibility(View.VISIBLE);
        view.findViewById(R.id.tv_confirm2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmAndDismiss();
            }
        });
        titleBar.setLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ((FrameLayout)view.findViewById(R.id.time_picker)).addView(wheelContainer);
    }

    /**
     * Reports first and then dismisses, so listeners get the selection before the picker closes.
     */
    private void confirmAndDismiss() {
        notifyValueChanged();
        dismiss();
    }

}
