/*
 * Base class for preference stores. At construction it opens the SharedPreferences file named by
 * the subclass and keeps one Editor for all writes. The plain put methods commit on the calling
 * thread, while putStringAsync commits on a fresh thread.
 */
package com.didi.drivingrecorder.user.lib.biz.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class BasePreferences {

    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    /**
     * The abstract getPrefsName and getPrefsMode are called here, before the subclass constructor
     * body runs. Overrides must therefore return constants, not subclass fields.
     */
    BasePreferences(Context context) {
        prefs = context.getSharedPreferences(getPrefsName(), getPrefsMode());
        editor = prefs.edit();
    }

    protected void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).commit();
    }

    protected void putInt(String key, int value) {
        editor.putInt(key, value).commit();
    }

    protected int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    protected void putString(String key, String value) {
        editor.putString(key, value).commit();
    }

    protected void putStringAsync(final String key, final String value) {
        // Each call starts a new thread, so two quick writes to the same key can commit in either
        // order.
        new Thread() {
            @Override
            public void run() {
                editor.putString(key, value).commit();
            }
        }.start();
    }

    protected String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    protected abstract String getPrefsName();

    protected abstract int getPrefsMode();
}
