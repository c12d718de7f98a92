/*
 * Holds the medias table and column names. It also holds the SQL that either creates the table at
 * the current layout or adds the columns introduced by later versions.
 */
package com.didi.drivingrecorder.user.lib.biz.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * 媒体数据库
 */
public class MediaSchema {

    public static void createTable(SQLiteDatabase sqLiteDatabase) {
        // "if not exists" makes a repeated call harmless. type defaults to 0 for rows inserted
        // without it.
        sqLiteDatabase.execSQL("create table if not exists " + TABLE_NAME + " ( "
                + _ID + " integer primary key, "
                + URI + " text,"
                + MEDIA_URL + " text,"
                + TYPE + " integer DEFAULT 0 ,"
                + CREATE_TIME + " long,"
                + END_TIME + " long"
                + " )");
    }

    public static void addTypeColumn(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + TYPE + " integer DEFAULT 0 ");
    }

    public static void addUriColumn(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + URI + " text ");
    }

    /**
     * The createtime name is also written out literally in DbManager.queryAll's sort order, so the
     * two must change together.
     */
    public static final String TABLE_NAME = "medias";
    public static final String _ID = "_id";
    public static final String URI = "uri";
    public static final String CREATE_TIME = "createtime";
    public static final String END_TIME = "endtime";
    public static final String MEDIA_URL = "url";
    public static final String TYPE = "type";
}
