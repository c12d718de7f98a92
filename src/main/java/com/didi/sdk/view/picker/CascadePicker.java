/*
 * Runs a wheel picker whose columns come from a tree of PickerNode, where each column lists the
 * children of the node selected in the column before it. setRootNodes fixes the tree once, sets
 * columnCount to the tree depth and sizes the shared selectedIndexes to match. Before the view
 * exists, a selection is stored as pending when there is no tree yet, or walked down the tree into
 * selectedIndexes. buildWheels creates one wheel per column, replays the stored selections and
 * renders them. Turning a wheel goes through selectItem, which tries to keep each deeper column's
 * item and then renders again.
 */
package com.didi.sdk.view.picker;

import android.view.LayoutInflater;

import com.didi.sdk.base.privatelib.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

abstract class CascadePicker<T extends PickerItem> extends WheelPickerBase<T> {
    /**
     * Root level of the selection tree. It stays null until setRootNodes receives a non-null list.
     */
    private List<PickerNode<T>> rootNodes;

    @Override
    protected void onViewReady() {
        super.onViewReady();
        buildWheels();
        // Set only after buildWheels, so the selection replay inside it still runs. From here on,
        // setSelectedItems and setSelectedIndexes return at once.
        viewReady = true;
    }

    public void setRootNodes(List<PickerNode<T>> rootNodes) {
        // Only the first non-null tree is taken and later calls are ignored, so columnCount and
        // the length of selectedIndexes stay matched to that tree.
        if (this.rootNodes == null && rootNodes != null) {
            computeColumnCount(rootNodes);
            this.rootNodes = rootNodes;
            selectedIndexes = new int[columnCount];
        }
    }

    protected int getWheelLayoutRes() {
        return R.layout.picker_wheel;
    }

