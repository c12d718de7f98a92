package com.didi.drivingrecorder.user.lib.widget.view.slidingtablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.drivingrecorder.user.lib.widget.view.slidingtablayout.listener.TabSelectListener;
import com.didi.drivingrecorder.user.lib.widget.view.slidingtablayout.tab.TabEntity;

import java.util.ArrayList;

/**
 * A row of equal tabs without a pager. Tapping a tab selects it and tells the listener; the
 * selected tab is drawn in the select colour, on a block behind it when the indicator is centred
 * vertically, otherwise with a line under it. A disabled layout ignores taps.
 */
public class CommonTabLayout extends LinearLayout {
    private final ArrayList<TextView> tabViews = new ArrayList<>();
    private TabSelectListener listener;
    private int currentTab;
    private int indicatorGravity = Gravity.BOTTOM;
    private int textSelectColor = Color.WHITE;
    private int textUnselectColor = Color.GRAY;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setIndicatorGravity(int gravity) {
        indicatorGravity = gravity;
        updateTabs();
    }

    public void setTabData(ArrayList<? extends TabEntity> tabs) {
        removeAllViews();
        tabViews.clear();
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabs.get(i).getTabTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabViews.add(tab);
        }
        updateTabs();
    }

    public void setTextSelectColor(int color) {
        textSelectColor = color;
        updateTabs();
    }

    /** Selects a tab without telling the listener. */
    public void setCurrentTab(int position) {
        currentTab = position;
        updateTabs();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setOnTabSelectListener(TabSelectListener listener) {
        this.listener = listener;
    }

    private void onTabClick(int position) {
        if (!isEnabled()) {
            return;
        }
        if (position == currentTab) {
            if (listener != null) {
                listener.onTabReselect(position);
            }
            return;
        }
        setCurrentTab(position);
        if (listener != null) {
            listener.onTabSelect(position);
        }
    }

    private void updateTabs() {
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < tabViews.size(); i++) {
            TextView tab = tabViews.get(i);
            boolean selected = i == currentTab;
            tab.setSelected(selected);
            tab.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            Drawable indicator = null;
            if (selected && indicatorGravity == Gravity.CENTER_VERTICAL) {
                GradientDrawable block = new GradientDrawable();
                block.setColor(textSelectColor);
                block.setCornerRadius(4 * density);
                indicator = block;
                tab.setTextColor(Color.WHITE);
            } else {
                tab.setTextColor(selected ? textSelectColor : textUnselectColor);
                if (selected) {
                    GradientDrawable line = new GradientDrawable();
                    line.setColor(textSelectColor);
                    LayerDrawable under = new LayerDrawable(new Drawable[]{line});
                    under.setLayerGravity(0, Gravity.BOTTOM);
                    under.setLayerHeight(0, (int) (2 * density));
                    indicator = under;
                }
            }
            tab.setBackground(indicator);
        }
    }
}
