package com.didi.drivingrecorder.user.lib.ui.activity.citypicker.view;

/**
 * An item whose layout resource id also serves as its view type.
 */
public interface ViewTyped {

    /**
     * Must be a layout resource id, because the adapter inflates it directly.
     */
    int getViewType();
}
