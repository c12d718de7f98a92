/*
 * Converts TaskInfo objects to rows of the task_info table and back, using base_url as the key for
 * every update, delete and lookup. BaseDao reaches the conversion methods through getContentValues
 * and readFromCursor, which forward to toContentValues and toTaskInfo. For that reason the column
 * names used in those two methods must match the CREATE TABLE statement in DownloadDatabase.
 * getInstance keeps the first DAO it builds.
 */
package com.didi.drivingrecorder.download.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.didi.drivingrecorder.base.db.BaseDao;
import com.didi.drivingrecorder.base.db.BaseDatabase;

import java.util.List;

public class TaskInfoDao extends BaseDao {

	private SQLiteDatabase db;
	public static TaskInfoDao instance;

	@Override
	protected ContentValues getContentValues(Object o) {
		return toContentValues((TaskInfo) o);
	}

	@Override
	protected Object readFromCursor(Cursor cursor) {
		return toTaskInfo(cursor);
	}

	private TaskInfoDao(BaseDatabase $dbHelper) {
		super("task_info", $dbHelper);
		this.db = $dbHelper.getDatabase();
	}

	@Override
	protected boolean isAutoClose() {
		return false;
	}

	/**
	 * 生成单例对象
	 */
	public static TaskInfoDao getInstance(BaseDatabase $dbHelper) {
		// Once set, this instance is returned for every later call, and the database argument is
		// then ignored.
		if (instance == null) {
			instance = new TaskInfoDao($dbHelper);
		}
		return instance;
	}

	/**
	 * 从Cursor中读取数据
	 */
	protected TaskInfo toTaskInfo(Cursor cursor) {
		TaskInfo info = new TaskInfo();
		// Each column is read only if the cursor has it, so a query selecting fewer columns leaves
		// the other fields at their defaults: null for strings and 0 for numbers.
		if (cursor.getColumnIndex("base_url") != -1) {
			info.baseUrl = cursor.getString(cursor.getColumnIndex("base_url"));
		}
		if (cursor.getColumnIndex("real_url") != -1) {
			info.realUrl = cursor.getString(cursor.getColumnIndex("real_url"));
		}
		if (cursor.getColumnIndex("file_path") != -1) {
			info.filePath = cursor.getString(cursor.getColumnIndex("file_path"));
		}
		if (cursor.getColumnIndex("file_name") != -1) {
			info.fileName = cursor.getString(cursor.getColumnIndex("file_name"));
		}
		if (cursor.getColumnIndex("mime_type") != -1) {
			info.mimeType = cursor.getString(cursor.getColumnIndex("mime_type"));
		}
		if (cursor.getColumnIndex("e_tag") != -1) {
			info.eTag = cursor.getString(cursor.getColumnIndex("e_tag"));
		}
		if (cursor.getColumnIndex("disposition") != -1) {
			info.disposition = cursor.getString(cursor.getColumnIndex("disposition"));
		}
		if (cursor.getColumnIndex("location") != -1) {
			info.location = cursor.getString(cursor.getColumnIndex("location"));
		}
		if (cursor.getColumnIndex("currentBytes") != -1) {
			info.currentBytes = cursor.getInt(cursor.getColumnIndex("currentBytes"));
		}
		if (cursor.getColumnIndex("totalBytes") != -1) {
			info.totalBytes = cursor.getInt(cursor.getColumnIndex("totalBytes"));
		}
		if (cursor.getColumnIndex("priority") != -1) {
			info.priority = cursor.getInt(cursor.getColumnIndex("priority"));
		}
		return info;
	}

	/**
	 * 从TaskInfo中读取放入ContentValues
	 * @param info 对象
	 */
	protected ContentValues toContentValues(TaskInfo info) {
		ContentValues values = new ContentValues();
		// Only these eleven columns are saved, so runtime flags, the file and the thread list are
		// lost on reload; SQLite assigns the autoincrement _id on insert.
		values.put("base_url", info.baseUrl);
		values.put("real_url", info.realUrl);
		values.put("file_path", info.filePath);
		values.put("file_name", info.fileName);
		values.put("mime_type", info.mimeType);
		values.put("e_tag", info.eTag);
		values.put("disposition", info.disposition);
		values.put("location", info.location);
		values.put("currentBytes", info.currentBytes);
		values.put("totalBytes", info.totalBytes);
		values.put("priority", info.priority);
		return values;
	}

	public void insert(TaskInfo info) {
		super.insertItem(info);
	}

	public void deleteAll(String base_url) {
		// Removes every row with this base_url, not only the first.
		super.deleteWhere(new String[]{"base_url"}, new String[]{base_url});
	}

	public void update(TaskInfo info) {
		// Writes all eleven columns into every row whose base_url equals the task's own.
		super.updateWhere(info, new String[]{"base_url"}, new String[]{info.baseUrl});
	}

	public TaskInfo queryFirst(String base_url) {
		List<TaskInfo> list = super.queryWhere(new String[]{"base_url"}, new String[]{base_url}, "");
		// Returns the first row in the list queryWhere gives back, or null when nothing matches,
		// so callers must check for null.
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}
}
