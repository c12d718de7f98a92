/*
 * Operations the city picker screen offers to its caller: preparing views, showing the full city
 * list or search results through a CityListAdapter, and showing header cities. It also toggles
 * loading and error states and attaches item, header, search-click and text listeners. In
 * CityPickerViewImpl, init must run first because it looks up the views the other calls use.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.citypicker.view;

import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import com.didi.drivingrecorder.user.lib.ui.activity.citypicker.model.CityNameItem;

import java.util.List;

public interface CityPickerView {
    void init();

    void showCityList(CityListAdapter adapter);

    void setItemClickListener(AdapterView.OnItemClickListener itemClickListener);

    void setHeaderItemClickListener(CityPickerHeaderItemLayout.HeaderItemClickListener listener);

    void showHotCities(List<CityNameItem> hotCities);

    void showLoading();

    void showError(String error);

    void hideLoading();

    void showSearchResult(CityListAdapter adapter);

    void setSearchClickListener(View.OnClickListener listener);

    void addSearchWatcher(TextWatcher watcher);
}
