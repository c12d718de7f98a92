// Stand-in for the maker's remote toggle SDK (its toggle server can't be had): the toggles and their
// parameters come from apollo.json beside it; a toggle not there is off, a parameter not there comes
// back at the caller's default.
package com.didichuxing.apollo.sdk.params;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }
}
