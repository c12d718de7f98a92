/*
 * Runs a wheel picker whose columns are either fixed lists or built by ColumnProvider filters,
 * where each column's list comes from the items chosen in the columns before it. Before the view
 * exists, selections are checked against the lists and written into the shared selectedIndexes, or
 * kept as pending when no data is present. onViewReady builds one wheel per column, replays the
 * stored selections and fills the wheels. After that, turning a wheel stores its index, resets
 * deeper wheels in filter mode and reports the change.
 */
package com.didi.sdk.view.picker;

import android.view.LayoutInflater;

import com.didi.sdk.base.privatelib.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

abstract class MultiColumnPicker<T extends PickerItem> extends WheelPickerBase<T> {
    /**
     * Fixed item list for each column, used when columnFilters is null.
     */
    private List<List<T>> columns;
    /**
     * When set, takes priority over columns: provider i builds column i's items from the items
     * chosen in columns 0 to i-1.
     */
    private ColumnProvider<T>[] columnFilters;

    @Override
    protected void onViewReady() {
        super.onViewReady();
        buildWheels();
        viewReady = true;
    }

    protected void buildWheels() {
        // Does nothing until there is data and the root view exists.
        if ((columns == null && columnFilters == null) || rootView == null) return;

        wheelViews = new NumberPickerView[columnCount];

        for (int i = 0; i < columnCount; i++) {
            wheelViews[i] = (NumberPickerView) LayoutInflater.from(getContext())
                    .inflate(R.layout.picker_wheel, wheelContainer, false);
            wheelContainer.addView(wheelViews[i]);
            final int columnIndex = i;
            wheelViews[i].setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                    if (!isAdded()) return;

                    // The index is stored first, so refreshWheelsFrom builds deeper lists from the
                    // new parent. The selection is reported only after that.
                    selectedIndexes[columnIndex] = newVal;
                    refreshWheelsFrom(columnIndex + 1);
                    onSelectionChanged(getSelectedItems(), getSelectedIndexes());
                    if (notifyOnChange) notifyValueChanged();
                }
            });
        }

        // Later calls overwrite the columns they match, so pending values and the initial index
        // pair win over initial and restored items.
        setSelectedItems(restoredItems);

        setSelectedItems(initialItems);

        if (!viewReady) {
            setSelectedItems(pendingItems);
            setSelectedIndexes(pendingIndexes);
            setSelectedIndexes(initialIndex, secondIndex);
        }
        updateWheelValues();
    }

    public void setSelectedItems(T... items) {
        if (viewReady) return;

        if (columns == null && columnFilters == null) {
            pendingItems = items;
            return;
        }
        if (items == null) return;

        List<T> parentItems = new ArrayList<>();
        for (int i = 0; i < Math.min(items.length, columnCount); i++) {
            T item = items[i];
            int index = -1;

            // In filter mode, each item is looked up by text in the list built from the parents
            // chosen so far. A miss makes the method return, leaving this column and deeper ones
            // unchanged.
            if (columnFilters != null) {
                List<T> filteredItems = columnFilters[i].itemsFor(parentItems);
                // An empty or null provider result stops the walk.
                if (filteredItems == null || filteredItems.isEmpty()) return;

                index = indexOfItem(filteredItems, item);
                T actualItem = index >= 0 ? filteredItems.get(index) : filteredItems.get(0);
                parentItems.add(actualItem);
            } else {
                // Fixed mode uses List.indexOf, which relies on the items' equals, unlike the text
                // match in filter mode.
                index =  columns.get(i).indexOf(item);
            }

            if (index < 0) return;
            selectedIndexes[i] = index;
        }
    }

    public void setSelectedIndexes(int... indexes) {
        if (viewReady) return;

        if (columns == null && columnFilters == null) {
            pendingIndexes = indexes;
            return;
        }
        if (indexes == null) return;

        List<T> parentItems = new ArrayList<>();
        for (int i = 0; i < Math.min(indexes.length, columnCount); i++) {
            if (columnFilters != null) {
               List<T> filteredItems = columnFilters[i].itemsFor(parentItems);
               if (filteredItems != null && indexes[i] >= 0 && indexes[i] < filteredItems.size()) {
                   // A changed index sets all deeper indexes to 0, because their lists depend on
                   // this choice.
                   if (selectedIndexes[i] != indexes[i]) Arrays.fill(selectedIndexes, i + 1, selectedIndexes.length, 0);
                   selectedIndexes[i] = indexes[i];
                   parentItems.add(filteredItems.get(indexes[i]));
               } else {
                   return;
               }
            } else if (indexes[i] >= 0 && indexes[i] < columns.get(i).size()) {
                // In fixed mode, an index outside the column's size stops the walk and keeps the
                // earlier columns.
                selectedIndexes[i] = indexes[i];
            } else {
                return;
            }
        }
    }

    private void updateWheelValues() {
        List<T> parentItems = new ArrayList<>();

        // Fills the wheels in order, feeding each chosen item to the next provider. For example,
        // column 1's list is itemsFor([item chosen in column 0]). Items and indexes are reported
        // at the end.
        for (int i = 0; i < columnCount; i++) {
            List<T> items = columnFilters != null ? columnFilters[i].itemsFor(parentItems) : columns.get(i);
            T item = items.get(selectedIndexes[i]);
            parentItems.add(item);

            wheelViews[i].setDisplayedValues(toDisplayStrings(items));
            wheelViews[i].setValue(selectedIndexes[i]);
        }

        onSelectionChanged(parentItems, selectedIndexes);
    }

    // Resets every column from columnIndex on to its first item, based on the columns before it.
    private void refreshWheelsFrom(int columnIndex) {
        // In fixed mode nothing changes, since the column lists do not depend on earlier choices.
        if (columnFilters != null) {
            List<T> parentItems = new ArrayList<>();
            // Rebuilds the parent chain up to columnIndex from the current indexes. After column 0
            // changes, for example, columns 1 onward go to index 0 with fresh lists.
            for (int i = 0; i < columnIndex; i++) {
                List<T> items = columnFilters[i].itemsFor(parentItems);
                T item = items.get(selectedIndexes[i]);
                parentItems.add(item);
            }

            for (int i = columnIndex; i < columnCount; i++) {
                selectedIndexes[i] = 0;
                List<T> newItems = columnFilters[i].itemsFor(parentItems);

                wheelViews[i].setDisplayedValues(toDisplayStrings(newItems));
                wheelViews[i].setValue(selectedIndexes[i]);

                T item = newItems.get(selectedIndexes[i]);
                parentItems.add(item);
            }
        }
    }

    @Override
    protected List<T> getSelectedItems() {
        List<T> selectedItems = new ArrayList<>();
        for (int i = 0; i < columnCount; i++) {
            // In filter mode, the list being built also serves as the parent list for the next
            // provider.
            List<T> items = columnFilters != null ? columnFilters[i].itemsFor(selectedItems) : columns.get(i);
            selectedItems.add(items.get(selectedIndexes[i]));
        }
        return selectedItems;
    }

    @Override
    protected int[] getSelectedIndexes() {
        // Returns the shared array itself, so a caller that writes to it changes the picker's
        // selection.
        return selectedIndexes;
    }

    private String[] toDisplayStrings(List<T> items) {
        String[] items2 = new String[items.size()];
        for (int j = 0; j < items.size(); j++) {
            items2[j] = items.get(j).getValue();
        }
        return items2;
    }

    /**
     * Matches by getValue() text and returns the first hit, or -1.
     */
    private int indexOfItem(List<T> array, T t) {
        for (int i = 0; i < array.size(); i++) {
            T item = array.get(i);
            if (item.getValue().equals(t.getValue())) return i;
        }
        return -1;
    }
}
