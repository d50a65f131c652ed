/*
 * Holds the fixed address of the ranking page and returns it through getUrl.
 */
package com.evvivik.sugichan_henkan.model;

public class FavoritePage {
	
	//人気ランキングページのアドレス
	private static final String URL
	= "http://rank.example/rank_android.php";
	
	public static String getUrl() {
		return URL;
	}
}
