/*
 * Keeps search keywords in the history table with the newest first. insert deletes any row holding
 * the same keyword before adding a new one with the current time, so each keyword is stored once
 * and a repeated search moves it to the top. One instance is created lazily and holds a single
 * helper, and each method that opens the database closes it before returning.
 */
package com.caldevo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.caldevo.utils.TimeFormate;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史记录
 */
public class SearchHistoryDataDao {
	/**
	 * Created by the first getInstance call and kept afterwards; later calls ignore their context
	 * argument.
	 */
	private static SearchHistoryDataDao dataDao;
	private SearchHistoryDataDBHelper helper = null;

	private SearchHistoryDataDao(Context cxt) {
		helper = new SearchHistoryDataDBHelper(cxt);
	}

	public static SearchHistoryDataDao getInstance(Context context) {
		if (dataDao == null)
			dataDao = new SearchHistoryDataDao(context);
		return dataDao;
	}

	public void insert(String keyName) {
		// A null or empty keyword is ignored without opening the database.
		if (!TextUtils.isEmpty(keyName)) {
			// Re-adding a keyword gives it a new, higher id. With rows "a"(1) and "b"(2),
			// inserting "a" removes id 1 and adds id 3, so queryData returns a, b.
			if (isKeyExist(keyName))
				delete(keyName);
			
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(SearchHistoryDataDBHelper.KEY_NAME, keyName);
			cv.put(SearchHistoryDataDBHelper.TIME_NAME, TimeFormate.getTime(6));
			db.insert(SearchHistoryDataDBHelper.TABLE_NAME, null, cv);
			db.close();
		}
	}

	public void delete(String key) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Removes every row whose keyword equals the argument exactly.
		db.delete(SearchHistoryDataDBHelper.TABLE_NAME, SearchHistoryDataDBHelper.KEY_NAME + " =?  ", new String[]{key});
		db.close();
	}

	public void deleteData() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("DELETE FROM " + SearchHistoryDataDBHelper.TABLE_NAME);
		db.close();
	}

	/**
	 * Returns null only when the cursor is null; otherwise it returns a list, empty when there is
	 * no history, ordered by descending id, so the most recent insert comes first.
	 */
	public List<String> queryData() {
		List<String> datas = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from "
				+ SearchHistoryDataDBHelper.TABLE_NAME + " order by id desc", null);
		if (cursor == null)
			db.close();
		else {
			datas = new ArrayList<String>();
			while (cursor.moveToNext()) {
				String key = cursor.getString(cursor.getColumnIndex(SearchHistoryDataDBHelper.KEY_NAME));
				datas.add(key);
			}
			cursor.close();
			db.close();
		}
		return datas;
	}

	public boolean isKeyExist(String key) {
		boolean isExist = false;
		SQLiteDatabase db = helper.getReadableDatabase();
		// Reads all rows and compares keywords in Java, stopping at the first equal one.
		Cursor cursor = db.rawQuery("select * from " + SearchHistoryDataDBHelper.TABLE_NAME, null);
		if (cursor == null) {
			db.close();
			return isExist;
		}
		while (cursor.moveToNext()) {
			String result = cursor.getString(cursor.getColumnIndex(SearchHistoryDataDBHelper.KEY_NAME));
			if (TextUtils.equals(result, key)) {
				isExist = true;
				break;
			}
		}
		cursor.close();
		db.close();
		return isExist;
	}

}
