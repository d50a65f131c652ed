/*
 * Static helpers that read and write the Bookmark table of a database the caller passes in,
 * mapping each row's url and title to a Page. Rows are found, updated and deleted by url, and
 * getList returns them newest first by _id. insert does no count check of its own, so callers must
 * ask isMax before inserting to keep the table within LIST_MAX rows.
 */
package com.evvivik.sugichan_henkan.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class Bookmark
{
	private static final int LIST_MAX = 50;	//ブックマークの最大登録数
	
	public static int getListMax() 
	{
		return LIST_MAX;
	}
	
	/**
	 * ブックマークリストを取得する
	 *
	 * @param db データベース
	 * @return ブックマークリスト
	 */
	public static ArrayList<Page> getList( SQLiteDatabase db )
	{
		String query =
				 "SELECT * FROM Bookmark"
				+ " ORDER BY _id DESC";
		
		// Columns are read by position from SELECT *, so url must be the second column and title
		// the third.
		Cursor c = db.rawQuery(query, null);
		
		ArrayList<Page> list = new ArrayList<Page>();
		
		while(c.moveToNext())
		{
			Page page = new Page();
			page.setUrl( c.getString(1) );
			page.setTitle( c.getString(2) );
			list.add( page );
		}
		c.close();
		
		return list;
	}
	
	/**
	 * 指定ページ情報を取得する
	 *
	 * @param db データベース
	 * @param url 指定ページURL
	 * @return ページ情報
	 */
	public static Page getPage( SQLiteDatabase db, String url )
	{
		String query =
			 "SELECT * FROM Bookmark"
			+ " WHERE url=?";
		
		// String.valueOf turns a null url into the text "null", so a null argument runs the query
		// instead of throwing.
		Cursor c = db.rawQuery(query, new String[]{ String.valueOf(url) });
		
		Page page = null;
		
		// The break keeps only the first matching row, and page stays null when no row has this
		// url.
		while(c.moveToNext())
		{
			page = new Page();
			page.setUrl(c.getString(1));
			page.setTitle(c.getString(2));
			break;
		}
		c.close();
		
		return page;
	}
	
	/**
	 * 登録数が制限値に達しているか取得する
	 *
	 * @param db データベース
	 * @return 登録数制限値に達している場合true そうでない場合false
	 */
	public static boolean isMax( SQLiteDatabase db )
	{
		boolean result = false;
		
		String query =
				 "SELECT COUNT(*) FROM Bookmark";
		Cursor c = db.rawQuery(query, null);
		int count = 0;
		while(c.moveToNext())
		{
			count = c.getInt(0);
		}
		c.close();
		
		// With LIST_MAX at 50, a count of 50 already returns true, which blocks a fifty-first
		// insert.
		if( count >= LIST_MAX ) result = true;
		
		return result;
	}
	
	/**
	 * ブックマークを追加する
	 *
	 * @param db　データベース
	 * @param page ページ情報
	 */
	public static void insert( SQLiteDatabase db, Page page )
	{
		ContentValues values = new ContentValues();
		values.put("url", page.getUrl());
		values.put("title", page.getTitle());
		db.insert("Bookmark", null, values );
	}
	
	/**
	 * ブックマークを更新する
	 *
	 * @param db　データベース
	 * @param page ページ情報
	 */
	public static void update( SQLiteDatabase db, Page page )
	{
		ContentValues values = new ContentValues();
		values.put("title", page.getTitle());
		String[] whereArgs = { page.getUrl() };
		// Only the title changes, because url is the key; a url with no row updates nothing.
		db.update("Bookmark", values, "url = ?", whereArgs );
	}
	
	/**
	 * ブックマークを削除する
	 *
	 * @param db　データベース
	 * @param url 削除ページのURL
	 */
	public static void delete( SQLiteDatabase db, String url )
	{
		String[] values = { url };
		db.delete( "Bookmark", "url = ?", values );
	}
}
