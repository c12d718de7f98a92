// Stand-in for Tencent's MMKV key-value store, whose native library does not load on the JVM that
// runs the app here: each store is kept in SharedPreferences named "mmkv.<id>".
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class MMKV {
    private static Context context;
    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static String initialize(Context context) {
        MMKV.context = context.getApplicationContext();
        return MMKV.context.getFilesDir() + "/mmkv";
    }

    public static MMKV mmkvWithID(String mmapID, int mode) {
        if (context == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(context.getSharedPreferences("mmkv." + mmapID, Context.MODE_PRIVATE));
    }

    /** Copies the boolean, int, long, float and string values; returns how many were copied. */
    public int importFromSharedPreferences(SharedPreferences preferences) {
        SharedPreferences.Editor editor = prefs.edit();
        int count = 0;
        for (Map.Entry<String, ?> e : preferences.getAll().entrySet()) {
            Object v = e.getValue();
            if (v instanceof Boolean) {
                editor.putBoolean(e.getKey(), (Boolean) v);
            } else if (v instanceof Integer) {
                editor.putInt(e.getKey(), (Integer) v);
            } else if (v instanceof Long) {
                editor.putLong(e.getKey(), (Long) v);
            } else if (v instanceof Float) {
                editor.putFloat(e.getKey(), (Float) v);
            } else if (v instanceof String) {
                editor.putString(e.getKey(), (String) v);
            } else {
                continue;
            }
            count++;
        }
        editor.commit();
        return count;
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public boolean encode(String key, boolean value) {
        return prefs.edit().putBoolean(key, value).commit();
    }
}
