/*
 * Keeps three boolean settings in memory and moves them to and from the private SharedPreferences
 * file "pref". The fields are false until load() runs. load() fills in false, false and true
 * (gallery shown) for missing keys, and save() writes all three. The setters change only the
 * in-memory values, so save() must be called to keep them.
 */
package com.evvivik.sugichan_henkan.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * アプリの設定を管理するクラス
 *
 */
public class Setting {
	
	/** アプリインスタンス */
	private Context context;
	
	/** 音声を出すかどうかの設定<br> trueで出す falseで出さない */
	private boolean isSpeechEnable;
	/** メディアプレイヤーを表示するかどうかの設定　trueで出す falseで出さない */
	private boolean isDisplayMediaPlayer;
	/** ギャラリーを表示するかどうかの設定　trueで出す falseで出さない */
	private boolean isDisplayGallery;
	
	
	public Setting(Context context) {
		this.context = context;
	}
	
	/** 音声を出すかどうかの設定を取得 */
	public boolean getIsSpeechEnable() {
		return isSpeechEnable;
	}

	/** 音声を出すかどうかの設定を設定 */
	public void setIsSpeechEnable(boolean isSpeechEnable) {
		this.isSpeechEnable = isSpeechEnable;
	}

	/** メディアプレイヤーを表示するかどうかの設定を取得 */
	public boolean getIsDisplayMediaPlayer() {
		return isDisplayMediaPlayer;
	}
	
	/** メディアプレイヤーを表示するかどうかの設定を設定 */
	public void setIsDisplayMediaPlayer(boolean isDisplayMediaPlayer) {
		this.isDisplayMediaPlayer = isDisplayMediaPlayer;
	}
	
	/** ギャラリーを表示するかどうかの設定を取得 */
	public boolean getIsDisplayGallery() {
		return isDisplayGallery;
	}
	
	/** ギャラリーを表示するかどうかの設定を設定 */
	public void setIsDisplayGallery(boolean isDisplayGallery) {
		this.isDisplayGallery = isDisplayGallery;
	}

	
	public void load() {
		SharedPreferences pref
			= context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		
		// These keys must match the ones written in save(), or saved values will never be read
		// back.
		isSpeechEnable
			= pref.getBoolean("isSpeechEnable", false);
		isDisplayMediaPlayer
			= pref.getBoolean("isDisplayMediaPlayer", false);
		
		isDisplayGallery
			= pref.getBoolean("isDisplayGallery", true);
	}
	
	public void save() {
		SharedPreferences pref
			= context.getSharedPreferences("pref", Context.MODE_PRIVATE);
	
		SharedPreferences.Editor e = pref.edit();
		
		e.putBoolean("isSpeechEnable", isSpeechEnable);
		e.putBoolean("isDisplayMediaPlayer", isDisplayMediaPlayer);
		e.putBoolean("isDisplayGallery", isDisplayGallery);
		
		// commit() writes synchronously on the calling thread, and its success result is not
		// checked here.
		e.commit();
	}
}
