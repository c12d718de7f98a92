/*
 * Runs a three-column time picker built on TimePickerBase that can host caller views above and
 * below the wheels and can offer a "now" entry first. onCreate sets the calendar fields, an
 * unlabeled first column plus hour and minute labels, and digit-only input patterns for the last
 * two columns. prepareNodes trims the date tree and adds the "now" branch. calculateTime turns the
 * chosen items back into milliseconds, returning 0 for "now".
 */
package com.didi.sdk.view.picker;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.didi.sdk.base.privatelib.R;
import com.didi.sdk.util.StringUtil;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class FreeTimePicker extends TimePickerBase {

    private View topView;

    private View bottomView;

    /**
     * When true, a "now" branch is put first in the tree and getNowOffset returns 1.
     */
    protected boolean showNow;

    private FrameLayout topContainer;

    private FrameLayout bottomContainer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setOptions(new PickerOptions.Builder()
                .setCalendarFields(2, 1, 1)
                .setLabels("", getString(R.string.time_picker_hour), getString(R.string.time_picker_min))
                .setInputPatterns("", "^[0-9]*$", "^[0-9]*$")
                .build());
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.picker_free;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();

        topContainer = (FrameLayout) rootView.findViewById(R.id.time_picker_top);
        bottomContainer = (FrameLayout) rootView.findViewById(R.id.time_picker_bottom);
        // Views from setTopView and setBottomView are attached only here, so they must be set
        // before onViewReady runs to appear.
        if (topView != null) {
            topContainer.addView(topView);
        }
        if (bottomView != null) {
            bottomContainer.addView(bottomView);
        }


    }

    public void setTopView(View child) {
        this.topView = child;
    }

    public void setBottomView(View child) {
        this.bottomView = child;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the hosted views, so the same View objects can be added to a new parent when
        // the view is built again.
        topContainer.removeAllViews();
        bottomContainer.removeAllViews();
    }

    @Override
    protected int getPickerContainerId() {
        return R.id.time_picker;
    }

    @Override
    protected List<PickerNode<TextPickerItem>> prepareNodes(List<PickerNode<TextPickerItem>> roots) {
        // First day has no selectable times left: rebuild the nodes and skip it.
        if (!roots.isEmpty() && (roots.get(0).children == null || roots.get(0).children.isEmpty())) {
            // dayOffset of 1 makes calculateTime add one extra day, to match the removed first
            // entry.
            dayOffset = 1;
            setMaxOffset(dateHelper.getDayCount() + 1);
            roots = createNodes();
            roots.remove(0);
        }

        if (showNow) {
            // The "now" branch has a "--" placeholder at each lower level, so the cascade still
            // spans three columns.
            List<PickerNode<TextPickerItem>> hourNodes = Collections.singletonList(new PickerNode<>(new TextPickerItem("--")));
            List<PickerNode<TextPickerItem>> dateNodes = Collections.singletonList(new PickerNode<>(new TextPickerItem("--"), hourNodes));
            roots.add(0, new PickerNode<>(new TextPickerItem(getResources().getString(R.string.now)), dateNodes));

        }
        return roots;
    }

    @Override
    protected long calculateTime(Calendar calendar, List<TextPickerItem> selectedItems, int[] selectedIndexes) {
        // With showNow on, index 0 is the "now" entry, and 0 is returned instead of a time.
        if (showNow && selectedIndexes[0] == 0) {
            return 0;
        }

        // Shifts the calendar by the chosen day. For example, with showNow on, dayOffset 1 and
        // index 2 chosen, the shift is 2 + 1 - 1 = 2 days.
        calendar.add(Calendar.DATE, selectedIndexes[0] + dayOffset - getNowOffset());

        // Hour and minute are set only when present and numeric, so the "--" placeholders leave
        // the calendar's fields untouched.
        if (selectedItems.size() > 1 && StringUtil.isNumeric(selectedItems.get(1).getValue())) {
            calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(selectedItems.get(1).getValue()));
        }

        if (selectedItems.size() > 2 && StringUtil.isNumeric(selectedItems.get(2).getValue())) {
            calendar.set(Calendar.MINUTE, Integer.valueOf(selectedItems.get(2).getValue()));
        }

        return calendar.getTimeInMillis();
    }

    @Override
    protected int getNowOffset() {
        return showNow ? 1 : 0;
    }
}
