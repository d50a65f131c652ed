/*
 * Opens the app's SQLite database file at schema version 1 through SQLiteOpenHelper. When the file
 * is first created, it makes the empty Bookmark table with an integer id, url and title. onUpgrade
 * does nothing, so raising DB_VERSION on its own leaves an existing table as it is.
 */
package com.evvivik.sugichan_henkan;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// データベース関連
public class DatabaseHelper extends SQLiteOpenHelper {
	static final String DB_NAME = "sugichanhenkan.db";
	static final int DB_VERSION = 1;


	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "";

		/*** 空のテーブルを作成 ***/
		// ブックマーク
		sql += "CREATE TABLE Bookmark (";
		sql += "_id INTEGER PRIMARY KEY,";
		sql += " url TEXT,";
		sql += " title TEXT)";
		db.execSQL(sql);

	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
