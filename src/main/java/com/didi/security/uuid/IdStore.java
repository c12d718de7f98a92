/*
 * Persists one string value in a single-table SQLite database, kept in row id 1. Call open first
 * so the helper and the writable database exist. Save and load then work on that row, and close
 * releases the helper and its database.
 */
package com.didi.security.uuid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class IdStore {

    private static class DbHelper extends SQLiteOpenHelper{

        DbHelper(Context context){
            // Schema version 1; onUpgrade only logs, so bumping the version leaves the existing
            // table and data as they are.
            super(context, "bgm_database1", null, 1);
        }
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table tb_yhe"
                + " (" +
                "_id integer primary key autoincrement, "+
                "yhe text not null" +
                ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w("DatabaseUtil", "Upgrading database from version "+oldVersion+" to "
                    +newVersion);
        }
    }

    private final Context context;
    private DbHelper dbHelper;
    private SQLiteDatabase database;

    public IdStore(Context context) {
        this.context = context;
    }

    /**
     * Must run before any insert, query, update, save or load, because those use the database
     * field it sets.
     */
    public IdStore open() throws SQLException{
        dbHelper = new DbHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    public long insertValue(String value) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("yhe", value);
        return database.insert("tb_yhe", null, initialValues);
    }

    /**
     * The row id is concatenated into the where clause; the cursor is moved to the first row, or
     * to after-last when nothing matches.
     */
    public Cursor queryValue(long rowId) throws SQLException {
        Cursor mCursor = database.query(true, "tb_yhe", new String[]{"_id",
                        "yhe"}, "_id=" + rowId, null,
                null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public boolean updateValue(int rowId, String yh) {
        ContentValues args = new ContentValues();
        args.put("yhe", yh);
        return database.update("tb_yhe", args, "_id=" + rowId, null) > 0;
    }

    /**
     * Updates row 1 if it exists, otherwise inserts; on an empty table the autoincrement key of
     * the first insert is 1, so later loads find it.
     */
    public void save(String v) {
        Cursor c = queryValue(1);
        if (c != null && c.moveToFirst() && c.getCount() > 0)
        {
            updateValue(1, v);
        } else {
            insertValue(v);
        }
        c.close();
    }
    public String load() {
        String value = null;
        Cursor c = queryValue(1);
        if (c != null) {
            // The query matches only _id 1, so at most one row is read; moveToNext keeps a null
            // value from looping forever.
            while (!c.isAfterLast()) {
                value = c.getString(c.getColumnIndex("yhe"));
                if (value != null) {
                    break;
                }
                //防止出现异常little死循环
                c.moveToNext();
            }
            c.close();
        }
        return value;
    }
}
