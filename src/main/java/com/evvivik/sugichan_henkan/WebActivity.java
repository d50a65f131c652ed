/*
 * Shows a converted page in a WebView, reads its text aloud paragraph by paragraph with
 * TextToSpeech, and offers menu actions for bookmarks, copying, sharing, restarting and showing or
 * hiding the reading and gallery panels. onCreate hands the intent's "url" to a WebTask together
 * with the shared Page, SpeechText and ImageTagList objects. When the WebView first finishes
 * loading, a DenimImageTask is started with the image tag list and two pattern bitmaps. Speech
 * state is shared between the SpeechText continuous-reading flag and the utteranceNo counter,
 * which the buttons and the completion listener both update. Setting is reloaded when the menu is
 * built and saved after each toggle.
 */
package com.evvivik.sugichan_henkan;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evvivik.sugichan_henkan.async.DenimImageTask;
import com.evvivik.sugichan_henkan.async.WebTask;
import com.evvivik.sugichan_henkan.model.Bookmark;
import com.evvivik.sugichan_henkan.model.ImageTagList;
import com.evvivik.sugichan_henkan.model.Page;
import com.evvivik.sugichan_henkan.model.Setting;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 変換結果を表示するアクティビティ
 */
public class WebActivity extends Activity {
	/** 読み上げオブジェクト */
	private TextToSpeech tts;

	/** 読み上げ文字列格納オブジェクト */
	private SpeechText speechText;

	/** 読み上げコントロール用ボタン */
	private Button btnMdPrev, btnMdPlay, btnMdPause, btnMdStop, btnMdNext;

	/** ブックマークリスト用データベースオブジェクト */
	private static SQLiteDatabase db;

	/** ブックマークリスト用データベースヘルパー */
	private DatabaseHelper dbHelper;

	/** Webview */
	private WebView webview;

	/** 加工ページURL */
	private String url;

	/** Page情報 */
	private Page page;

	/** 変換済みデニムイメージリスト */
	private ArrayList<Bitmap> denimImageList;

	/** デニム画像表示用イメージビュー */
	private ImageView ivDenim;

	/** ギャラリー部分レイアウト */
	private LinearLayout llGallery;

	/** 読み上げ部分レイアウト */
	private LinearLayout llMedia;

	/** 画像用タグリスト */
	private ImageTagList imageTagList;

	/** 設定値 */
	private Setting setting;

	/** ギャラリー処理が実行された? */
	private boolean isGallerySet;

	/** Number of the latest utterance, in its ID; completions of older ones are ignored. */
	private volatile int utteranceNo;

	/**
	 * The button listeners refer to btnMdPause, which is assigned later in this method. That is
	 * fine because listeners only run after onCreate has returned.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* データベースヘルパー */
		dbHelper = new DatabaseHelper(this);
		// db is static, so a restarted WebActivity reassigns the same field that the bookmark menu
		// uses.
		db = dbHelper.getWritableDatabase();

		setContentView(R.layout.web);

		/* 設定値 */
		setting = new Setting(getApplicationContext());
		setting.load();

		/* 引数からurlを取得 */
		Intent i = getIntent();
		// This is the address as first requested. Bookmarks are keyed by it, and restart falls
		// back to it.
		url = i.getStringExtra("url");

		/* Webviewの設定 */
		webview = (WebView) findViewById(R.id.webview);
		webview.setVerticalScrollbarOverlay(true);

		/* リンククリック時に内部で表示させるための処理 */
		webview.setWebViewClient(new WebViewClientLinkSet());

		/* ギャラリー処理未実行の設定 */
		isGallerySet = false;

		/* 結果をWebViewでの表示用に加工するタスク */
		String[] params = { url };
		page = new Page();
		speechText = new SpeechText();
		imageTagList = new ImageTagList();
		// Page, SpeechText and ImageTagList are created here and kept in fields. The task, the
		// speech buttons, the completion listener and the menu handlers therefore all work on the
		// same instances.
		WebTask task = new WebTask(this, webview, page, speechText,
				imageTagList);
		task.execute(params);

