/*
 * Pulls image URLs out of HTML and downloads them as bitmaps. createUrlList must run first: it
 * matches img tags, drops short sources and gif or png sources, removes duplicates, resolves each
 * source against the base URL and keeps at most 15. createBitmapList then fetches each URL and
 * keeps images taller than 10 pixels. getBitmapList returns null until createBitmapList has run.
 */
package com.evvivik.sugichan_henkan.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evvivik.lib.comm.ListUtility;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageTagList {
	
	private ArrayList<String> urlList = new ArrayList<String>();
	private ArrayList<Bitmap> bitmapList;
	
	public ArrayList<String> getUrlList() {
		return this.urlList;
	}
	
	/**
	 * htmlに含まれるimgタグから、gif・png以外の画像URLを絶対パスで取得する。
	 * 取得上限は15個
	 *
	 * @param html HTML文字列
	 * @param baseUrl_Str 相対パス解決の基準となるURL
	 */
	public void createUrlList( String html, String baseUrl_Str ) {
		//ベースとなるＵＲＬ
		URL baseUrl = null;
		// If the base string is malformed, baseUrl stays null; absolute sources still resolve, and
		// relative ones throw below and are skipped.
		try {
			baseUrl = new URL( baseUrl_Str );
		} catch (MalformedURLException e) {}
		
		Pattern IMG_TAG;

		// Group 2 captures the src value up to a space or quote. DOTALL lets a tag span several
		// lines, so <img alt="a" src='pics/x.jpg'> yields pics/x.jpg.
		final String REGEX_IMGTAG =
				"<\\s*img.+?src\\s*=\\s*([\\\"'])?([^ \\\"']*)[^>]*>";

		IMG_TAG = Pattern
				.compile(REGEX_IMGTAG, Pattern.DOTALL);

		Matcher m = IMG_TAG.matcher(html);

		ArrayList<String> tmpUrlList = new ArrayList<String>();
		String srcUrl;

		while (m.find()) {
			// The suffix check is case-sensitive and sees query strings, so a.PNG and a.png?v=1
			// are kept; the length check drops values such as a.jp.
			srcUrl = m.group(2);
			//nullや短すぎるものは無視し
			//png,gifは切る
			if (srcUrl !=null && srcUrl.length()>=5
				&& !srcUrl.endsWith("gif")
				&& !srcUrl.endsWith("png")
			) {
				tmpUrlList.add(srcUrl);
			}
		}
		//重複除去
		tmpUrlList = (ArrayList<String>)ListUtility.unique(tmpUrlList);
		
		//絶対パスに変換する
		this.urlList = new ArrayList<String>();
		int count = 0;
		
		for( String aUrl_str : tmpUrlList ) {
			try {
				URL aUrl = new URL( baseUrl, aUrl_str );
				this.urlList.add( aUrl.toString() );
			}
			catch (MalformedURLException e) {
				continue;
			}
			
			//画像最大数は15個
			count++;	
			// count rises only after a successful add, so malformed sources do not use up any of
			// the 15 slots.
			if( count>=15 ) break;
		}
	}
	
	public ArrayList<Bitmap> getBitmapList() {
		return this.bitmapList;
	}
	
	/**
	 * URLリストをもとに、Bitmapリストを作成する
	 * (heightが10px以下のBitmapは含まれない)
	 */
	public void createBitmapList() {
		this.bitmapList = new ArrayList<Bitmap>();
		
		for( String url : urlList ){
			Bitmap bmp = getBitmapFromURL( url );
			// bmp is null when the download fails or the data cannot be decoded.
			if ( bmp != null
				&& bmp.getHeight() > 10 
			) {
				bitmapList.add( bmp );
			}
		}
	}
	
	/**
	 * URLから画像を取得し、Bitmapで返す
	 *
	 * @param src 取得したいURL
	 * @return 指定URLから取得したBitmap
	 */
	private Bitmap getBitmapFromURL(String src) {
		try {
	        URL url = new URL(src);
	        HttpURLConnection connection = (HttpURLConnection)url.openConnection();            
	        connection.setDoInput(true);
	        // Each download blocks the calling thread, one URL after another.
	        connection.connect();
	        InputStream input = connection.getInputStream();
	        Bitmap myBitmap = BitmapFactory.decodeStream(input);
	        input.close();
	        return myBitmap;

	    } catch (IOException e) {
	        // Any IOException, including an HTTP error status raised by getInputStream, yields
	        // null, and that URL is skipped.
	        return null;
	    }
	}
}
