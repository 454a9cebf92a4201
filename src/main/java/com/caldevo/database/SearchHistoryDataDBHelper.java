/*
 * Opens the search-history SQLite database and creates its single table of autoincrement id, time
 * text and keyword text. The table and column name constants are public so that
 * SearchHistoryDataDao builds its queries with the same names.
 */
package com.caldevo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchHistoryDataDBHelper extends SQLiteOpenHelper {
	private final static String DB_NAME = "thirdcity_search_history.db";
	private final static int VERSION = 1;
	public final static String TABLE_NAME = "search_history";
	public final static String KEY_NAME = "key_name";
	public final static String TIME_NAME = "time_name";

	public SearchHistoryDataDBHelper(Context context, String name,
									 SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Uses the fixed database file name and version 1; the version constructor below keeps that
	 * name but takes another version.
	 */
	public SearchHistoryDataDBHelper(Context cxt) {
		this(cxt, DB_NAME, null, VERSION);
	}

	public SearchHistoryDataDBHelper(Context cxt, int version) {
		this(cxt, DB_NAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		//ID  时间 数据
		String sql = "create table search_history(id integer primary key autoincrement,time_name text,key_name text)";
		// The column names in this literal have to match TIME_NAME and KEY_NAME, because the DAO
		// reads and writes through those constants.
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "update " + TABLE_NAME + " ....";
		db.execSQL(sql);
	}

}
