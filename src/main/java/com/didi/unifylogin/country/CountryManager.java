package com.didi.unifylogin.country;

import android.content.Context;

import com.didi.sdk.util.UiThreadHandler;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.CountryRequseParam;
import com.didi.unifylogin.base.net.pojo.response.CountryListResponse;
import com.didi.unifylogin.utils.LogUtil;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The countries the passport serves and the one the phone number is taken in. Until the list
 * has come, China is the only country.
 */
public class CountryManager {
    private static final CountryListResponse.CountryRule DEFAULT_COUNTRY =
            new CountryListResponse.CountryRule(86, "China", "+86", "### #### ####");
    private static final CountryManager INSTANCE = new CountryManager();

    private List<CountryListResponse.CountryRule> countries = Collections.singletonList(DEFAULT_COUNTRY);
    private CountryListResponse.CountryRule selected;
    private OnCountryListListener listener;
    private boolean requested;

    public interface OnCountryListListener {
        void onCountryListChanged(List<CountryListResponse.CountryRule> countryRuleList);
    }

    public static CountryManager getInstance() {
        return INSTANCE;
    }

    /**
     * Asks the passport for its countries, once.
     */
    public synchronized void init(Context context) {
        if (requested) {
            return;
        }
        requested = true;
        LoginModel.getNet(context).getCountryList(new CountryRequseParam(context, -1),
                new RpcService.Callback<CountryListResponse>() {
                    @Override
                    public void onSuccess(final CountryListResponse response) {
                        if (response == null || response.errno != 0 || response.countries == null
                                || response.countries.isEmpty()) {
                            requested = false;
                            return;
                        }
                        UiThreadHandler.post(() -> {
                            countries = new ArrayList<>(response.countries);
                            if (listener != null) {
                                listener.onCountryListChanged(countries);
                            }
                        });
                    }

                    @Override
                    public void onFailure(IOException e) {
                        LogUtil.log("CountryManager getCountryList failure " + e.getMessage());
                        requested = false;
                    }
                });
    }

    public List<CountryListResponse.CountryRule> getCountries() {
        return countries;
    }

    /**
     * The country the phone number is taken in: the one picked, else the first served.
     */
    public CountryListResponse.CountryRule getCountry() {
        return selected != null ? selected : countries.get(0);
    }

    public CountryListResponse.CountryRule getCurrentRule() {
        return getCountry();
    }

    public CountryListResponse.CountryRule getCountryRule(int countryId) {
        for (CountryListResponse.CountryRule rule : countries) {
            if (rule.country_id == countryId) {
                return rule;
            }
        }
        return null;
    }

    public void setCountryRule(CountryListResponse.CountryRule rule) {
        selected = rule;
    }

    public void setSelectedCountry(CountryListResponse.CountryRule rule) {
        selected = rule;
    }

    public void setOnCountryListListener(OnCountryListListener listener) {
        this.listener = listener;
    }
}
