/*
 * Shows the saved bookmarks from the local SQLite database as a list. onCreate opens a writable
 * database through DatabaseHelper, loads the pages with Bookmark.getList and picks the header and
 * help text by whether the list is empty. A tap passes the page URL to MainActivity as the
 * sourceText extra and closes this screen. A long press asks for confirmation, then deletes the
 * row by URL and removes the same Page from the adapter, so the list updates without reloading.
 */
package com.evvivik.sugichan_henkan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evvivik.sugichan_henkan.adapter.PageListAdapter;
import com.evvivik.sugichan_henkan.model.Bookmark;
import com.evvivik.sugichan_henkan.model.Page;

import java.util.ArrayList;

//ブックマーク表示アクティビティ
public class BookmarkActivity extends Activity {

	private DatabaseHelper dbHelper;
	/**
	 * The field is static, so it is shared across instances of this activity. The delete dialog
	 * reads it when a row is removed.
	 */
	private static SQLiteDatabase db;
	// ListViewアダプタ
	PageListAdapter pageListAdapter;

	private ArrayList<Page> pageList;
	private ListView lvBookmark;
	private Button btnBack;

	private TextView tvTitle;
	private TextView tvExplain;

	// 削除確認ダイアログ用
	private Page deletePage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bookmark);

		dbHelper = new DatabaseHelper(this);
		db = dbHelper.getWritableDatabase();

		pageList = Bookmark.getList(db);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvExplain = (TextView) findViewById(R.id.tvExplain);

		// ブックマークが1件以上ある場合
		if (pageList.size() > 0) {
			tvTitle.setText("ブックマーク");
			tvExplain.setText("タップで選択、長押しで削除。最大" + Bookmark.getListMax() + "件まで保存可能です。");

		// ブックマークが0件の場合
		} else {
			tvTitle.setText("ブックマークに保存されているURLはありません");
			String str = "";
			str += " スギちゃん変換にはWebページをまるごと変換する機能があります。\n";
			str += " ブラウザの「ページ共有」でスギちゃん変換するのが一般的な方法です。\n";
			str += " 変換された画面でメニューボタンを押すと、「ブックマークに保存する」が現れます。\n";
			str += " 「ブックマークに保存する」を押すと変換元のURLがブックマークに保存され、この画面からいつでも呼び出せるようになります。ぜひお試しください。\n";
			str += " 『どんなページを変換すれば良いの？』という方は、ぜひ「メニューボタン」→「人気の変換元ページ」をご利用くださいませ。";
			tvExplain.setText(str);
		}

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		lvBookmark = (ListView) findViewById(R.id.lvBookmark);

		pageListAdapter = new PageListAdapter(this, pageList);
		lvBookmark.setAdapter(pageListAdapter);
		lvBookmark.setScrollingCacheEnabled(false);
		lvBookmark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ListView listView = (ListView) parent;
				Page selItem = (Page) listView.getItemAtPosition(position);
				// 選択アイテムを読み込んでホーム画面に移る
				Intent intent = new Intent(getApplicationContext(),
						MainActivity.class);
				// A null item leaves the extra unset, so MainActivity starts with an empty text
				// box.
				if (selItem != null) {
					intent.putExtra("sourceText", selItem.getUrl());
				}
				// 起動先のActivityより上に積まれたActivityを閉じる指定
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});

		lvBookmark.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				ListView listView = (ListView) parent;
				Page selItem = (Page) listView.getItemAtPosition(position);
				// 選択アイテムを削除する
				if (selItem != null) {
					// The chosen page is kept in a field so the dialog's positive button, which
					// runs later, knows which row to delete.
					deletePage = selItem;
					new AlertDialog.Builder(BookmarkActivity.this)
							.setMessage(
									"『" + selItem.getTitle() + "』をブックマークから削除しますか?")
							.setPositiveButton("はい",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											Bookmark.delete(db,deletePage.getUrl());
	
											// Removing the page from the adapter after the
											// database delete keeps the visible list in step with
											// the table without a new query.
											pageListAdapter.remove(deletePage);
										}
									})
							.setNegativeButton("いいえ",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
										}
									}).show();
				}
				// Returning true consumes the long press, so the ordinary item click listener does
				// not fire as well.
				return true;
			}
		});

	}

	public void onDestroy() {
		super.onDestroy();
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
