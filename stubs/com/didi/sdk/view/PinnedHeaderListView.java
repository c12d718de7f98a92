/*
 * Stand-in for the maker's UI library PinnedHeaderListView: a ListView that keeps the heading of
 * the section at its top pinned over the rows, pushed up by the next section's first row. The
 * adapter says per position whether the header is gone (0), shown (1) or being pushed up (2),
 * and fills the header view (a TextView with id search_city_pinned_header) itself.
 */
package com.didi.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.didi.drivingrecorder.user.lib.R;

public class PinnedHeaderListView extends ListView {

    public interface PinnedHeaderAdapter {
        int PINNED_HEADER_GONE = 0;
        int PINNED_HEADER_VISIBLE = 1;
        int PINNED_HEADER_PUSHED_UP = 2;

        int getPinnedHeaderState(int position);

        void configurePinnedHeader(View header, int position, int alpha);
    }

    private PinnedHeaderAdapter pinnedAdapter;
    private View headerView;
    private boolean headerVisible;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * pinned true installs the pinned header when the adapter is a PinnedHeaderAdapter.
     */
    public void setAdapter(ListAdapter adapter, boolean pinned) {
        super.setAdapter(adapter);
        pinnedAdapter = pinned && adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
        if (pinnedAdapter != null && headerView == null) {
            TextView header = new TextView(getContext());
            header.setId(R.id.search_city_pinned_header);
            header.setBackgroundColor(Color.parseColor("#F3F4F8"));
            header.setTextColor(Color.parseColor("#666666"));
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            header.setPadding(pad, pad / 2, pad, pad / 2);
            header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            headerView = header;
            requestLayout();
        }
        if (adapter instanceof OnScrollListener) {
            setOnScrollListener((OnScrollListener) adapter);
        }
    }

    public void configureHeaderView(int position) {
        if (headerView == null || pinnedAdapter == null) {
            return;
        }
        switch (pinnedAdapter.getPinnedHeaderState(position)) {
            case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
                pinnedAdapter.configurePinnedHeader(headerView, position, 255);
                measureHeader();
                headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
                headerVisible = true;
                break;
            case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
                pinnedAdapter.configurePinnedHeader(headerView, position, 255);
                measureHeader();
                View first = getChildAt(0);
                int height = headerView.getMeasuredHeight();
                int y = first != null && first.getBottom() < height ? first.getBottom() - height : 0;
                headerView.layout(0, y, headerView.getMeasuredWidth(), y + height);
                headerVisible = true;
                break;
            default:
                headerVisible = false;
                break;
        }
        invalidate();
    }

    private void measureHeader() {
        headerView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            canvas.save();
            canvas.translate(0, headerView.getTop());
            headerView.draw(canvas);
            canvas.restore();
        }
    }
}
