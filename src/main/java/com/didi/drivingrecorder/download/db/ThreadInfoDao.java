/*
 * Converts DownloadTask objects to rows of the thread_info table, where each row holds a base_url
 * plus a start and an end value. BaseDao reaches the two conversion methods through
 * getContentValues and readFromCursor. Rows are loaded and deleted by base_url, so all rows of one
 * download can be read or cleared together. As in TaskInfoDao, getInstance keeps the first
 * instance it builds.
 */
package com.didi.drivingrecorder.download.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.didi.drivingrecorder.base.db.BaseDao;
import com.didi.drivingrecorder.base.db.BaseDatabase;

import java.util.List;

public class ThreadInfoDao extends BaseDao {

	private SQLiteDatabase db;
	public static ThreadInfoDao instance;

	@Override
	protected ContentValues getContentValues(Object o) {
		return toContentValues((DownloadTask) o);
	}

	@Override
	protected Object readFromCursor(Cursor cursor) {
		return toThreadInfo(cursor);
	}

	private ThreadInfoDao(BaseDatabase $dbHelper) {
		super("thread_info", $dbHelper);
		this.db = $dbHelper.getDatabase();
	}

	@Override
	protected boolean isAutoClose() {
		return false;
	}

	/**
	 * 生成单例对象
	 */
	public static ThreadInfoDao getInstance(BaseDatabase $dbHelper) {
		// Later calls get this same object whatever database they pass.
		if (instance == null) {
			instance = new ThreadInfoDao($dbHelper);
		}
		return instance;
	}

	/**
	 * 从Cursor中读取数据
	 */
	protected DownloadTask toThreadInfo(Cursor cursor) {
		DownloadTask info = new DownloadTask();
		if (cursor.getColumnIndex("") != -1) {
			info.id = cursor.getString(cursor.getColumnIndex(""));
		}
		// A column missing from the cursor leaves its field at the default.
		if (cursor.getColumnIndex("base_url") != -1) {
			info.baseUrl = cursor.getString(cursor.getColumnIndex("base_url"));
		}
		if (cursor.getColumnIndex("start") != -1) {
			info.start = cursor.getInt(cursor.getColumnIndex("start"));
		}
		if (cursor.getColumnIndex("end") != -1) {
			info.end = cursor.getInt(cursor.getColumnIndex("end"));
		}
		return info;
	}

	/**
	 * 从DownloadTask中读取放入ContentValues
	 * @param info 对象
	 */
	protected ContentValues toContentValues(DownloadTask info) {
		ContentValues values = new ContentValues();
		values.put("", info.id);
		values.put("base_url", info.baseUrl);
		values.put("start", info.start);
		values.put("end", info.end);
		return values;
	}

	public void insert(DownloadTask info) {
		super.insertItem(info);
	}

	public void deleteById(String id) {
		super.deleteWhere(new String[]{""}, new String[]{id});
	}

	public void deleteByBaseUrl(String base_url) {
		// Clears every stored row for one download in a single call.
		super.deleteWhere(new String[]{"base_url"}, new String[]{base_url});
	}

	public void update(DownloadTask info) {
		super.updateWhere(info, new String[]{"base_url", ""}, new String[]{info.baseUrl, info.id});
	}

	public List<DownloadTask> queryByBaseUrl(String base_url) {
		List<DownloadTask> list = super.queryWhere(new String[]{"base_url"}, new String[]{base_url}, "");
		// Unlike TaskInfoDao.queryFirst, this returns the whole list, but it turns an empty result
		// into null, so callers must test for null rather than for an empty list.
		if (list.size() > 0) {
			return list;
		}
		return null;
	}
}
