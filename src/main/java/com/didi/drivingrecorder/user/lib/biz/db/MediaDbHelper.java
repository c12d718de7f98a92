/*
 * Opens the media database file at schema version 3 and builds or migrates the medias table
 * through MediaSchema. A downgrade drops the table and recreates it empty, losing every stored
 * row.
 */
package com.didi.drivingrecorder.user.lib.biz.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Media数据库帮助类
 */
public class MediaDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "drivingrecorderuser.db";
    private static final int DATABASE_VERSION = 3;

    public MediaDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        MediaSchema.createTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        if (newVersion < oldVersion)
        {
            //降级则删除所有
            sqLiteDatabase.execSQL(" drop table medias");
            onCreate(sqLiteDatabase);
        }
        else
        {
            // The steps are cumulative. From version 1 both the type and uri columns are added,
            // and from version 2 only uri is added. A fresh database skips this path because
            // createTable already has both columns.
            if (oldVersion <= 1)
                MediaSchema.addTypeColumn(sqLiteDatabase);
            if (oldVersion <= 2)
                MediaSchema.addUriColumn(sqLiteDatabase);
        }

    }

    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        if (newVersion < oldVersion)
        {
            //降级则删除所有
            sqLiteDatabase.execSQL(" drop table medias");
            onCreate(sqLiteDatabase);
        }

    }
}
