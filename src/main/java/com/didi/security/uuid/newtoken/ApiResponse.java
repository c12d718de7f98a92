/*
 * Parses a JSON reply into a flat holder of the HTTP status, a top-level apiCode, and the apiCode
 * and sessionId of a nested data object. Fields that can't be read keep the defaults that create
 * sets.
 */
package com.didi.security.uuid.newtoken;

import org.json.JSONObject;

public class ApiResponse {
    public int httpCode;
    public int apiCode;
    public int dataApiCode;
    public String sessionId;

    public static ApiResponse create(int responseCode, String responseString) {
        ApiResponse response = new ApiResponse();
        response.httpCode = responseCode;
        response.apiCode = 0;
        response.dataApiCode = 0;
        response.sessionId = null;
        response.parse(responseString);
        return response;
    }

    /**
     * A null body keeps every default. Any JSON error, including a missing key, which org.json
     * reports by throwing, stops parsing at that point. Fields read before it stay set and later
     * ones keep their defaults: for example, a body with apiCode but no data object leaves
     * dataApiCode at 0.
     */
    private void parse(String responseString) {
        if (responseString != null) {
            try {
                JSONObject object = new JSONObject(responseString);
                apiCode = object.getInt("apiCode");
                JSONObject data = object.getJSONObject("data");
                if (data != null) {
                    dataApiCode = data.getInt("apiCode");
                    sessionId = data.getString("sessionId");
                }
            } catch (Exception ignored) {
            }
        }
    }
}
