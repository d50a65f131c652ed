/*
 * Runs the main screen around one text box. The box is filled from a sourceText extra, shared text
 * or a Simeji intercept, and the user can then convert, restore, clear, dictate into or hear the
 * text. The convert button sends a lone URL to WebActivity and any other text, with the EditText,
 * to ChangeTask. sourceText keeps the last text loaded or submitted so the return button can put
 * it back. Reading aloud splits the text with SpeechText and chains the chunks from the TTS
 * completion callback, and the options menu shares, copies, hands the text back to Simeji or opens
 * speech settings.
 */
package com.evvivik.sugichan_henkan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.ClipboardManager;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evvivik.sugichan_henkan.async.ChangeTask;
import com.evvivik.sugichan_henkan.model.Setting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import jp.co.cyberagent.applipromotion.AppliPromotionSDK;
import jp.co.cyberagent.applipromotion.AppliPromotionWallActivity;

public class MainActivity extends Activity {

	/**
	 * Request code that onActivityResult matches to pick out speech-recognition results.
	 */
	private final static int REQUEST_CODE_AUDIO = 0;
	/**
	 * Holds up to five recognition candidates for the choice dialog. It is a field so the dialog's
	 * click listener can read it.
	 */
	String[] audioArray;

	private Button btnBookmark;
	private Button btnFavorite;
	private Button btnAppli;

	private Button btnAudio;
	private Button btnChange;
	private Button btnReturn;
	private Button btnDelete;
	private Button btnSpeak;

	private EditText etChange;

	private String sourceText;

	/**
	 * True only when the activity was started by the Simeji intercept action. onCreateOptionsMenu
	 * uses it to show the item that hands the text back.
	 */
	private boolean isSimeji;

	// 環境設定
	private Setting setting;

	// 読み上げ用
	private SpeechText speechText;
	// TextToSpeech
	private TextToSpeech tts;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// 環境設定の読み込み
		setting = new Setting(getApplicationContext());
		setting.load();
		
		Intent intent = getIntent();
		String action = intent.getAction();
		isSimeji = false;

		// 起動された場合
		if (action == null) {

			// With no action, the activity was started from inside the app, for example by a
			// bookmark tap. A missing or empty extra leaves sourceText null, so the box starts
			// empty.
			String sourceText_fromMe = intent.getStringExtra("sourceText");
			if (sourceText_fromMe != null && !sourceText_fromMe.equals("")) {
				// 他の画面から渡された文字列を受け取る
				sourceText = sourceText_fromMe;
			}
			// シェアされた場合
		} else if (Intent.ACTION_SEND.equals(action)) {
			// A share without EXTRA_TEXT leaves the box empty.
			CharSequence sharedText = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
			if (sharedText != null) {
				sourceText = sharedText.toString();
			}
			// Simejiから受け取った場合
		} else if ("com.adamrocker.android.simeji.ACTION_INTERCEPT"
				.equals(action)) {
			// getStringExtra returns null when the caller sent no replace_key, which again leaves
			// the box empty.
			sourceText = intent.getStringExtra("replace_key");
			isSimeji = true;
		}

		etChange = (EditText) findViewById(R.id.etChange);
		etChange.setText(sourceText);
		deleteIM();

