/*
 * Implements the city picker screen on top of an Activity's layout. init looks up the views, links
 * the alphabet index controller to the pinned-header city list, adds the history/hot header to
 * that list, and hides the list until data arrives. Afterwards the screen switches between three
 * states: the loading dialog, an error text, and the list area. The list area shows either the
 * full indexed list or the search result list. The search box's own watcher toggles the clear
 * button, and callers may add more watchers and click listeners.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.citypicker.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.didi.dr.util.CollectionUtil;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.ui.activity.citypicker.model.CityNameItem;
import com.didi.drivingrecorder.user.lib.widget.click.DebouncedClickListener;
import com.didi.sdk.view.AlphabetIndexControllerWithHeaderView;
import com.didi.sdk.view.PinnedHeaderListView;

import java.util.List;

public class CityPickerViewImpl implements CityPickerView {
    private AlphabetIndexControllerWithHeaderView indexController;
    private PinnedHeaderListView cityList;
    private ListView searchResultList;
    private EditText searchEdit;
    private ImageView clearButton;

    private TextView indexText = null;
    private ProgressDialog progressDialog;
    private CityPickerHeaderItemLayout hotLayout;
    private CityPickerHeaderItemLayout historyLayout;
    private View headerView;
    private TextView stateText;
    private View searchView;
    private View listParent;
    private Activity activity;

    public CityPickerViewImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void init() {
        // These lookups need the activity's content view to hold these ids already, so init must
        // run after the layout is set.
        cityList = activity.findViewById(R.id.search_city_list);
        indexText = activity.findViewById(R.id.text_index);
        indexController = activity.findViewById(R.id.contactlist_index_controller);
        searchResultList = activity.findViewById(R.id.search_city_list_search_result);
        searchView = activity.findViewById(R.id.city_picker_search);
        searchEdit = activity.findViewById(R.id.city_picker_edit_txt);
        clearButton = activity.findViewById(R.id.image_delete);
        listParent = activity.findViewById(R.id.city_picker_list_parent);
        stateText = activity.findViewById(R.id.city_picker_state);
        indexController.setTextView(indexText);
        indexController.setListView(cityList);
        // Attaching the header here, in init, places it on the list before showCityList sets any
        // adapter.
        initHeader();
        // The list and the index controller stay hidden until showCityList.
        setListVisibility(View.GONE);

        bindListeners();
    }

    private void bindListeners() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // The clear button is visible only while the box has text.
                if (TextUtils.isEmpty(text)) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        clearButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Clearing the text also fires afterTextChanged, which hides the clear button
                // again.
                searchEdit.setText("");
            }
        });
    }

    private void initHeader() {
        // Passing the list as parent with attachToRoot false gives the header list layout params
        // without adding it as a normal child.
        headerView = activity.getLayoutInflater().inflate(R.layout.v_city_picker_view_header, cityList, false);
        historyLayout = headerView.findViewById(R.id.city_picker_header_history);
        hotLayout = headerView.findViewById(R.id.city_picker_header_hot);
        cityList.addHeaderView(headerView);
    }

    @Override
    public void showCityList(CityListAdapter adapter) {
        listParent.setVisibility(View.VISIBLE);
        setListVisibility(View.VISIBLE);
        searchResultList.setVisibility(View.GONE);
        cityList.setAdapter(adapter, true);
    }

    @Override
    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        // Both lists share one listener. Positions from cityList count its header view, so the
        // first city row there is position 1.
        cityList.setOnItemClickListener(itemClickListener);
        searchResultList.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void setHeaderItemClickListener(CityPickerHeaderItemLayout.HeaderItemClickListener listener) {
        historyLayout.setOnItemClickListener(listener);
        hotLayout.setOnItemClickListener(listener);
    }

    @Override
    public void showHotCities(List<CityNameItem> hotCities) {
        // A null or empty list leaves the layout as it was; otherwise the cities fill
        // historyLayout and it becomes visible.
        if (!CollectionUtil.isEmpty(hotCities)) {
            historyLayout.setData(hotCities);
            historyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading() {
        listParent.setVisibility(View.GONE);
        setListVisibility(View.GONE);
        // The dialog is created on the first call and reused by later ones.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.loading));
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

        progressDialog.show();
    }

    @Override
    public void showError(String message) {
        // hideLoading hides stateText, so the error text must be made visible after that call.
        hideLoading();
        listParent.setVisibility(View.GONE);
        stateText.setVisibility(View.VISIBLE);
        stateText.setText(message);
    }

    @Override
    public void hideLoading() {
        stateText.setVisibility(View.GONE);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showSearchResult(CityListAdapter adapter) {
        // Search results replace the full list and the index controller, while the list area stays
        // visible.
        setListVisibility(View.GONE);
        listParent.setVisibility(View.VISIBLE);
        searchResultList.setVisibility(View.VISIBLE);
        searchResultList.setAdapter(adapter);
    }

    /**
     * Keeps the index controller and the city list hidden or shown together.
     */
    private void setListVisibility(int status) {
        indexController.setVisibility(status);
        cityList.setVisibility(status);
    }

    @Override
    public void setSearchClickListener(View.OnClickListener listener) {
        searchView.setOnClickListener(listener);
    }

    @Override
    public void addSearchWatcher(TextWatcher watcher) {
        // Adds to, rather than replaces, the internal watcher that toggles the clear button.
        searchEdit.addTextChangedListener(watcher);
    }
}