		// TTSの初期化
		tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
			// The completion listener is registered whatever init status is reported.
			@Override
			public void onInit(int status) {
				// 読み終わったことの検知
				tts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
					@Override
					public void onUtteranceCompleted(String utteranceId) {
						// Only the completion of the latest utterance chains paragraphs: pause and
						// stop clear the flag, and prev, next and play give their utterance a new
						// ID, so a completion arriving late from a stopped utterance is ignored.
						if (speechText.getIsSpeech()
								&& utteranceId.equals("tts_comp" + utteranceNo)) {
							// ボイス実行フラグがたっている場合のみ次のボイス処理を行う
							String text = speechText.getNext();

							// An empty string from getNext marks the end of the paragraphs, so
							// continuous reading ends by clearing the flag. Example: play speaks
							// "tts_comp5". Its completion matches and speaks the next paragraph as
							// "tts_comp6". If next is pressed meanwhile, utteranceNo becomes 6
							// first, so a late "tts_comp5" completion is ignored.
							if (!text.equals("")) {
								// IDを指定して読み上げる
								HashMap<String, String> params = new HashMap<String, String>();

								// 読み上げ完了時にユーザーに通知するためのID
								params.put(
										TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
										"tts_comp" + (++utteranceNo));

								// 読み上げ開始
								tts.speak(text, TextToSpeech.QUEUE_FLUSH,
										params);
							} else {
								// 読み上げが全て完了したのでフラグを「読み上げなし」の状態にしておく
								speechText.setIsSpeech(false);
							}
						}
					}
				});

			}
		});

		// メディアプレイヤー部分
		llMedia = (LinearLayout) findViewById(R.id.llMedia);

		/* メディアプレイヤー部分の表示・非表示 */
		boolean isMediaShow = false;
		// The panel is shown only when speech is enabled and the display flag is set. With speech
		// disabled it stays hidden whatever the flag says.
		if (setting.getIsSpeechEnable()) {
			// 読み上げ有効の場合
			if (setting.getIsDisplayMediaPlayer()) {
				// 読み上げ有効の場合のみ表示非表示の対象になる
				isMediaShow = true;
			}
		}

		if (isMediaShow) {
			llMedia.setVisibility(View.VISIBLE);
		} else {
			llMedia.setVisibility(View.GONE);
		}

		btnMdPrev = (Button) findViewById(R.id.btnMdPrev);
		btnMdPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* 一つ前のパラグラフを読み上げ */
				if (speechText != null) {
					// An empty result means there is no earlier paragraph. Nothing is stopped or
					// changed then.
					String text = speechText.getPrev();

					// The flag is cleared before tts.stop() and a new ID is issued before speak.
					// Together these stop the interrupted utterance's completion from chaining.
					if (!text.equals("")) {
						/* 前のパラグラフの読み上げ */
						// 読み上げフラグをOFF
						speechText.setIsSpeech(false);

						// 前の読み上げを停止して前のを読み上げる。
						tts.stop();

						// IDを指定して読み上げる
						HashMap<String, String> params = new HashMap<String, String>();

						// 読み上げ完了時にユーザーに通知するためのID
						params.put(
								TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
								"tts_comp" + (++utteranceNo));

						// 読み上げ実行
						tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);

						// 連続読み上げフラグをON
						speechText.setIsSpeech(true);

						btnMdPause.setVisibility(View.VISIBLE);
						btnMdPlay.setVisibility(View.GONE);
					}
				}
			}
		});

		// Unlike prev and next, play does not check for empty text. It speaks whatever getNow
		// returns and sets the flag.
		btnMdPlay = (Button) findViewById(R.id.btnMdPlay);
		btnMdPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 読み上げ中のパラグラフを読み上げ
				String text = speechText.getNow();

				// IDを指定して読み上げる
				HashMap<String, String> params = new HashMap<String, String>();

				// 読み上げ完了時にユーザーに通知するためのID
				params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
						"tts_comp" + (++utteranceNo));

				// 読み上げ実行
				tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);

				// 連続読み上げフラグをON
				speechText.setIsSpeech(true);

				btnMdPause.setVisibility(View.VISIBLE);
				btnMdPlay.setVisibility(View.GONE);
			}
		});

		btnMdPause = (Button) findViewById(R.id.btnMdPause);
		// Play and pause are shown alternately: handlers that start speech show pause, and
		// handlers that stop it show play. Pause starts hidden because nothing is being read yet.
		btnMdPause.setVisibility(View.GONE);
		btnMdPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 連続読み上げフラグをOFF
				speechText.setIsSpeech(false);

				// 読み上げ停止
				tts.stop();

				btnMdPause.setVisibility(View.GONE);
				btnMdPlay.setVisibility(View.VISIBLE);
			}
		});

		// Stop differs from pause only by clearIndex, which resets the reading position for the
		// next play.
		btnMdStop = (Button) findViewById(R.id.btnMdStop);
		btnMdStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 連続読み上げフラグをOFF
				speechText.setIsSpeech(false);

				// カウンタをクリア
				speechText.clearIndex();

				// 読み上げ停止
				tts.stop();

				btnMdPause.setVisibility(View.GONE);
				btnMdPlay.setVisibility(View.VISIBLE);
			}
		});

		btnMdNext = (Button) findViewById(R.id.btnMdNext);
		btnMdNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 一つ後のパラグラフを読み上げ
				if (speechText != null) {

					// 次のパラグラフを取得
					String text = speechText.getNext();

					if (!text.equals("")) {
						/* 次のパラグラフの読み上げ */
						// 読み上げを停止
						speechText.setIsSpeech(false);
						// Without the stop, QUEUE_FLUSH would still replace the current utterance.
						// Clearing the flag first keeps the listener from chaining off it.
						tts.stop();

						// IDを指定して読み上げる
						HashMap<String, String> params = new HashMap<String, String>();

						// 読み上げ完了時にユーザーに通知するためのID
						params.put(
								TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
								"tts_comp" + (++utteranceNo));
						tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);

						// 連続読み上げフラグをON
						speechText.setIsSpeech(true);
						btnMdPause.setVisibility(View.VISIBLE);
						btnMdPlay.setVisibility(View.GONE);
					}
				}
			}
		});

		// ギャラリー部分
		llGallery = (LinearLayout) findViewById(R.id.llGallery);
		// The gallery and the denim image start hidden. The saved gallery flag is passed to
		// DenimImageTask once the page has loaded.
		llGallery.setVisibility(View.GONE);

		// 作ったイメージを格納するリスト
		denimImageList = new ArrayList<Bitmap>();

		// デニム表示イメージ
		ivDenim = (ImageView) findViewById(R.id.ivDenim);
		ivDenim.setVisibility(View.GONE);
	}

	/**
	 * Setting is reloaded so that the menu titles follow the stored values rather than those read
	 * in onCreate.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_web, menu);

		// 設定値を読み直し
		setting.load();

		// 読み上げのメニュー
		MenuItem mn_speech = menu.findItem(R.id.mn_speech);
		// 読み上げメニューは、読み上げ有効の場合のみ表示する
		mn_speech.setVisible(setting.getIsSpeechEnable());

		// The speech item's title follows the display flag even when the item is hidden because
		// speech is disabled.
		if (setting.getIsDisplayMediaPlayer()) {
			// 読み上げ表示中の場合
			mn_speech.setTitle("読上ﾎﾞﾝﾀﾝ非表示");
		} else {
			// 読み上げ非表示中の場合
			mn_speech.setTitle("読上ﾎﾞﾝﾀﾝ表示");
		}

		// 画像のメニュー
		MenuItem mn_gallery = menu.findItem(R.id.mn_gallery);
		if (setting.getIsDisplayGallery()) {
			// ギャラリー表示中の場合
			mn_gallery.setTitle("ｷﾞｬﾗﾘｰ非表示");
		} else {
			// ギャラリー非表示中の場合
			mn_gallery.setTitle("ｷﾞｬﾗﾘｰ表示");
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// true is returned for every item, including unknown ids.
		switch (item.getItemId()) {
		case R.id.mn_speech:
			// 読み上げを表示非表示にする
			boolean isDisplayMediaPlayer = false;
			String menu_title = "";
			// The toggle reads the saved flag, not the panel's current visibility. The new state
			// is then written back with setting.save().
			if (setting.getIsDisplayMediaPlayer()) {
				// 表示ならば非表示にする
				llMedia.setVisibility(View.GONE);
				isDisplayMediaPlayer = false;
				menu_title = "読上ﾎﾞﾝﾀﾝ表示";
			} else {
				// 非表示ならば表示にする
				llMedia.setVisibility(View.VISIBLE);
				isDisplayMediaPlayer = true;
				menu_title = "読上ﾎﾞﾝﾀﾝ非表示";
			}

			// メニュー変更
			item.setTitle(menu_title);

			// 設定値更新
			setting.setIsDisplayMediaPlayer(isDisplayMediaPlayer);
			setting.save();
			break;

		case R.id.mn_gallery:
			// ギャラリーの表示非表示を切り替え
			boolean isDisplayGallery = false;
			String item_title = "";
			if (setting.getIsDisplayGallery()) {
				// ギャラリーを非表示状態に

				// ギャラリー部分を非表示に
				llGallery.setVisibility(View.GONE);
				item_title = "ｷﾞｬﾗﾘｰ表示";

				isDisplayGallery = false;
			} else {
				// ギャラリーを表示状態に

				// ギャラリー部分を表示に
				llGallery.setVisibility(View.VISIBLE);
				item_title = "ｷﾞｬﾗﾘｰ非表示";

				isDisplayGallery = true;
			}
			item.setTitle(item_title);

			// 設定値更新
			setting.setIsDisplayGallery(isDisplayGallery);
			setting.save();
			break;

		// isMax is evaluated before the lookup, but only new pages are refused by it. Updating an
		// existing bookmark's title is always allowed.
		case R.id.mn_save:
			/* ブックマーク保存 */
			boolean isMaxOver = Bookmark.isMax(db);

			// ブックマークに登録済かチェック
			String toast_msg = "ブックマークに保存しました。";
			Page save_page = Bookmark.getPage(db, url);
			if (save_page == null) {
				// insert
				if (!isMaxOver) {
					// 未登録の場合のみ登録可能
					save_page = new Page();
					save_page.setTitle(page.getTitle());
					save_page.setUrl(url);
					Bookmark.insert(db, save_page);
				} else {
					// ブックマークの最大数を超えた場合
					toast_msg = "最大数(" + Bookmark.getListMax()
							+ "件)を超えますので保存できません。";
				}
			} else {
				// update
				save_page.setTitle(page.getTitle());
				Bookmark.update(db, save_page);
			}
			// Shown in all three cases. After a title update the text still reads as saved.
			Toast.makeText(this, toast_msg, Toast.LENGTH_SHORT).show();
			break;

		// ttsStop also shuts the engine down before MainActivity is reached with CLEAR_TOP. The
		// original url is sent back as sourceText.
		case R.id.mn_main:
			/* トップへボタン */

			// 音声処理は即座に停止
			ttsStop();

			// Mainへ
			Intent intent = new Intent(getApplicationContext(),
					MainActivity.class);

			// 元のURLをわたしてあげる
			intent.putExtra("sourceText", url);

			// Activity をクリアする
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(intent);

			finish();
			break;

		case R.id.mn_copy:
			/* URLをクリップボードにコピーする */
			if (page != null) {
				// This copies the page's own URL, not the url field given in the intent. An empty
				// value copies nothing and shows no toast.
				String processedUrl = page.getUrl();
				if (!processedUrl.equals("")) {
					// クリップボードにコピー
					copy(processedUrl);
					Toast.makeText(this, "URLをクリップボードにコピーしました。",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;

		case R.id.mn_restart:
			/* 作り直しボタン */
			// 処理をやり直す
			// 現在のWebviewのURLがだとaboutかなんかなので、それでだめだったら
			// 最初に指定したurlでやり直す
			String restart_url = webview.getUrl();

			// webview.getUrl() reflects any link followed inside the view, so a restart converts
			// the page currently shown.
			if (restart_url == null || restart_url.equals("about:blank")) {
				// Webviewのurlが設定されてない場合
				restart_url = url;
			}

			final String MATCH_URL = "^(https?|ftp)(:\\/\\/[-_.!~*\\'()a-zA-Z0-9;\\/?:\\@&=+\\$,%#]+)$";

			// urlのチェック
			if (restart_url.matches(MATCH_URL)) {

				// intentで自分を新規作成し、そいつがrestart_urlで処理する。
				Intent intent_restart = new Intent(getApplicationContext(),
						WebActivity.class);

				// 元のURLをわたしてあげる
				intent_restart.putExtra("url", restart_url);

				// Activity をクリアする
				intent_restart.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				// A fresh WebActivity runs the whole conversion again for restart_url, and this
				// instance is finished.
				startActivity(intent_restart);

				finish();
			}

			break;

		case R.id.mn_send:
			/* 共有メニュー */

			String shareText = "";
			if (page != null) {
				String title = page.getTitle();
				// The title line is added only when the title is non-empty.
				if (!title.equals("")) {
					// ページタイトルを共有テキストに入れる
					shareText += "『" + title + "』をワイルドにしてみた" + "\r\n";
				}

				String processedUrl = page.getUrl();
				// The share intent is sent only when the processed URL is non-empty, so a title
				// alone is never shared.
				if (!processedUrl.equals("")) {
					// 変換結果URLを入れる
					shareText += processedUrl;

					// 改行
					shareText += "\r\n";

					// sign
					shareText += "by スギちゃん変換 http://converter.example";

					// 共有処理
					Intent share_intent = new Intent();
					share_intent.setAction(Intent.ACTION_SEND);
					share_intent.setType("text/plain");
					share_intent.putExtra(Intent.EXTRA_TEXT, shareText);
					startActivity(share_intent);
				}
			}

			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * 
	 * テキストをクリップボードにコピー
	 * 
	 * @param text
	 *            - コピーするテキスト
	 */
	@SuppressWarnings("deprecation")
	private void copy(String text) {
		// Uses the older android.text ClipboardManager, which takes plain text through setText.
		ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		cm.setText(text);
	}

	/**
	 * 
	 * ttsの停止
	 * 
	 */
	private void ttsStop() {
		// 音声処理を即座にとめる
		if (speechText != null) {
			// 連続読み上げ用テキストがある場合は停止
			speechText.setIsSpeech(false);
			// 読み上げ位置をクリア
			speechText.clearIndex();
		}

		// After shutdown() the engine can no longer speak, so ttsStop belongs only on paths that
		// leave this activity.
		if (tts != null) {
			// 読み上げ停止
			tts.stop();
			// リソース解放
			tts.shutdown();
		}
	}

	/**
	 * 
	 * デニム画像を表示している時だけ、戻るを押したときの処理
	 * 
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// ivDenimが表示されている && 戻るキー押下のとき
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& ivDenim.getVisibility() == View.VISIBLE) {
			/* 表示されているデニム画像を非表示にして、Webviewを表示するだけで処理を終わる */
			ivDenim.setVisibility(View.GONE);
			// Back while the denim image is shown just returns to the WebView, and the event is
			// consumed. Any other key, or Back with the image hidden, goes to the default
			// handling.
			webview.setVisibility(View.VISIBLE);
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onDestroy() {
		// Speech is stopped and the engine released when the activity is destroyed.
		super.onDestroy();

		// 音声公正処理の終了
		ttsStop();

		// 終了
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	/* ------------------------------------------------------------ */
	/* Classes */
	/* ------------------------------------------------------------ */

	/* リンククリックしたら内部サイトに表示させるWebViewClientの拡張クラス */
	private class WebViewClientLinkSet extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String loadedUrl) {
			// onPageFinished fires for every load, including links opened inside the view.
			// isGallerySet limits the image task to the first load.
			super.onPageFinished(view, loadedUrl);

			/* 全ての画像をデニムを誤爆させる */
			if (!isGallerySet) {
				/* デニムパターンの画像をBitmap化 */
				Bitmap denimPtn1 = BitmapFactory.decodeResource(
						getResources(), R.drawable.denim2);
				Bitmap denimPtn2 = BitmapFactory.decodeResource(
						getResources(), R.drawable.denim);

				ArrayList<Bitmap> denimPtnImageList = new ArrayList<Bitmap>();
				// Patterns are passed in this order: denim2 first, then denim.
				denimPtnImageList.add(denimPtn1);
				denimPtnImageList.add(denimPtn2);

				DenimImageTask task = new DenimImageTask(
						WebActivity.this, llGallery, webview, ivDenim,
						imageTagList, denimPtnImageList, denimImageList,
						setting.getIsDisplayGallery());
				// The task receives a one-element array whose element is null.
				String[] params_denim = new String[1];
				task.execute(params_denim);

				// The flag is set right after execute, before the task finishes, so later loads
				// never start a second task.
				isGallerySet = true;
			}
		}
	}

}
