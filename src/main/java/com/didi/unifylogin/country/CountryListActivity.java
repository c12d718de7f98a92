/*
 * Shows a searchable country list and records the tapped country in the CountryManager singleton
 * before closing. onCreate builds the adapter, binds the views, then wires the listeners. Typing
 * refilters the list through CountryFilter, and a CountryManager list change reloads the adapter.
 * The choice is not returned as an activity result, so callers read it from CountryManager.
 */
package com.didi.unifylogin.country;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.net.pojo.response.CountryListResponse;
import com.didi.unifylogin.core.LoginConfig;
import com.didi.unifylogin.listener.LoginListenerRegistry;
import com.didi.unifylogin.utils.LogUtil;
import com.didi.unifylogin.utils.callback.SimpleTextWatcher;

import java.util.List;

public class CountryListActivity extends FragmentActivity {

    private ImageView clearButton;
    private ImageView backButton;
    private PinnedHeaderListView listView;
    private EditText searchInput;

    private CountryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A registered lifecycle adapter takes over onCreate handling. Only when none is
        // registered is the screen locked to sensor portrait here.
        if (LoginListenerRegistry.getLifecycleAdapter() != null) {
            LoginListenerRegistry.getLifecycleAdapter().onCreate(savedInstanceState, this);
            LogUtil.log("CountryListActivityonCreate: ActivityDelegate");
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        // The theme is set before setContentView so the inflated layout picks it up.
        setTheme(LoginConfig.getThemeStyle());
        setContentView(R.layout.login_unify_activity_country_list);
        // This must come before initViews, which hands adapter to the list view. In the other
        // order the list would receive a null adapter.
        setupCountryList();
        initViews();
        setListeners();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 every orientation request is dropped, including the portrait lock from
        // onCreate. Other versions pass through to the platform.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    private void setupCountryList() {
        adapter = new CountryAdapter(CountryFilter.filter(null), this);
        CountryManager.getInstance().setOnCountryListListener(new CountryManager.OnCountryListListener() {
            @Override
            public void onCountryListChanged(List<CountryListResponse.CountryRule> countryRuleList) {
                // Reloads with a null query, so a refreshed country list is shown unfiltered
                // whatever is in the search box.
                adapter.setData(CountryFilter.filter(null));
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        searchInput = findViewById(R.id.et_search);
        clearButton = findViewById(R.id.iv_clear);
        listView = findViewById(R.id.lv_country);

        listView.setAdapter(adapter);
    }

    private void setListeners() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchInput.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while there is text. Every edit refilters the
                // list, including the empty text set by the clear button, which restores the full
                // list.
                if (TextUtils.isEmpty(s)) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
                adapter.setData(CountryFilter.filter(s.toString()));
                adapter.notifyDataSetChanged();
            }
        });
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searchInput.setHint(getString(R.string.login_unify_search_focused_hint));
                } else {
                    searchInput.setHint(getString(R.string.login_unify_search_normal_hint));
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows are section titles, not countries, so taps on them are ignored and
                // the screen stays open.
                if (adapter.isHeader(position)) {
                    return;
                }
                // The cast depends on every non-header position holding a CountryRule.
                CountryManager.getInstance().setSelectedCountry((CountryListResponse.CountryRule) adapter.getItem(position));
                adapter.notifyDataSetChanged();
                finish();
            }
        });
    }

}