		btnBookmark = (Button) findViewById(R.id.btnBookmark);
		btnBookmark.setText("ブック\nマーク");
		btnBookmark.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						BookmarkActivity.class);
				// 起動先のActivityより上に積まれたActivityを閉じる指定
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		btnFavorite = (Button) findViewById(R.id.btnFavorite);
		btnFavorite.setText("人気の\nページ");
		btnFavorite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						FavoriteActivity.class);
				// 起動先のActivityより上に積まれたActivityを閉じる指定
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		// アプリプロモーションの取得
		AppliPromotionSDK.sendUUID(this);
		btnAppli = (Button) findViewById(R.id.btnAppli);
		boolean isFirstOnToday = AppliPromotionSDK.isFirstOnToday(this);
		
		// 当日初回の場合は表示を目立たせる
		if(isFirstOnToday){
			btnAppli.setText("新着！\nアプリ");
			btnAppli.setTextColor(Color.RED);
		} else {
			btnAppli.setText("本日の\nアプリ");
		}
		btnAppli.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, AppliPromotionWallActivity.class);
				startActivity(intent);
				// overridePendingTransition must follow startActivity directly to apply these
				// enter and exit animations to that transition.
				overridePendingTransition(R.anim.applipromotion_wall_animation_zoom_in_with_fade_in,
				                          R.anim.applipromotion_wall_animation_open_exit);
			}
		});
		
		
		btnAudio = (Button) findViewById(R.id.btnAudio);
		btnAudio.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// インテントの作成
					Intent intent = new Intent(
							RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
					// Extraで複数の情報を渡す
					// 言語モデルは、フリーフォーム（自由入力）を指定
					intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
							RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
					// 音声認識時のプロンプト（表示文字列）
					intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "声で入力");

					// インテントの発行
					startActivityForResult(intent, REQUEST_CODE_AUDIO);
				} catch (ActivityNotFoundException e) {
					// このインテントに応答できるアクティビティがインストールされていない場合
					Toast.makeText(MainActivity.this,
							"ActivityNotFoundException", Toast.LENGTH_LONG)
							.show();
				}
			}
		});

		// スギちゃん変換ボタン
		btnChange = (Button) findViewById(R.id.btnChange);
		btnChange.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				deleteIM();
				String tmpText = etChange.getText().toString();
				if (!tmpText.equals("")) {
					// The input is saved before conversion so the return button can restore the
					// text as it was before it was converted.
					sourceText = tmpText;
					if (!sourceText.equals("")) {
						// URLだった場合
						String MATCH_URL = "^(https?|ftp)(:\\/\\/[-_.!~*\\'()a-zA-Z0-9;\\/?:\\@&=+\\$,%#]+)$";

						// The whole text must be a single URL: http, https or ftp, then :// and
						// only the listed URL characters. Any leading word or any space makes the
						// match fail, and the text is converted as ordinary text instead.
						if (sourceText.matches(MATCH_URL)) {
							// Webページ変換画面に移動
							Intent intent = new Intent(getApplicationContext(),
									WebActivity.class);
							intent.putExtra("url", sourceText);
							// 起動先のActivityより上に積まれたActivityを閉じる指定
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);

						} else {
							String[] params = { sourceText };
							// ChangeTask receives the activity and the EditText, and execute gets
							// the text in a one-element array.
							ChangeTask changeTask = new ChangeTask(MainActivity.this, etChange);
							changeTask.execute(params);
						}
					}
				}
			}
		});

		// もとに戻すボタン
		btnReturn = (Button) findViewById(R.id.btnReturn);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Puts back the last text loaded or submitted. If none was ever set, sourceText is
				// null and the box is cleared.
				etChange.setText(sourceText);
				deleteIM();
			}
		});

		// 削除ボタン
		btnDelete = (Button) findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				etChange.setText("");
				deleteIM();
			}
		});
		
		// 読み上げ準備
		tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
			public void onInit(int status) {
				// The completion listener is attached only after the engine has initialised. Each
				// finished utterance speaks the next chunk from SpeechText, and an empty chunk
				// ends the run by clearing the speaking flag.
				tts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
					public void onUtteranceCompleted(String utteranceId) {
						if(speechText.getIsSpeech()) {
							String next = speechText.getNext();
							if(!next.equals("")) {
								HashMap<String,String> param = new HashMap<String,String>();
								// The completion callback fires only for utterances spoken with an
								// utterance ID, so the chain needs this parameter on every chunk.
								param.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "tts_comp");
								tts.speak(next, TextToSpeech.QUEUE_FLUSH, param);
							} else {
								speechText.setIsSpeech(false);
							}
						}
					}
				});
			}
		});

		// 読み上げボタン
		btnSpeak = (Button) findViewById(R.id.btnSpeak);
		// onRestart repeats this visibility check so that a change made in the speech settings
		// takes effect.
		if(setting.getIsSpeechEnable()) {
			btnSpeak.setVisibility(View.VISIBLE);
		} else {
			btnSpeak.setVisibility(View.GONE);
		}
		
		btnSpeak.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 読み上げ中に押されたら停止
				if(speechText != null && speechText.getIsSpeech()) {
					// The flag is cleared before stopping, so any later completion callback sees
					// it off and queues no further chunk.
					speechText.setIsSpeech(false);
					tts.stop();
				}
				// 読み上げ中でない場合
				else {
					String sourceSpeech = etChange.getText().toString();
					// A new SpeechText on each press means reading always starts from the
					// beginning of the current box contents.
					speechText = new SpeechText();
					speechText.setText(sourceSpeech, 100);
					speechText.setIsSpeech(true);
					// Nothing is spoken when the first chunk is empty. The flag stays set, so the
					// next press takes the stop branch.
					if(!speechText.getFirst().equals("")) {
						HashMap<String,String> param = new HashMap<String,String>();
						param.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "tts_comp");
						tts.speak(speechText.getFirst(), TextToSpeech.QUEUE_FLUSH, param);
					}
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 音声認識をした場合
		if (requestCode == REQUEST_CODE_AUDIO && resultCode == RESULT_OK) {

			ArrayList<String> results = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

			// 変換の選択肢5個を入れる
			audioArray = new String[5];
			Arrays.fill(audioArray, "");
			for (int i = 0; i < results.size() && i < audioArray.length; i++) {
				audioArray[i] = results.get(i);
			}
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setTitle("候補一覧");

			dlg.setItems(audioArray, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (audioArray.length > which) {
						// Selection start and end can come in either order. A backwards selection
						// from 7 to 3 becomes replace(3, 7), and with no selection both equal the
						// cursor, so the choice is inserted there.
						int start = etChange.getSelectionStart();
						int end = etChange.getSelectionEnd();
						Editable editable = etChange.getText();
						editable.replace(Math.min(start, end),
								Math.max(start, end), audioArray[which]);
					}
				}
			});
			dlg.show();

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_main, menu);
		MenuItem mn_simeji = menu.findItem(R.id.mn_simeji);
		// The item that returns text to Simeji appears only when this screen was opened by the
		// Simeji intercept.
		mn_simeji.setVisible(isSimeji);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The text is read once and checked for emptiness by each item that uses it.
		String destText = etChange.getText().toString();
		switch (item.getItemId()) {

		case R.id.mn_send:
			if (!destText.equals("")) {
				// SEND
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_TEXT, destText);
					startActivity(intent);
					deleteIM();

				} catch (Exception e) {
				}
			} else {
				Toast.makeText(this, "文章がありません。", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.mn_copy:
			if (!destText.equals("")) {
				// コピー
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(destText);
				Toast.makeText(this, "文章をコピーしました。", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "文章がありません。", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.mn_simeji:
			if (!destText.equals("")) {
				// インテントインスタンスの生成
				Intent intent = new Intent();
				// インテントに変換後の文章をセット
				intent.putExtra("replace_key", destText);
				// 結果をセットしてこのActivityを終了
				setResult(RESULT_OK, intent);
				// setResult sends the edited text back under the same replace_key extra used for
				// input. Finishing right after delivers that result to the caller.
				finish();
			} else {
				Toast.makeText(this, "文章がありません。", Toast.LENGTH_SHORT).show();
			}
			break;
			
		case R.id.mn_setspeech:
			Intent intent = new Intent(getApplicationContext(),
					SpeechSettingActivity.class);
			// 起動先のActivityより上に積まれたActivityを閉じる指定
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}

		// Returns true for every item, including IDs not listed above, marking the event handled.
		return true;
	}

	private void deleteIM() {
		// ソフトキーボードを閉じる
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus is null when no view has focus. There is then no window token to hide
		// the keyboard from.
		if (getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);
		}
	}

	public void onDestroy() {
		super.onDestroy();
		// Clearing the flag stops the completion callback from chaining more chunks, and shutdown
		// releases the TTS engine.
		if(speechText != null)speechText.setIsSpeech(false);
		if(tts != null) {
			tts.stop();
			tts.shutdown();
		}
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	// アクティビティがストップから再開されたときに呼び出される
	public void onRestart() {
		super.onRestart();
		// Reloads the settings when the activity returns from the stopped state, for example after
		// SpeechSettingActivity closes, so the speak button follows any change.
		if(setting != null) {
			setting.load();	
			if(setting.getIsSpeechEnable()) {
				btnSpeak.setVisibility(View.VISIBLE);
			} else {
				btnSpeak.setVisibility(View.GONE);
			}
		}
	}

}
