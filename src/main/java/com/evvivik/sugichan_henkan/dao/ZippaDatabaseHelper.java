/*
 * Opens the app's SQLite database at version 1. When the file is first created, it creates a
 * Result table of address fields with an integer _id primary key.
 */
package com.evvivik.sugichan_henkan.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ZippaDatabaseHelper extends SQLiteOpenHelper {

	public ZippaDatabaseHelper(Context context) {
		        // Parameter(Context, DB名, CursorFactory, Version)
		        super(context, "sample.db", null, 1);
	}
	    
	@Override
	public void onCreate(SQLiteDatabase db) {
	         // DBの初期作成処理
		         // テーブル作成SQL
		String ddl = new String();
		ddl += "CREATE TABLE Result (";
		// _id is the column name Android cursor adapters look for.
		ddl += "_id INTEGER PRIMARY KEY,";
		ddl += " type INTEGER,";
		ddl += " zipcode TEXT,";
		ddl += " prefecture TEXT,";
		ddl += " city TEXT,";
		ddl += " town TEXT,";
		ddl += " prefecture_yomi TEXT,";
		ddl += " city_yomi TEXT,";
		ddl += " town_yomi TEXT,";
		ddl += " street TEXT,";
		ddl += " office_name TEXT,";
		ddl += " office_name_yomi TEXT)";
		         // SQLを(SQLiteDatabaseのメソッドを使い)実行
		db.execSQL(ddl);
		
	}
	
	/**
	 * Left empty, so raising the version number alone runs no schema change.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	         // DBのバージョンアップ処理（省略可）
	}
}
