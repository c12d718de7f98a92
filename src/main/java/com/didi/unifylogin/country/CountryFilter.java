package com.didi.unifylogin.country;

import android.text.TextUtils;

import com.didi.unifylogin.base.net.pojo.response.CountryListResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The countries whose name or calling code contains the search text; all for an empty text.
 */
public class CountryFilter {
    public static List<CountryListResponse.CountryRule> filter(String text) {
        List<CountryListResponse.CountryRule> all = CountryManager.getInstance().getCountries();
        if (TextUtils.isEmpty(text)) {
            return new ArrayList<>(all);
        }
        String key = text.trim().toLowerCase(Locale.ROOT);
        List<CountryListResponse.CountryRule> result = new ArrayList<>();
        for (CountryListResponse.CountryRule rule : all) {
            if ((rule.name != null && rule.name.toLowerCase(Locale.ROOT).contains(key))
                    || (rule.calling_code != null && rule.calling_code.contains(key))) {
                result.add(rule);
            }
        }
        return result;
    }
}
