/*
 * Shows the read-aloud help page in a web view, with a checkbox that turns the read-aloud feature
 * on or off. The checkbox starts from the stored Setting loaded in onCreate. Each change writes
 * the speech flag and the media-player display flag to the same value and saves at once, so
 * nothing needs saving when the screen closes.
 */
package com.evvivik.sugichan_henkan;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.evvivik.sugichan_henkan.model.Setting;

/**
 * 読み上げ機能の説明・設定画面
 *
 */
public class SpeechSettingActivity extends Activity {

	private CheckBox chkIsSpeechEnable;
	private WebView wvHowto;
	private Setting setting;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speech_setting);

		setting = new Setting(getApplicationContext());
		// Load before setChecked below, or the checkbox would show the default instead of the
		// stored value.
		setting.load();

		wvHowto = (WebView)findViewById(R.id.wvHowto);
		wvHowto.setVerticalScrollbarOverlay(true);
		wvHowto.loadUrl("http://howto.example/sugichannel/howto_speech.html");

		chkIsSpeechEnable = (CheckBox)findViewById(R.id.chkIsSpeechEnable);
		chkIsSpeechEnable.setText("読み上げ機能");
		chkIsSpeechEnable.setPadding(80, 0, 0, 0);
		chkIsSpeechEnable.setTextSize(22);
		chkIsSpeechEnable.setChecked(setting.getIsSpeechEnable());

		chkIsSpeechEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setting.setIsSpeechEnable(isChecked);
				setting.setIsDisplayMediaPlayer(isChecked);
				setting.save();
			}
		});
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
