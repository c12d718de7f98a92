package com.didi.drivingrecorder.user.lib.widget.view.slidingtablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.didi.drivingrecorder.user.lib.R;

/**
 * A row of tabs, one per page of a ViewPager, titled with the pages' titles. Tapping a tab shows
 * its page; the selected tab has the accent colour and an underline. A tab can carry a badge with
 * a count, hidden at 0.
 */
public class SlidingTabLayout extends LinearLayout implements ViewPager.OnPageChangeListener {
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private float tabPaddingDp = 20;
    private int tabWidthPx = -1;
    private int current;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorPaint.setColor(getResources().getColor(R.color.light_blue));
    }

    public void setTabPadding(float dp) {
        tabPaddingDp = dp;
    }

    public void setTabWidthPx(int px) {
        tabWidthPx = px;
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int padding = dp(tabPaddingDp);
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final int index = i;
            FrameLayout tab = new FrameLayout(getContext());
            tab.setPadding(padding, 0, padding, 0);
            TextView title = new TextView(getContext());
            title.setText(adapter.getPageTitle(i));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            title.setGravity(Gravity.CENTER);
            tab.addView(title, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            TextView badge = new TextView(getContext());
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            badge.setTextColor(getResources().getColor(R.color.white));
            badge.setGravity(Gravity.CENTER);
            badge.setMinWidth(dp(16));
            GradientDrawable dot = new GradientDrawable();
            dot.setColor(getResources().getColor(R.color.orange_nor));
            dot.setCornerRadius(dp(8));
            badge.setBackground(dot);
            badge.setVisibility(GONE);
            FrameLayout.LayoutParams badgeLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP | Gravity.END);
            badgeLp.topMargin = dp(4);
            tab.addView(badge, badgeLp);
            tab.setOnClickListener(v -> viewPager.setCurrentItem(index));
            addView(tab, tabWidthPx > 0 ? new LayoutParams(tabWidthPx, LayoutParams.MATCH_PARENT)
                    : new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        current = pager.getCurrentItem();
        updateTabs();
    }

    /** Shows count on the badge of tab index; 0 hides it. */
    public void setBadgeCount(int index, int count) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        TextView badge = (TextView) ((FrameLayout) getChildAt(index)).getChildAt(1);
        badge.setText(String.valueOf(count));
        badge.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView title = (TextView) ((FrameLayout) getChildAt(i)).getChildAt(0);
            title.setTextColor(getResources().getColor(i == current ? R.color.light_blue : R.color.text_333));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = getChildAt(current);
        if (tab != null) {
            canvas.drawRect(tab.getLeft() + tab.getWidth() / 4f, getHeight() - dp(3),
                    tab.getRight() - tab.getWidth() / 4f, getHeight(), indicatorPaint);
        }
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        updateTabs();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
