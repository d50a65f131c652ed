/*
 * Shows the popular-pages ranking by loading the address FavoritePage.getUrl gives into the
 * layout's WebView, once, on creation.
 */
package com.evvivik.sugichan_henkan;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.evvivik.sugichan_henkan.model.FavoritePage;

/**
 * 人気のページ(ランキング)表示画面
 */
public class FavoriteActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite);

		WebView wvFavorite = (WebView) findViewById(R.id.wvFavorite);
		wvFavorite.loadUrl(FavoritePage.getUrl());
	}
}
