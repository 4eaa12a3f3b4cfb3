/*
 * Opens the SQLite database "motivate.db" at schema version 2 through one shared helper. On first
 * use it creates five cache tables, and when a version-1 database is upgraded it adds two of them.
 * Callers read rows through query, which swallows any exception and returns null instead of a
 * cursor.
 */
package app.core.db;

import app.util.Logger;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public static volatile DatabaseHelper instance;

	public static DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (DatabaseHelper.class) {
				if (instance == null) {
					// Only the first caller's context is used, and later calls get this instance
					// whatever context they pass. Double-checked locking on the volatile field
					// keeps concurrent first calls from creating two helpers.
					instance = new DatabaseHelper(context, "motivate.db", null, 2);
				}
			}
		}
		return instance;
	}
	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Four tables key rows by a UNIQUE date_id; the analysis table has no unique column, so it
		// can hold several rows for the same protocol_code.
		db.execSQL("CREATE TABLE IF NOT EXISTS motivate_commit_fail_database (_id integer PRIMARY KEY AUTOINCREMENT NOT NULL,date_id TEXT UNIQUE,gold INTEGER,retry_time INTEGER,event_name TEXT,cache_time INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS motivate_analysis_database (_id integer PRIMARY KEY AUTOINCREMENT NOT NULL,protocol_code TEXT,data TEXT,cache_time INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS motivate_adjust_database (_id integer PRIMARY KEY AUTOINCREMENT NOT NULL,date_id TEXT UNIQUE,data TEXT,cache_time INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS motivate_common_database (_id integer PRIMARY KEY AUTOINCREMENT NOT NULL,date_id TEXT UNIQUE,data TEXT,cache_time INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS motivate_freeze_ad_database (_id integer PRIMARY KEY AUTOINCREMENT NOT NULL,date_id TEXT UNIQUE,data TEXT,cache_time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.logInfo("database upgrade from:"+oldVersion+" to:"+newVersion);
		// Only the 1-to-2 step adds tables, and IF NOT EXISTS makes rerunning it harmless; any
		// other version pair only logs.
		if(oldVersion==1&&newVersion==2){
			db.execSQL("CREATE TABLE IF NOT EXISTS motivate_common_database (_id integer PRIMARY KEY AUTOINCREMENT NOT NULL,date_id TEXT UNIQUE,data TEXT,cache_time INTEGER)");
			db.execSQL("CREATE TABLE IF NOT EXISTS motivate_freeze_ad_database (_id integer PRIMARY KEY AUTOINCREMENT NOT NULL,date_id TEXT UNIQUE,data TEXT,cache_time INTEGER)");
		}
	}

	/**
	 * Returns null if opening or querying fails, so callers must check for null and close any
	 * cursor they get back.
	 */
	public Cursor query(final String table, final String[] columns, final String selection, final String[] selectionArgs) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			cursor = db.query(table, columns, selection, selectionArgs, null, null, null);
		} catch (Exception e) {
		}
		return cursor;
	}
}
