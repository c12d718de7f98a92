/*
 * Creates one shared Gson on first use, checking again inside the class lock so that concurrent
 * first calls create it once.
 */
package com.didi.dr.update.gson;

import com.google.gson.Gson;

public class GsonHolder {

    private static Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            synchronized (GsonHolder.class) {
                if (gson == null) {
                    gson = new Gson();
                }
            }
        }

        return gson;
    }

    public static String toJson(Object from) {
        return getGson().toJson(from);
    }
}
