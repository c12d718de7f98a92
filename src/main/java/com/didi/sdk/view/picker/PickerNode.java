/*
 * Tree node for cascade pickers, holding an item and the child nodes shown in the next column.
 * Null or empty children end the path at this level.
 */
package com.didi.sdk.view.picker;

import java.util.List;

public class PickerNode<T extends PickerItem> {
    public T value;
    public List<PickerNode<T>> children;

    public PickerNode() {

    }

    public PickerNode(T value) {
        this(value, null);
    }

    public PickerNode(T value, List<PickerNode<T>> children) {
        this.value = value;
        this.children = children;
    }
}
