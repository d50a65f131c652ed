/*
 * Drives MainActivity under Robolectric through every way text reaches its box: the launcher, a
 * bookmark's extra, a shared text and the intercept action. It then checks what the buttons and
 * menu items do with that text: conversion behind a progress dialog, routing a lone web address to
 * WebActivity, return and delete, voice input, reading aloud, sending, copying and handing text
 * back. Screens starts each activity from the intent Android would resolve, and setUp makes
 * AsyncTask results wait for idle().
 */
package com.evvivik.sugichan_henkan;

import static com.evvivik.sugichan_henkan.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import jp.co.cyberagent.applipromotion.AppliPromotionWallActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		// Background work runs at once on the calling thread, but results are still posted to the
		// main looper. That is why the progress dialog is still showing right after a click and
		// closes only at idle().
		runTasksInPlace();
	}

	private static MainActivity main(Intent intent) {
		return start(MainActivity.class, intent);
	}

	private static EditText box(Activity activity) {
		return (EditText) activity.findViewById(R.id.etChange);
	}

	/**
	 * A fresh RoboMenu passed to onCreateOptionsMenu shows what the activity decided from its
	 * starting intent.
	 */
	private static boolean simejiItemShown(MainActivity activity) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		return menu.findItem(R.id.mn_simeji).isVisible();
	}

	@Test
	public void launcherOpensMainScreen() {
		Intent launch = launcher();
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity activity = main(launch);
		assertEquals(View.VISIBLE, box(activity).getVisibility());
		assertEquals("ブック\nマーク", text(activity, R.id.btnBookmark));
		assertEquals("人気の\nページ", text(activity, R.id.btnFavorite));
		assertEquals("変換", text(activity, R.id.btnChange));
		// With default settings the speak button is GONE.
		assertEquals(View.GONE, activity.findViewById(R.id.btnSpeak).getVisibility());

		saveSpeech(true, true);
		// Once speech and the media player are saved as on, a newly started main screen shows the
		// button.
		assertEquals(View.VISIBLE, main(launcher()).findViewById(R.id.btnSpeak).getVisibility());
	}

	@Test
	public void textHandedInFillsTheBox() {
		MainActivity fromBookmark = main(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("sourceText", "http://example.com/"));
		assertEquals("http://example.com/", box(fromBookmark).getText().toString());
		assertFalse(simejiItemShown(fromBookmark));

		Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, "共有された文です。");
		// The manifest routes a text/plain ACTION_SEND here, and its EXTRA_TEXT fills the box.
		assertEquals(MainActivity.class.getName(), receiver(share));
		MainActivity shared = main(share);
		assertEquals("共有された文です。", box(shared).getText().toString());
		assertFalse(simejiItemShown(shared));
		// A share without EXTRA_TEXT leaves the box empty.
		assertEquals("", box(main(new Intent(Intent.ACTION_SEND).setType("text/plain"))).getText().toString());

		Intent intercept = new Intent("com.adamrocker.android.simeji.ACTION_INTERCEPT")
				.addCategory("com.adamrocker.android.simeji.REPLACE").putExtra("replace_key", "しめじです。");
		assertEquals(MainActivity.class.getName(), receiver(intercept));
		MainActivity simeji = main(intercept);
		assertEquals("しめじです。", box(simeji).getText().toString());
		assertTrue(simejiItemShown(simeji));
	}

	@Test
	public void changeConvertsTheBoxBehindAProgressDialog() {
		MainActivity activity = main(launcher());
		click(activity, R.id.btnChange);
		// With an empty box, change does nothing and opens no dialog.
		assertNull(ShadowDialog.getLatestDialog());

		box(activity).setText("今日は晴れです。明日は雨でしょう。");
		click(activity, R.id.btnChange);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		idle();
		assertFalse(progress.isShowing());
		// The box ends as the conversion of the text plus the suffix "以上だぜ。". Here "です。" becomes
		// "だぜぇ〜。" and "でしょう。" becomes "ぜぇ〜。".
		assertEquals(SugichanGO.change("今日は晴れです。明日は雨でしょう。") + "以上だぜ。",
				box(activity).getText().toString());
		assertTrue(box(activity).getText().toString().startsWith("今日は晴れだぜぇ〜。明日は雨ぜぇ〜。"));
	}

	@Test
	public void webAddressOpensTheWebScreen() {
		MainActivity activity = main(launcher());
		box(activity).setText("https://example.com/news?id=1");
		click(activity, R.id.btnChange);
		// A box holding only a web address opens WebActivity with it in the "url" extra instead of
		// converting it.
		Intent web = next(activity);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("https://example.com/news?id=1", web.getStringExtra("url"));

		box(activity).setText("https://example.com/ と書いてある");
		click(activity, R.id.btnChange);
		// An address with other words around it starts no activity.
		assertNull(next(activity));
	}

	@Test
	public void returnRestoresAndDeleteEmpties() {
		MainActivity activity = main(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("sourceText", "渡された文です。"));
		box(activity).setText("書き換えた");
		click(activity, R.id.btnReturn);
		// With nothing converted yet, return restores the text the intent handed in.
		assertEquals("渡された文です。", box(activity).getText().toString());

		box(activity).setText("送った文です。");
		click(activity, R.id.btnChange);
		idle();
		click(activity, R.id.btnReturn);
		// After a conversion, return restores the text that was sent to change, not the intent's
		// text.
		assertEquals("送った文です。", box(activity).getText().toString());

		click(activity, R.id.btnDelete);
		assertEquals("", box(activity).getText().toString());
	}

	@Test
	public void voiceInputReplacesTheSelectionWithTheChosenCandidate() {
		MainActivity activity = main(launcher());
		click(activity, R.id.btnAudio);
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		// The audio button asks for free-form speech recognition with the prompt "声で入力".
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
		assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM,
				asked.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
		assertEquals("声で入力", asked.intent.getStringExtra(RecognizerIntent.EXTRA_PROMPT));

		box(activity).setText("あいうえお");
		// setSelection(3, 1) selects the characters at 1 and 2, "いう", so choosing "二" gives "あ" +
		// "二" + "えお".
		box(activity).setSelection(3, 1);
		Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<String>(Arrays.asList("一", "二", "三", "四", "五", "六")));
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, heard);
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("候補一覧", shadowOf(list).getTitle().toString());
		// Six candidates arrive but the list offers five, and item 1 is the second candidate.
		assertEquals(5, shadowOf(list).getItems().length);
		shadowOf(list).clickOnItem(1);
		assertEquals("あ二えお", box(activity).getText().toString());

		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(activity, R.id.btnAudio);
		// With checkActivities on, an intent nothing resolves fails, and the failure is shown as a
		// toast of the exception's name.
		assertEquals("ActivityNotFoundException", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void speakReadsTheBoxInPiecesAndStopsWhenPressedAgain() {
		saveSpeech(true, true);
		MainActivity activity = main(launcher());
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS); // the engine is ready
		// 250 characters in runs of 100, 100 and 50, so each piece of 100 holds a single kind of
		// character.
		char[] text = new char[250];
		Arrays.fill(text, 0, 100, 'あ');
		Arrays.fill(text, 100, 200, 'い');
		Arrays.fill(text, 200, 250, 'う');
		box(activity).setText(new String(text));

		click(activity, R.id.btnSpeak);
		idle();
		// The box is read in pieces of 100: 0 to 99, 100 to 199, then the remaining 50.
		assertEquals(Arrays.asList(new String(text, 0, 100), new String(text, 100, 100), new String(text, 200, 50)),
				tts.getSpokenTextList());

		click(activity, R.id.btnSpeak);
		click(activity, R.id.btnSpeak);
		assertTrue(tts.isStopped());
		idle();
		// The press after a finished reading starts over with a fourth utterance, and the next
		// press stops the engine, so idling adds no further piece.
		assertEquals(4, tts.getSpokenTextList().size());
	}

	@Test
	public void menuSendsCopiesReturnsToSimejiAndOpensSettings() {
		MainActivity empty = main(launcher());
		shadowOf(empty).clickMenuItem(R.id.mn_copy);
		// Copy with an empty box only shows the no-text toast.
		assertEquals("文章がありません。", ShadowToast.getTextOfLatestToast());

		MainActivity activity = main(new Intent("com.adamrocker.android.simeji.ACTION_INTERCEPT")
				.putExtra("replace_key", "ワイルドだぜぇ〜。"));
		shadowOf(activity).clickMenuItem(R.id.mn_send);
		Intent send = next(activity);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// Send starts a text/plain ACTION_SEND carrying the box text.
		assertEquals("ワイルドだぜぇ〜。", send.getStringExtra(Intent.EXTRA_TEXT));

		shadowOf(activity).clickMenuItem(R.id.mn_copy);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("ワイルドだぜぇ〜。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// Copy puts the box text on the primary clip and confirms with a toast.
		assertEquals("文章をコピーしました。", ShadowToast.getTextOfLatestToast());

		shadowOf(activity).clickMenuItem(R.id.mn_setspeech);
		assertEquals(SpeechSettingActivity.class.getName(), next(activity).getComponent().getClassName());

		shadowOf(activity).clickMenuItem(R.id.mn_simeji);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("ワイルドだぜぇ〜。", shadowOf(activity).getResultIntent().getStringExtra("replace_key"));
		// The hand-back item returns RESULT_OK with the box text under "replace_key" and finishes,
		// ending the intercept.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void buttonsOpenBookmarksPopularPagesAndTodaysApps() {
		MainActivity first = main(launcher());
		Button apps = (Button) first.findViewById(R.id.btnAppli);
		assertEquals("新着！\nアプリ", apps.getText().toString());
		// The first main screen labels the apps button as new, in red.
		assertEquals(Color.RED, apps.getCurrentTextColor());

		click(first, R.id.btnBookmark);
		assertEquals(BookmarkActivity.class.getName(), next(first).getComponent().getClassName());
		click(first, R.id.btnFavorite);
		assertEquals(FavoriteActivity.class.getName(), next(first).getComponent().getClassName());
		click(first, R.id.btnAppli);
		// Each of these buttons only starts the next activity, whose class is checked from the
		// intent.
		assertEquals(AppliPromotionWallActivity.class.getName(), next(first).getComponent().getClassName());

		MainActivity later = main(launcher());
		// A main screen started after the apps button was pressed shows the other label.
		assertEquals("本日の\nアプリ", text(later, R.id.btnAppli));
	}
}
