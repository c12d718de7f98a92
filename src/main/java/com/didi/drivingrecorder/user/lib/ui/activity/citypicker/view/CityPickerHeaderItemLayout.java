/*
 * Header block of the city picker, with a title and up to six clickable city slots, each a text
 * label with an optional icon. Every constructor inflates the content into this layout, but child
 * views are resolved only in onFinishInflate, which runs when this view is itself inflated from
 * XML. Before that, setTitle only stores the title and setData only stores the list. setData shows
 * one slot per item and reveals the second row holder when there are more than three items. Clicks
 * on a slot's text go to the registered HeaderItemClickListener with that item.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.citypicker.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.dr.util.CollectionUtil;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.ui.activity.citypicker.model.CityNameItem;

import java.util.List;

public class CityPickerHeaderItemLayout extends LinearLayout {
    private TextView titleView;
    private View parentView1;
    private View parentView2;
    private View[] itemViews;
    private TextView[] itemTexts;
    private ImageView[] itemIcons;
    private List<CityNameItem> items;
    private HeaderItemClickListener itemClickListener;
    private String title;

    public CityPickerHeaderItemLayout(Context context) {
        super(context);
        init();
    }

    public CityPickerHeaderItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // There are six fixed slots, and each item indexes these arrays by its list position, so
        // setData takes at most six items.
        itemViews = new View[6];
        itemTexts = new TextView[6];
        itemIcons = new ImageView[6];
        LayoutInflater.from(getContext()).inflate(R.layout.v_city_picker_view_header_item, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    private void findViews() {
        titleView = findViewById(R.id.city_picker_header_item_title);
        // Applies a title that was set before the views were found.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        parentView1 = findViewById(R.id.city_picker_header_item_parent1);
        parentView2 = findViewById(R.id.city_picker_header_item_parent2);
        itemViews[0] = findViewById(R.id.city_picker_header_item_view1);
        itemViews[1] = findViewById(R.id.city_picker_header_item_view2);
        itemViews[2] = findViewById(R.id.city_picker_header_item_view3);
        itemViews[3] = findViewById(R.id.city_picker_header_item_view4);
        itemViews[4] = findViewById(R.id.city_picker_header_item_view5);
        itemViews[5] = findViewById(R.id.city_picker_header_item_view6);
        itemTexts[0] = findViewById(R.id.city_picker_header_item_view1_txt);
        itemTexts[1] = findViewById(R.id.city_picker_header_item_view2_txt);
        itemTexts[2] = findViewById(R.id.city_picker_header_item_view3_txt);
        itemTexts[3] = findViewById(R.id.city_picker_header_item_view4_txt);
        itemTexts[4] = findViewById(R.id.city_picker_header_item_view5_txt);
        itemTexts[5] = findViewById(R.id.city_picker_header_item_view6_txt);
        itemIcons[0] = findViewById(R.id.city_picker_header_item_view1_ic);
        itemIcons[1] = findViewById(R.id.city_picker_header_item_view2_ic);
        itemIcons[2] = findViewById(R.id.city_picker_header_item_view3_ic);
        itemIcons[3] = findViewById(R.id.city_picker_header_item_view4_ic);
        itemIcons[4] = findViewById(R.id.city_picker_header_item_view5_ic);
        itemIcons[5] = findViewById(R.id.city_picker_header_item_view6_ic);
    }

    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    private void updateItems() {
        if (parentView1 == null || parentView2 == null) {
            return;
        }
        if (CollectionUtil.isEmpty(items)) {
            parentView1.setVisibility(View.GONE);
            parentView2.setVisibility(View.GONE);
        }

        // For example, five items show both holders and slots 0–4, while two items show slots 0
        // and 1 with parent2 gone.
        if (items.size() > 3) {
            parentView1.setVisibility(View.VISIBLE);
            parentView2.setVisibility(View.VISIBLE);
        } else {
            parentView2.setVisibility(View.GONE);
        }
        // All slots are hidden first, so a list shorter than the previous one leaves no stale
        // slots visible.
        for (View view : itemViews) {
            view.setVisibility(View.GONE);
        }

        for (int i = 0; i < items.size(); i++) {
            itemViews[i].setVisibility(View.VISIBLE);
            CityNameItem item = items.get(i);
            // getPosition is used as a drawable resource id, and 0 means no icon, which hides the
            // slot's image.
            if (item.getPosition() != 0) {
                itemIcons[i].setVisibility(View.VISIBLE);
                itemIcons[i].setImageResource(item.getPosition());
            } else {
                itemIcons[i].setVisibility(View.GONE);
            }
            itemTexts[i].setText(item.getName());
            // Only the text label is clickable, and each bind sets a new handler that captures the
            // slot index.
            itemTexts[i].setOnClickListener(new ItemClickHandler(i));
        }
    }

    public void setData(List<CityNameItem> items) {
        this.items = items;
        updateItems();
    }

    public void setOnItemClickListener(HeaderItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private class ItemClickHandler implements OnClickListener {
        private int position;

        public ItemClickHandler(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // Reads the items list at click time, so the index resolves against the list from
                // the latest setData. With no listener set, clicks do nothing.
                itemClickListener.onItemClick(items.get(position));
            }
        }
    }

    public interface HeaderItemClickListener {
        void onItemClick(CityNameItem cityItem);
    }
}
