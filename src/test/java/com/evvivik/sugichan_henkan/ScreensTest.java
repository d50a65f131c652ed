/*
 * Opens the speech settings, bookmark and popular-pages screens from the intents the main screen
 * starts, and checks what each shows and saves. bookmarks writes rows into the app's database
 * before a screen is opened, and openBookmarks goes through the main screen's button each time, so
 * every test also covers the hand-off.
 */
package com.evvivik.sugichan_henkan;

import static com.evvivik.sugichan_henkan.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.evvivik.sugichan_henkan.model.Bookmark;
import com.evvivik.sugichan_henkan.model.FavoritePage;
import com.evvivik.sugichan_henkan.model.Page;
import com.evvivik.sugichan_henkan.model.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings, bookmark and popular-pages screens, each opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private static SQLiteDatabase bookmarks(String... titleAndUrl) {
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// Arguments come in title and URL pairs, so an odd count runs past the array on the last
		// title. The open database is returned for later checks.
		for (int i = 0; i < titleAndUrl.length; i += 2) {
			Page page = new Page();
			page.setTitle(titleAndUrl[i]);
			page.setUrl(titleAndUrl[i + 1]);
			Bookmark.insert(db, page);
		}
		return db;
	}

	private static BookmarkActivity openBookmarks() {
		MainActivity main = start(MainActivity.class, launcher());
		click(main, R.id.btnBookmark);
		return start(BookmarkActivity.class, next(main));
	}

	@Test
	public void speechSettingSavesTheToggleAndTheMainScreenFollows() {
		// Android 7 on refuses preferences that other apps may read or write.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		// The controller is kept so the same main screen can be taken through a restart below.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
		assertEquals(View.GONE, main.get().findViewById(R.id.btnSpeak).getVisibility());
		shadowOf(main.get()).clickMenuItem(R.id.mn_setspeech);
		Intent open = next(main.get());

		SpeechSettingActivity setting = start(SpeechSettingActivity.class, open);
		assertEquals("http://howto.example/sugichannel/howto_speech.html",
				shadowOf((WebView) setting.findViewById(R.id.wvHowto)).getLastLoadedUrl());
		CheckBox check = (CheckBox) setting.findViewById(R.id.chkIsSpeechEnable);
		assertFalse(check.isChecked());
		// One click saves at once, with no save step. Afterwards the media-player flag also reads
		// true.
		check.performClick();
		Setting saved = new Setting(setting);
		saved.load();
		assertTrue(saved.getIsSpeechEnable());
		assertTrue(saved.getIsDisplayMediaPlayer());
		// A second settings screen from the same intent shows the saved state.
		assertTrue(((CheckBox) start(SpeechSettingActivity.class, open).findViewById(R.id.chkIsSpeechEnable)).isChecked());

		main.pause().stop().restart().start().resume();
		// After pause, stop, restart, start and resume, the same main screen shows the speak
		// button, so the setting is read again on return.
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.btnSpeak).getVisibility());
	}

	@Test
	public void bookmarksListNewestFirstOrExplain() {
		BookmarkActivity empty = openBookmarks();
		assertEquals("ブックマークに保存されているURLはありません", text(empty, R.id.tvTitle));
		// With no rows, the title says nothing is saved and the explanation names the save item.
		assertTrue(text(empty, R.id.tvExplain).contains("「ブックマークに保存する」"));

		bookmarks("古いページ", "http://old.example/", "新しいページ", "http://new.example/");
		BookmarkActivity activity = openBookmarks();
		assertEquals("ブックマーク", text(activity, R.id.tvTitle));
		ListView list = (ListView) activity.findViewById(R.id.lvBookmark);
		// populateItems makes the ListView create its child views, which getChildAt needs here.
		shadowOf(list).populateItems();
		assertEquals(2, list.getChildCount());
		View row = list.getChildAt(0);
		// Rows are listed newest first, so the page inserted second is row 0.
		assertEquals("新しいページ", ((android.widget.TextView) row.findViewById(R.id.txtTitle)).getText().toString());
		assertEquals("http://new.example/", ((android.widget.TextView) row.findViewById(R.id.txtUrl)).getText().toString());
	}

	@Test
	public void bookmarkTapOpensMainLongPressDeletesBackCloses() {
		SQLiteDatabase db = bookmarks("古いページ", "http://old.example/", "新しいページ", "http://new.example/");
		BookmarkActivity activity = openBookmarks();
		ListView list = (ListView) activity.findViewById(R.id.lvBookmark);
		// Position 1 is the older page, and its URL goes to the main screen as "sourceText" while
		// the bookmark screen finishes.
		shadowOf(list).performItemClick(1);
		Intent main = next(activity);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("http://old.example/", main.getStringExtra("sourceText"));
		assertTrue(activity.isFinishing());

		activity = openBookmarks();
		list = (ListView) activity.findViewById(R.id.lvBookmark);
		shadowOf(list).populateItems();
		assertTrue(list.getChildAt(0).performLongClick());
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("『新しいページ』をブックマークから削除しますか?", shadowOf(confirm).getMessage().toString());
		// Long-pressing row 0 asks about the newest page by title. Confirming deletes it from the
		// database and from the list once idle() delivers the result.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(Bookmark.getPage(db, "http://new.example/"));
		assertEquals(1, list.getAdapter().getCount());

		click(activity, R.id.btnBack);
		// The back button finishes the screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void popularPagesShowTheRankingPage() {
		MainActivity main = start(MainActivity.class, launcher());
		click(main, R.id.btnFavorite);
		FavoriteActivity favorite = start(FavoriteActivity.class, next(main));
		// The ranking screen loads exactly the address FavoritePage gives.
		assertEquals(FavoritePage.getUrl(),
				shadowOf((WebView) favorite.findViewById(R.id.wvFavorite)).getLastLoadedUrl());
	}
}
