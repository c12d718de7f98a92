/*
 * Static helpers over one shared Gson instance for turning objects into JSON and back.
 */
package com.didi.dr.message.json;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class JsonUtils {

    private static final Gson gson = new Gson();

    /**
     * Returns null instead of throwing when the text is not valid JSON for the target class.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static String toJson(Object o) {
        return gson.toJson(o);
    }

}
