/*
 * Adapter for the alphabetical city list. Each row shows a city name and, where a new letter run
 * starts, a letter header. It also acts as the list's scroll listener: it hides the soft keyboard
 * once scrolling starts and asks the PinnedHeaderListView to reposition its pinned header. It also
 * serves as that list's PinnedHeaderAdapter and SectionIndexer. Sections are numbered 0 for the
 * star entry, 1 to 26 for A to Z, and 27 for any other first letter.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.citypicker.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.ui.activity.citypicker.model.CityItem;
import com.didi.sdk.view.PinnedHeaderListView;

import java.util.List;

public class CityListAdapter extends BaseCityAdapter<CityItem> implements AbsListView.OnScrollListener,
        SectionIndexer, PinnedHeaderListView.PinnedHeaderAdapter {
    /**
     * Section number for items whose first letter is neither A–Z nor the star string.
     */
    private static int otherSectionIndex = 27;

    public CityListAdapter(Context context, List<CityItem> cityItems) {
        super(context, cityItems);
    }

    /**
     * The second argument is the row position. The letter header shows on row 0 and wherever the
     * previous item's letter differs; for example, letters A, A, B show it on rows 0 and 2 only.
     */
    public void bindView(CityItem cityItem, int category) {
        TextView cityNameText = (TextView) findViewById(R.id.search_city_name);
        cityNameText.setText(cityItem.cityName);
        TextView cityInitialLetterText = (TextView) findViewById(R.id.search_group);
        cityInitialLetterText.setText(cityItem.letter);

        if (category == 0) {
            cityInitialLetterText.setVisibility(View.VISIBLE);
        } else {
            if (!items.get(category - 1).letter.equals(cityItem.letter)) {
                cityInitialLetterText.setVisibility(View.VISIBLE);
                Drawable drawable = null;
                cityInitialLetterText.setCompoundDrawablesWithIntrinsicBounds(drawable, drawable, drawable, drawable);
            } else {
                cityInitialLetterText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
            // 打开滚动的时候，就收起软键盘
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // This adapter must be set as scroll listener only on a PinnedHeaderListView, since any
        // other AbsListView fails this cast.
        PinnedHeaderListView cityList = ((PinnedHeaderListView) view);
        cityList.configureHeaderView(firstVisibleItem);
    }

    @Override
    public int getPinnedHeaderState(int position) {
        // Returns 0 past the end of the list or on the "$" entry, 2 when the next position lies in
        // another section, and 1 otherwise. For example, with letters A, A, B, position 1 gets 2
        // and position 0 gets 1.
        if (getCount() <= position) {
            return 0;
        }
        if (items.get(position).letter.equals("$")) {
            return 0;
        } else if (getSectionForPosition(position) != getSectionForPosition(position + 1)){
            return 2;
        }

        return 1;
    }

    @Override
    public void configurePinnedHeader(View header, int firstPosition, int alpha) {
        if (firstPosition < 0 || header == null) {
            return;
        }

        TextView headerView = header.findViewById(R.id.search_city_pinned_header);
        if (headerView == null) {
            return;
        }
        // The header label takes the letter of the first visible item, and the header-title entry
        // additionally gets the star icon on its left.
        String text = items.get(firstPosition).letter;
        if (context.getString(R.string.city_picker_header_title).equals(text)) {
            Drawable image = context.getResources().getDrawable(R.drawable.base_one_address_hot_city_star);
            Drawable none = null;
            headerView.setCompoundDrawablesWithIntrinsicBounds(image, none, none, none);
        } else {
            Drawable none = null;
            headerView.setCompoundDrawablesWithIntrinsicBounds(none, none, none, none);
        }
        headerView.setText(text);
    }

    public int getPositionForSection(int section) {
        if (items == null || context == null) {
            return 0;
        }
        final int N = items.size();
        for (int i = 0; i < N; i++) {
            // Sections are character codes from 'A' (65) to 'Z' (90), and anything else gives
            // position 0. Because this check sits inside the loop, an empty list returns -1
            // instead.
            if (section > 90 || section < 65) {
                return 0;
            }
            String letter = items.get(i).letter;
            // Skips empty letters and the header-title entry, and matches on the first character
            // only.
            if (!TextUtils.isEmpty(letter) && !letter.equals(context.getString(R.string.city_picker_header_title))
                    && letter.toCharArray()[0] == section) {
                // The result is one past the item index, the same offset as the single header view
                // CityPickerViewImpl adds in front of the list. For example, 'B' first found at
                // index 3 returns 4.
                return i + 1;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Out-of-range positions and empty letters fall into section 0, the same section as the
        // star entry.
        if (items == null || items.size() <= position ||
                TextUtils.isEmpty(items.get(position).letter)) {
            return 0;
        }
        // Example: letter "C" gives 67 - 65 + 1 = 3. The star string gives 0, and any other letter
        // gives otherSectionIndex (27).
        char mSectionLetterItem = items.get(position).letter.toCharArray()[0];
        int mSectionLetter = 0;
        if (mSectionLetterItem >= 'A' && mSectionLetterItem <= 'Z') {
            mSectionLetter = (int) mSectionLetterItem - 65 + 1;
        } else if (context.getResources().getString(
                R.string.city_picker_search_star).equals(
                items.get(position).letter)) {
            mSectionLetter = 0;
        } else {
            mSectionLetter = otherSectionIndex;
        }
        return mSectionLetter;
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
