package com.didi.unifylogin.country;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.didi.unifylogin.base.utils.DensityUtils;

/**
 * A country list whose current section letter stays pinned at the top while it scrolls.
 */
public class PinnedHeaderListView extends ListView {
    private final TextView pinnedHeader;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pinnedHeader = new TextView(context);
        int pad = DensityUtils.dp2px(context, 12);
        pinnedHeader.setPadding(pad, pad / 2, pad, pad / 2);
        pinnedHeader.setTypeface(Typeface.DEFAULT_BOLD);
        pinnedHeader.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        if (!(adapter instanceof CountryAdapter) || adapter.getCount() == 0) {
            return;
        }
        String title = ((CountryAdapter) adapter).getSectionTitle(getFirstVisiblePosition());
        if (title == null) {
            return;
        }
        pinnedHeader.setText(title);
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedHeader.layout(0, 0, getWidth(), pinnedHeader.getMeasuredHeight());
        pinnedHeader.draw(canvas);
    }
}