    private void buildWheels() {
        // Without a tree, no wheels are created.
        if (rootNodes == null) return;

        wheelViews = new NumberPickerView[columnCount];

        for (int i = 0; i < columnCount; i++) {
            wheelViews[i] = (NumberPickerView) LayoutInflater.from(getContext())
                    .inflate(getWheelLayoutRes(), wheelContainer, false);
            wheelContainer.addView(wheelViews[i]);
            final int columnIndex = i;
            wheelViews[i].setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                    // Drops callbacks that arrive while isAdded() is false.
                    if (!isAdded()) return;

                    selectItem(columnIndex, newVal);
                    if (notifyOnChange) notifyValueChanged();
                }
            });
        }

        // Each later call overwrites the columns it matches, so later sources win: restored items,
        // then initial items, then pending items, pending indexes and the initialIndex/secondIndex
        // pair. A call that stops early leaves the remaining columns as they were.
        setSelectedItems(restoredItems);

        setSelectedItems(initialItems);

        if (!viewReady) {
            setSelectedItems(pendingItems);
            setSelectedIndexes(pendingIndexes);
            setSelectedIndexes(initialIndex, secondIndex);
        }

        // Builds the item lists along the current selection path and pushes them into the wheels.
        // Wheels deeper than the path reaches are hidden.
        List<Column<T>> columns = getCurrentColumns();
        applyColumns(columns);
    }

    public void setSelectedItems(T... items) {
        // Has no effect once onViewReady has finished.
        if (viewReady) return;

        List<PickerNode<T>> nodes = this.rootNodes;

        // With no tree yet, the items are kept in pendingItems for buildWheels to replay.
        if (nodes == null) {
            pendingItems = items;
            return;
        }
        if (items == null) return;

        // Walks down the tree, matching each item by getValue() at its level. For example, with
        // items (A, B1) and A at index 2, this sets selectedIndexes[0] = 2 and then searches A's
        // children for B1. A miss returns, leaving that column and deeper ones unchanged.
        for (int i = 0; i < Math.min(columnCount, items.length); i++) {
            if (nodes == null || nodes.isEmpty()) break;
            int index = findItemIndex(nodes, items[i]);
            if (index < 0) return;
            selectedIndexes[i] = index;
            nodes = nodes.get(index).children;
        }
    }

    public void setSelectedIndexes(int... indexes) {
        if (viewReady) return;

        List<PickerNode<T>> nodes = this.rootNodes;

        if (nodes == null) {
            pendingIndexes = indexes;
            return;
        }
        if (indexes == null) return;

        for (int i = 0; i < Math.min(columnCount, indexes.length); i++) {
            if (nodes == null || nodes.isEmpty()) break;

            // An out-of-range index ends the walk, and the earlier columns keep their new values.
            if (indexes[i] >= 0 && indexes[i] < nodes.size()) {
                // Changing a column resets every deeper index to 0, because the old deeper indexes
                // pointed into a different subtree.
                if (selectedIndexes[i] != indexes[i]) Arrays.fill(selectedIndexes, i + 1, selectedIndexes.length, 0);
                selectedIndexes[i] = indexes[i];
            } else {
                break;
            }
            nodes = nodes.get(indexes[i]).children;
        }
    }

    @Override
    protected List<T> getSelectedItems() {
        // Reads the item at selectedIndexes[i] in each column along the path. The path stops where
        // a node has no children, so the list can be shorter than columnCount.
        List<Column<T>> columns = getCurrentColumns();
        List<T> selectedItems = new ArrayList<>();
        for (int i = 0; i < columns.size(); i++) {
            selectedItems.add(columns.get(i).items.get(selectedIndexes[i]));
        }
        return selectedItems;
    }

    @Override
    protected int[] getSelectedIndexes() {
        List<Column<T>> columns = getCurrentColumns();
        // Builds a new array sized to the columns present on the path, rather than returning the
        // shared selectedIndexes.
        int[] selectedIndexes = new int[columns.size()];
        for (int i = 0; i < columns.size(); i++) {
            selectedIndexes[i] = columns.get(i).selectedIndex;
        }
        return selectedIndexes;
    }

    // Returns the items of the given column, or of the last existing column before it.
    protected List<T> getColumnItems(int columnIndex) {
        // For example, with 3 columns on the path and columnIndex 5, the loop ends holding column
        // 2, so column 2's items are returned. With no columns, a new empty list is returned.
        List<Column<T>> columns = getCurrentColumns();
        Column<T> column = null;
        for (int i = 0; i <= columnIndex; i++) {
            if (i < columns.size()) {
                column = columns.get(i);
            }
        }
        return column != null ? column.items : new ArrayList<T>();
    }

    private void computeColumnCount(List<PickerNode<T>> nodes) {
        computeColumnCountFrom(nodes, 0);
    }

    // Column count becomes the depth of the deepest branch of the node tree.
    private void computeColumnCountFrom(List<PickerNode<T>> nodes, int level) {
        // Reaching a leaf level raises columnCount to at least the current depth. For example,
        // roots A (child B (child C)) and D reach depths 3 and 1, so columnCount becomes at least
        // 3.
        if (nodes == null || nodes.isEmpty()) {
            columnCount = level > columnCount ? level : columnCount;
            return;
        }
        level++;
        for (PickerNode<T> node : nodes) {
            // Null nodes are rejected here, before the node's children are read.
            if (node == null) {
                throw new IllegalArgumentException();
            }
            computeColumnCountFrom(node.children, level);
        }
    }

    private List<Column<T>> getCurrentColumns() {
        return buildColumns(selectedIndexes);
    }

    /**
     * Follows indexes down the tree and makes one Column per level, holding every sibling's value
     * and the chosen index. An index past the end of its level still produces that column but ends
     * the path, so the next level adds nothing.
     */
    private List<Column<T>> buildColumns(int[] indexes) {
        List<Column<T>> columns = new ArrayList<>();
        List<PickerNode<T>> nodes = this.rootNodes;

        for (int i = 0; i < Math.min(columnCount, indexes.length); i++) {
            if (nodes == null || nodes.isEmpty()) break;
            int selectedIndex = indexes[i];

            List<T> items = new ArrayList<>();
            for (PickerNode<T> node : nodes) {
                items.add(node.value);
            }

            Column<T> column = new Column<>();
            column.items = items;
            column.selectedIndex = selectedIndex;
            columns.add(column);

            if (selectedIndex < nodes.size()) {
                nodes = nodes.get(selectedIndex).children;
            } else {
                nodes = null;
            }
        }
        return columns;
    }

    private void applyColumns(List<Column<T>> columns) {
        List<T> selectedItems = new ArrayList<>();
        int[] selectedIndexes = new int[columns.size()];
        // Loops over every wheel, not just the built columns, so wheels beyond the current path
        // get hidden.
        for (int i = 0; i < columnCount; i++) {
            if (i < columns.size()) {
                wheelViews[i].setDisplayedValuesWithDescriptions(columns.get(i).getTextArray(), columns.get(i).getDescriptionArray());
                wheelViews[i].setValue(columns.get(i).selectedIndex);
                wheelViews[i].show();
                selectedItems.add(columns.get(i).items.get(columns.get(i).selectedIndex));
                selectedIndexes[i] = columns.get(i).selectedIndex;
            } else {
                wheelViews[i].hide();
            }

        }

        // Reports the visible selection, with one entry per shown column.
        onSelectionChanged(selectedItems, selectedIndexes);
    }

    protected void selectItem(int column, int index) {
        List<Column<T>> columns = getCurrentColumns();
        // Requests for a column or index outside the current lists are ignored.
        if (column < 0 || column >= columns.size() || index < 0 || index >= columns.get(column).items.size()) return;

        selectedIndexes[column] = index;
        boolean error = false;
        // For each deeper column, rebuilds the path down to column i under the new parent and
        // looks up the previously shown item by text. For example, if the hour wheel showed 10 and
        // the new date also lists 10, hour stays on 10. The first column that fails, and every
        // column after it, goes to index 0.
        for (int i = column+1; i < columnCount; i++) {
            if (!error) {
                // trying to maintain selected items.
                if (columns.size() > i) {
                    T newColumnSelectedItem = columns.get(i).items.get(selectedIndexes[i]);
                    int[] tempIndexes = new int[i+1];
                    System.arraycopy(selectedIndexes, 0, tempIndexes, 0, tempIndexes.length);
                    List<Column<T>> tempColumns = buildColumns(tempIndexes);
                    // The size check confirms the new path reaches column i before
                    // tempColumns.get(i) is read.
                    if (tempColumns.size() == tempIndexes.length) {
                        int newIndex = tempColumns.get(i).indexOf2(newColumnSelectedItem);
                        if (newIndex >= 0) {
                            selectedIndexes[i] = newIndex;
                            continue;
                        }
                    }
                }
                error = true;
            }


            selectedIndexes[i] = 0;
        }

        applyColumns(buildColumns(selectedIndexes));
    }

    /**
     * Matches by getValue() text rather than equals. It returns the first match, or -1 for a null
     * list.
     */
    private int findItemIndex(List<PickerNode<T>> nodes, T item) {
        if (nodes != null) {
            for (int i = 0; i < nodes.size(); i++) {
                PickerNode<T> node = nodes.get(i);
                if (node.value.getValue().equals(item.getValue())) return i;
            }
        }
        return -1;
    }

    /**
     * Content of one wheel: the sibling items at one tree level and the index chosen among them.
     */
    private static class Column<T extends PickerItem> {
        List<T> items;
        int selectedIndex;

        List<String> getTexts() {
            List<String> texts = new ArrayList<>();
            for (PickerItem item : items) {
                texts.add(item.getValue());
            }
            return texts;
        }

        List<String> getDescriptions() {
            List<String> descriptions = new ArrayList<>();
            for (PickerItem item : items) {
                descriptions.add(item.getDescription());
            }
            return descriptions;
        }

        String[] getTextArray() {
            return getTexts().toArray(new String[0]);
        }

        String[] getDescriptionArray() {
            return getDescriptions().toArray(new String[0]);
        }

        /**
         * Returns the position of the first item whose text equals item's text, or -1.
         */
        int indexOf2(T item) {
            return getTexts().indexOf(item.getValue());
        }
    }
}
