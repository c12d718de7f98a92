/*
 * Stores and reads driving-recorder media records in a local SQLite table through MediaDbHelper.
 * Every public operation takes a Context and gets the lazily created helper. It runs one insert,
 * delete or query and then closes the helper in a finally block, so no connection stays open
 * between calls. Reads turn cursor rows into MediaListBean objects through cursorToList and
 * cursorToBean, and the cursor is read and closed before the database is closed. Failures are
 * printed and become -1, false or nothing, except in queryAll, which wraps them in QueryException.
 */
package com.didi.drivingrecorder.user.lib.biz.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.didi.dr.util.AppLogger;
import com.didi.drivingrecorder.user.lib.biz.db.exception.QueryException;
import com.didi.drivingrecorder.user.lib.biz.net.response.MediaListBean;
import com.didi.drivingrecorder.user.lib.utils.InstanceCache;

import java.io.File;
import java.util.ArrayList;

/**
 * Each operation opens the helper, does its work and closes it again. Writes, queryAll and
 * existsByUrl run under LOCK so that one call's close does not cut off another's work.
 */
public class DbManager {
    /**
     * Created once by getDbHelper and then kept. closeDb only closes its database, and the next
     * getWritableDatabase or getReadableDatabase call opens it again.
     */
    private MediaDbHelper dbHelper;
    private static final Object LOCK = new Object();

    public static DbManager getInstance() {
        return InstanceCache.getInstance(DbManager.class);
    }

    /**
     * 添加媒体文件
     *
     * @return row ID of the newly inserted row, or -1 if an error occurred
     */
    public long insert(MediaListBean bean, Context context) {
        if (bean == null) {
            return -1;
        }

        AppLogger.info("DBManager","1111111====" + Thread.currentThread().getName());
        ContentValues cv = new ContentValues();
        cv.put(MediaSchema.URI, bean.getUri());
        cv.put(MediaSchema.MEDIA_URL, bean.getPath());
        cv.put(MediaSchema.CREATE_TIME, bean.getCreateTime());
        cv.put(MediaSchema.END_TIME, bean.getEndTime());
        cv.put(MediaSchema.TYPE, bean.getType());
        // -1 comes back when the bean is null or insertOrThrow throws SQLException. Other
        // exception types still close the helper in finally but propagate to the caller.
        long id = -1;
        synchronized (LOCK) {
            try {
                AppLogger.info("DBManager","11111112====" + Thread.currentThread().getName());
                id = getDbHelper(context).getWritableDatabase().insertOrThrow(MediaSchema.TABLE_NAME, null, cv);
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                closeDb();
            }
        }
        return id;
    }

    /**
     * 根据id删除媒体文件
     */
    public void deleteById(Context context, long id) {
        // Concatenating with an empty string turns the long into the text argument that is bound
        // to the _id placeholder.
        String[] whereArgs = {"" + id};
        synchronized (LOCK) {
            try {
                getDbHelper(context).getWritableDatabase().delete(MediaSchema.TABLE_NAME, MediaSchema._ID + " = ? ", whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDb();
            }
        }
    }

    /**
     * 根据url删除媒体文件
     */
    public void deleteByUrl(Context context, String url) {

        // A null url becomes the text "null", so it only matches a row whose url column holds that
        // text.
        String[] whereArgs = {"" + url};
        synchronized (LOCK) {
            try {
                getDbHelper(context).getWritableDatabase().delete(MediaSchema.TABLE_NAME, MediaSchema.MEDIA_URL + " = ? ", whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDb();
            }
        }
    }

    /**
     * Rows come back newest first by createtime. The return expression reads and closes the cursor
     * before finally runs closeDb, so the list is complete even though the database closes right
     * after. Any exception, including one from a null helper, surfaces as QueryException.
     */
    public ArrayList<MediaListBean> queryAll(Context context) throws QueryException {
        synchronized (LOCK) {
            try {
                SQLiteDatabase db = getDbHelper(context).getReadableDatabase();
                Cursor crs = db.query(MediaSchema.TABLE_NAME, null,
                        null, null, null, null,
                        "createtime DESC "
                );
                return cursorToList(crs);
            } catch (Exception e) {
                e.printStackTrace();
                throw new QueryException(e);
            } finally {
                closeDb();
            }
        }
    }

    /**
     * Only checks whether the cursor has rows, under LOCK. A query error leaves the flag false.
     */
    public boolean existsByUrl(Context context, String url) {
        boolean mediaFileExists = false;

        String[] whereArgs = {"" + url};
        synchronized (LOCK) {
            try {
                Cursor crs = getDbHelper(context).getReadableDatabase().query(MediaSchema.TABLE_NAME, null,
                        MediaSchema.MEDIA_URL + " = ? ", whereArgs, null, null, null);

                if (null != crs && crs.getCount() > 0) {
                    mediaFileExists = true;
                }
                if (crs != null) {
                    crs.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDb();
            }
        }

        // Both checks must pass, so a row whose file has since been deleted gives false. An empty
        // or null url skips the file check and relies on the row alone.
        return mediaFileExists && (TextUtils.isEmpty(url) || new File(url).exists());
    }

    private ArrayList<MediaListBean> cursorToList(Cursor crs) {
        ArrayList<MediaListBean> list = new ArrayList<>();
        // An empty or null cursor yields an empty list. A non-null cursor is closed in both cases.
        if (null != crs && crs.getCount() > 0) {
            while (crs.moveToNext()) {
                list.add(cursorToBean(crs));
            }
        }
        if (crs != null) {
            crs.close();
        }
        return list;
    }

    /**
     * Columns are looked up by name, so the result does not depend on column order. _id is read as
     * an int.
     */
    private MediaListBean cursorToBean(Cursor crs) {
        MediaListBean bean = new MediaListBean();
        bean.setUri(crs.getString(crs.getColumnIndex(MediaSchema.URI)));
        bean.setId(crs.getInt(crs.getColumnIndex(MediaSchema._ID)));
        bean.setPath(crs.getString(crs.getColumnIndex(MediaSchema.MEDIA_URL)));
        bean.setCreateTime(crs.getLong(crs.getColumnIndex(MediaSchema.CREATE_TIME)));
        bean.setEndTime(crs.getLong(crs.getColumnIndex(MediaSchema.END_TIME)));
        bean.setType(crs.getInt(crs.getColumnIndex(MediaSchema.TYPE)));

        return bean;
    }


    /**
     * The helper keeps the application context rather than the caller's. If the first call passes
     * a null context, null is returned and the caller's database call fails on it.
     */
    public MediaDbHelper getDbHelper(Context context) {
        if (dbHelper == null && context != null) {
            dbHelper = new MediaDbHelper(context.getApplicationContext());
        }
        return dbHelper;
    }

    /**
     * Errors from close are printed and swallowed, so the callers' finally blocks never throw from
     * here.
     */
    public void closeDb() {
        if (null != dbHelper) {
            try {
                dbHelper.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
