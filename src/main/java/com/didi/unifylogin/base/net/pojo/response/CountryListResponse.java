package com.didi.unifylogin.base.net.pojo.response;

import java.io.Serializable;
import java.util.List;

/**
 * The countries a phone number can belong to (getCountryList).
 */
public class CountryListResponse extends BaseResponse {
    public List<CountryRule> countries;

    public static class CountryRule implements Serializable {
        public int country_id;
        public String name;
        public String calling_code;
        /**
         * How a number is grouped, '#' a digit and ' ' a space: "### #### ####".
         */
        public String format;

        public CountryRule(int countryId, String name, String callingCode, String format) {
            this.country_id = countryId;
            this.name = name;
            this.calling_code = callingCode;
            this.format = format;
        }
    }
}
