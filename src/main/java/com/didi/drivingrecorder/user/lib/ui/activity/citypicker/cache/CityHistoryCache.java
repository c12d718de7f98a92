/*
 * Persists one history string in a private SharedPreferences file under a fixed key. saveHistory
 * overwrites it synchronously through commit, and loadHistory returns null until something has
 * been saved.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.citypicker.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class CityHistoryCache {
    private final String prefsName = "city_list_cache";
    private final String historyKey = "history";
    private SharedPreferences preferences;

    public CityHistoryCache(Context context) {
        preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public void saveHistory(String history) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(historyKey, history);
        editor.commit();
    }

    public String loadHistory() {
        return preferences.getString(historyKey, null);
    }
}
