package com.didi.sdk.view.picker;

/**
 * One choice of a picker column: its value and an optional description.
 */
public interface PickerItem {
    String getValue();

    String getDescription();
}
