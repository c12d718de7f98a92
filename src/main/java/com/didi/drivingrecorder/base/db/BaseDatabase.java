package com.didi.drivingrecorder.base.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Holds one open database; a subclass opens it (and creates its tables) and hands it to its DAOs.
 */
public class BaseDatabase {
    protected SQLiteDatabase database;

    public SQLiteDatabase getDatabase() {
        return database;
    }
}
