package com.didi.drivingrecorder.base.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one table of a BaseDatabase, written and read through the subclass's conversions. A
 * where is given as column names and their values ("a = ? AND b = ?"); empty arrays select every
 * row.
 */
public abstract class BaseDao {
    private final String table;
    private final BaseDatabase database;

    protected BaseDao(String table, BaseDatabase database) {
        this.table = table;
        this.database = database;
    }

    protected abstract ContentValues getContentValues(Object o);

    protected abstract Object readFromCursor(Cursor cursor);

    /** True closes the database after each operation. */
    protected abstract boolean isAutoClose();

    protected long insertItem(Object o) {
        try {
            return db().insert(table, null, getContentValues(o));
        } finally {
            done();
        }
    }

    protected int deleteWhere(String[] columns, String[] values) {
        try {
            return db().delete(table, where(columns), args(values));
        } finally {
            done();
        }
    }

    protected int updateWhere(Object o, String[] columns, String[] values) {
        try {
            return db().update(table, getContentValues(o), where(columns), args(values));
        } finally {
            done();
        }
    }

    @SuppressWarnings("unchecked")
    protected <T> List<T> queryWhere(String[] columns, String[] values, String orderBy) {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = db().query(table, null, where(columns), args(values), null, null,
                orderBy == null || orderBy.isEmpty() ? null : orderBy)) {
            while (cursor.moveToNext()) {
                list.add((T) readFromCursor(cursor));
            }
        } finally {
            done();
        }
        return list;
    }

    private SQLiteDatabase db() {
        return database.getDatabase();
    }

    private void done() {
        if (isAutoClose()) {
            db().close();
        }
    }

    private static String where(String[] columns) {
        if (columns == null || columns.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String column : columns) {
            sb.append(sb.length() == 0 ? "" : " AND ").append(column).append(" = ?");
        }
        return sb.toString();
    }

    private static String[] args(String[] values) {
        return values == null || values.length == 0 ? null : values;
    }
}
