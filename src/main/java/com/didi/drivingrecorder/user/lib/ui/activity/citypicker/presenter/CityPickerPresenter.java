/*
 * Drives the city picker screen. start wires the view's listeners, shows saved recent cities and
 * requests the city list from the server. The loaded list is kept in cityList and turned into
 * letter-sorted rows. Search, recent-city clicks and list clicks all use that list to map a name
 * back to a CityModel. A chosen city is returned in an intent extra named city with RESULT_OK, and
 * the activity finishes. Recent picks persist as a JSON array of CityModel in CityHistoryCache.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.citypicker.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.didi.dr.util.AppLogger;
import com.didi.dr.util.CollectionUtil;
import com.didi.drivingrecorder.net.http.BaseResponse;
import com.didi.drivingrecorder.net.http.BaseResponseCallback;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.net.RpcServiceHelper;
import com.didi.drivingrecorder.user.lib.biz.net.UserApi;
import com.didi.drivingrecorder.user.lib.biz.net.response.CitesResponse;
import com.didi.drivingrecorder.user.lib.biz.net.response.CityModel;
import com.didi.drivingrecorder.user.lib.ui.activity.citypicker.cache.CityHistoryCache;
import com.didi.drivingrecorder.user.lib.ui.activity.citypicker.model.CityItem;
import com.didi.drivingrecorder.user.lib.ui.activity.citypicker.model.CityNameItem;
import com.didi.drivingrecorder.user.lib.ui.activity.citypicker.view.CityListAdapter;
import com.didi.drivingrecorder.user.lib.ui.activity.citypicker.view.CityPickerHeaderItemLayout;
import com.didi.drivingrecorder.user.lib.ui.activity.citypicker.view.CityPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CityPickerPresenter {
    private final String TAG = "CityPickerPresenter";
    /**
     * onActivityResult forwards a child result with this code and RESULT_OK to the caller and
     * finishes. Any other result is ignored.
     */
    private final int REQUEST_CODE = 100;
    /**
     * Cap on stored picks. Example: five are stored and a new city is picked. It is inserted
     * first, giving six, and the last one is dropped, giving five.
     */
    private final int MAX_RECENT_CITIES = 5;

    private CityPickerView view;
    private Activity activity;

    /**
     * Empty until the server list loads, so header clicks, list lookups and searches find nothing
     * before then.
     */
    private List<CityModel> cityList = new ArrayList<>();
    /**
     * Adapter over the full sorted list. It is null until the first successful load, and it is
     * what an empty search box restores.
     */
    private CityListAdapter searchAdapter;
    private CityModel selectedCity;
    private CityHistoryCache recentStore;

    /**
     * Set by detach. Network callbacks check it before touching the view.
     */
    private boolean detached;

    public CityPickerPresenter(CityPickerView view, Activity activity) {
        this.view = view;
        this.activity = activity;
        recentStore = new CityHistoryCache(activity);
    }

    /**
     * Rebuilds the recent-cities header from the stored JSON. An empty store yields an empty list,
     * which is still passed to the view. Only names are copied.
     */
    private void refreshRecentCities() {
        List<CityNameItem> recentCities = new ArrayList<>();

        List<CityModel> historyCities = new ArrayList<>();
        String historyData = recentStore.loadHistory();
        if (!TextUtils.isEmpty(historyData)) {
            Gson gson = new Gson();
            historyCities.addAll(gson.<List<CityModel>>fromJson(historyData, new TypeToken<List<CityModel>>() {
            }.getType()));
        }

        for (CityModel city : historyCities) {
            CityNameItem headerItem = new CityNameItem();
            headerItem.setName(city.getName());
            recentCities.add(headerItem);
        }

        view.showHotCities(recentCities);
    }

    /**
     * Listeners are attached before any data arrives. Recent cities show at once from local
     * storage, while the full list comes asynchronously.
     */
    public void start() {
        view.init();
        view.setHeaderItemClickListener(headerClickListener);
        view.setItemClickListener(itemClickListener);
        view.setSearchClickListener(cancelClickListener);
        view.addSearchWatcher(searchWatcher);

        refreshRecentCities();
        loadCities();
    }

    public void detach() {
        detached = true;
        view.hideLoading();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            activity.setResult(resultCode, data);
            activity.finish();
        }
    }

    private void loadCities() {
        view.showLoading();

        // handleResponse and onSuccess both route to onCitesLoaded. Each casts its argument to
        // CitesResponse.
        RpcServiceHelper.createService(UserApi.class, activity, null, false).getCityList(new BaseResponseCallback() {
            @Override
            public void handleResponse(BaseResponse resp) {
                onCitesLoaded((CitesResponse)resp);
            }

            @Override
            public void onSuccess(Object object) {
                onCitesLoaded((CitesResponse)object);
            }

            public void onCitesLoaded(CitesResponse citesResp) {
                // This calls BaseResponseCallback's own handleResponse, not the override above, so
                // the two methods do not loop.
                super.handleResponse(citesResp);

                // The base class still handles the response, but a detached presenter leaves the
                // view untouched.
                if (detached) {
                    return;
                }

                view.hideLoading();

                // Null or empty data counts as a server error. In that case cityList keeps its
                // previous contents.
                final List<CityModel> cities = citesResp.getData();
                if (!CollectionUtil.isEmpty(cities)) {
                    cityList.clear();
                    cityList.addAll(cities);
                    List<CityItem> indexItems = toIndexedItems(cityList);
                    searchAdapter = new CityListAdapter(activity, indexItems);
                    view.hideLoading();
                    // Refreshes the header again now that the list has loaded.
                    refreshRecentCities();
                    view.showCityList(searchAdapter);
                } else {
                    view.showError(activity.getString(R.string.city_picker_search_failed_server_error));
                }
            }

            // Network failure shows the network-error message unless the presenter is detached.
            @Override
            public void onFailure(IOException e) {
                super.onFailure(e);
                e.printStackTrace();
                if (detached) {
                    return;
                }

                view.showError(activity.getString(R.string.city_picker_search_failed_net));
            }
        });
    }

    /**
     * Maps a recent-city name back to the loaded CityModel by exact name. With no match, for
     * example before the list loads, the click does nothing and the screen stays open.
     */
    private CityPickerHeaderItemLayout.HeaderItemClickListener headerClickListener = new CityPickerHeaderItemLayout.HeaderItemClickListener() {
        @Override
        public void onItemClick(CityNameItem item) {
            AppLogger.debug(TAG, item.getName());
            // 根据点击的item传来的data-关键字, 从源头中找到city
            CityModel city = null;
            if (cityList != null) {
                for (CityModel cityModel : cityList) {
                    if (cityModel.getName().equals(item.getName())) {
                        city = cityModel;
                        break;
                    }
                }
            }
            if (city != null) {
                Intent intent = new Intent();
                intent.putExtra("city", city);
                // The intent is also set as the activity's own intent, besides being returned as
                // the result.
                activity.setIntent(intent);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        }
    };

    /**
     * Handles taps on both the full list and search results. The history is updated before the
     * city is returned.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The full list may come wrapped in a HeaderViewListAdapter, while search results use
            // a CityListAdapter directly. Both are accepted, and taps from any other adapter are
            // ignored.
            if (parent.getAdapter() instanceof HeaderViewListAdapter || parent.getAdapter() instanceof CityListAdapter) {
                // 普通城市列表 或 搜索列表点击
                CityItem cityItem = (CityItem) parent.getAdapter().getItem(position);
                if (cityItem != null) {
                    AppLogger.debug(TAG, cityItem.cityName);
                    // 1. 根据城市名查找身份码
                    CityModel cityModel = findCityByName(cityItem.cityName);
                    if (cityModel != null) {
                        // 2. 记录上次选择, 并显示
                        if (selectedCity == null
                                || !selectedCity.getName().equals(cityModel.getName())) {
                            List<CityModel> historyCities = new ArrayList<>();
                            String historyData = recentStore.loadHistory();
                            if (!TextUtils.isEmpty(historyData)) {
                                Gson gson = new Gson();
                                historyCities.addAll(gson.<List<CityModel>>fromJson(historyData, new TypeToken<List<CityModel>>() {
                                }.getType()));
                            }

                            // Moves the pick to the front, dropping an entry that CityModel.equals
                            // considers equal.
                            historyCities.remove(cityModel);
                            historyCities.add(0, cityModel);

                            if (historyCities.size() > MAX_RECENT_CITIES) {
                                historyCities.remove(historyCities.size() - 1);
                            }

                            // 判断数据存储区里是不是已经有了这个城市，如果有的话不再重复添加，否则的话就添加进去
                            if (TextUtils.isEmpty(recentStore.loadHistory()) || !recentStore.loadHistory().contains(cityModel.getName())) {
                                recentStore.saveHistory(new Gson().toJson(historyCities));

                                refreshRecentCities();
                            }
                        }
                        // 将所选城市的cityModel返回给前一级activity
                        Intent intent = new Intent();
                        intent.putExtra("city", cityModel);
                        activity.setIntent(intent);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                }
            }
        }
    };

    /**
     * Bound as the search view's click listener. It ends the picker with RESULT_CANCELED and no
     * data.
     */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 点击"取消"时直接结束activity
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    };

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // 当搜索为空或者用户输入文字的时候会对adapter进行操作
        @Override
        public void afterTextChanged(Editable s) {
            AppLogger.debug(TAG, s.toString());
            if (!TextUtils.isEmpty(s)) {
                // The key is lowercased. Because startsWith is case-sensitive, typing Bei matches
                // the spell beijing but not Beijing.
                List<CityItem> searchResults = searchCities(s.toString().toLowerCase());
                if (!CollectionUtil.isEmpty(searchResults)) {
                    // A new adapter is held locally, so the searchAdapter field keeps the full
                    // list.
                    CityListAdapter searchAdapter = new CityListAdapter(activity, searchResults);
                    view.showSearchResult(searchAdapter);
                } else {
                    // Shown both for no matches and when searchCities returns null because the
                    // list has not loaded.
                    view.showError(activity.getString(R.string.city_picker_search_failed_no_result));
                }
            } else {
                view.hideLoading();
                // 搜索为空要从头再来显示所有的城市, 并刷新最近选择的城市
                view.showCityList(searchAdapter);
                refreshRecentCities();
            }
        }
    };

    /**
     * Builds rows whose letter is the first character of the uppercased spell, so beijing becomes
     * B. Null entries are skipped. Sorting compares letters only, and Collections.sort is stable,
     * so cities sharing a letter keep the server's order.
     */
    private List<CityItem> toIndexedItems(List<CityModel> cities) {
        List<CityItem> items = new ArrayList<>();
        if (CollectionUtil.isEmpty(cities)) {
            return items;
        }

        for (CityModel cityModel : cities) {
            if (cityModel != null) {
                items.add(new CityItem(cityModel.getSpell().toUpperCase().substring(0, 1), cityModel.getName()));
            }
        }
        // 按A-Z字母排序
        Collections.sort(items, new Comparator<CityItem>() {

            @Override
            public int compare(CityItem lhs, CityItem rhs) {
                return lhs.letter.compareTo(rhs.letter);
            }
        });

        return items;
    }

    /**
     * 搜索
     */
    private List<CityItem> searchCities(String key) {
        // Returns null, not an empty list, for an empty key or an unloaded list. Callers treat
        // both the same way.
        if (TextUtils.isEmpty(key) || CollectionUtil.isEmpty(cityList)) {
            return null;
        }
        // 遍历所有的城市（name/spell均有），看哪些是搜索条件之一
        List<CityItem> items = new ArrayList<>();
        for (CityModel cityModel : cityList) {
            if (cityModel != null) {
                // Matches a city when either its name or its spell starts with the key.
                if ((!TextUtils.isEmpty(cityModel.getName()) && cityModel.getName().startsWith(key))
                        || (!TextUtils.isEmpty(cityModel.getSpell()) && cityModel.getSpell().startsWith(key))) {
                    items.add(new CityItem(cityModel.getSpell().toUpperCase().substring(0, 1), cityModel.getName()));
                }
            }
        }

        return items;
    }

    /**
     * Returns the first exact name match, or null when the name is empty or absent.
     */
    private CityModel findCityByName(String name) {
        for (CityModel cityModel : cityList) {
            if (cityModel != null && !TextUtils.isEmpty(name) && name.equals(cityModel.getName())) {
                return cityModel;
            }
        }
        return null;
    }
}
