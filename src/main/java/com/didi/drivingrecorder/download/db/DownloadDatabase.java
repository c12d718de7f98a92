/*
 * Holds the single download database for the process. getInstance builds that one object on first
 * use, and open must then be called with a Context before the inherited database field is used.
 * open sets up the helper for downloadfile.db at schema version 1 and keeps its writable
 * connection. The helper calls createTables when the file is first created and upgrade when the
 * version changes. upgrade only reruns createTables, whose IF NOT EXISTS clauses leave existing
 * tables and rows untouched.
 */
package com.didi.drivingrecorder.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.didi.drivingrecorder.base.db.BaseDatabase;
import com.didi.drivingrecorder.base.log.LogUtil;

public class DownloadDatabase extends BaseDatabase {

	private static DownloadDatabase instance;

	public static DownloadDatabase getInstance() {
		// The outer check skips locking once the instance exists, and the inner check stops two
		// threads that both saw null from each creating one.
		if (instance == null) {
			synchronized (DownloadDatabase.class) {
				if (instance == null) {
					instance = new DownloadDatabase();
				}
			}
		}
		return instance;
	}

	public void open(Context context) {
		OpenHelper openHelper = new OpenHelper(context, "downloadfile.db", null, 1);
		// Opening the writable connection is what triggers onCreate or onUpgrade when the file is
		// new or its version differs.
		database = openHelper.getWritableDatabase();
	}

	public class OpenHelper extends SQLiteOpenHelper {

		public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createTables(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			upgrade(db, oldVersion, newVersion);
		}
	}

	public void createTables(SQLiteDatabase db) {
		db.beginTransaction();
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS task_info(_id INTEGER PRIMARY KEY AUTOINCREMENT, base_url CHAR, real_url CHAR, file_path CHAR, file_name CHAR, mime_type CHAR, e_tag CHAR, " +
					"disposition CHAR, location CHAR, currentBytes INTEGER, totalBytes INTEGER, priority INTEGER)");
			db.execSQL("CREATE TABLE IF NOT EXISTS thread_info(_id INTEGER PRIMARY KEY AUTOINCREMENT, base_url CHAR, start INTEGER, end INTEGER, id CHAR)");
		} catch (Exception e) {
			LogUtil.log("DLService", e.getMessage());
		} finally {
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	private void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.beginTransaction();
		try {
			createTables(db);

		} catch (Exception e) {
			LogUtil.log("DLService", e.getMessage());
		} finally {
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
}
