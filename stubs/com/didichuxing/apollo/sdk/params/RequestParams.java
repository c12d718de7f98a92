// Stand-in for the maker's remote toggle SDK (its toggle server can't be had): every toggle is off
// and every parameter comes back at the caller's default.
package com.didichuxing.apollo.sdk.params;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }
}
