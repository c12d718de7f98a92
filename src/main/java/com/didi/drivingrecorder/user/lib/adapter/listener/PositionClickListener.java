package com.didi.drivingrecorder.user.lib.adapter.listener;

import android.view.View;

/**
 * Click listener of a binding class: hands each click back to the binding with the id the binding
 * gave this listener, so one callback serves several views.
 */
public class PositionClickListener implements View.OnClickListener {

    public interface ItemClickListener {
        void _internalCallbackOnItemClick(int sourceId, View view);
    }

    private final ItemClickListener listener;
    private final int sourceId;

    public PositionClickListener(ItemClickListener listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View v) {
        listener._internalCallbackOnItemClick(sourceId, v);
    }
}
