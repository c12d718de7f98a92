/*
 * Wraps one shared Gson instance for JSON conversion, turning parse failures into null instead of
 * exceptions.
 */
package com.didi.drivingrecorder.user.lib.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class GsonUtil {

    private static final Gson gson = new Gson();


    /**
     * Only JsonSyntaxException is caught here, while the Type overload below catches every
     * exception.
     */
    public static <T> T fromJson(String json, Class<T> cls) {

        try {

            T obj = gson.fromJson(json, cls);
            if (obj != null) {
                return obj;
            }

        } catch (JsonSyntaxException e) {

        }

        return null;

    }
    public static String toJson(Object object) {

        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Type type) {

        try{
            return gson.fromJson(json, type);
        }catch(Exception e){
            return null;
        }
    }

}
