/*
 * Fetches a URL through open, sending the given User-Agent and decoding with the given charset. It
 * returns either the whole body with each line ending in "\r\n", or group 1 of the first line the
 * pattern matches. Each reader is closed in finally, and any exception, including an HTTP error
 * status, ends in "".
 */
package com.evvivik.lib.comm;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// HTTP通信クラス
public class HttpClient {

	// URLの内容を1行ずつ読み、各行に"\r\n"を付けて返す(失敗時は"")
	public static String getStringFromURLByLine(String url, String charset, String userAgent) {
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader reader = open(url, charset, userAgent);
			try {
				String line;
				// readLine drops "\n", "\r\n" or "\r", so "a\nb" comes back as "a\r\nb\r\n", with
				// the last line gaining a break too.
				while ((line = reader.readLine()) != null) {
					sb.append(line).append("\r\n");
				}
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			return "";
		}
		return sb.toString();
	}

	// 正規表現が最初に見つかった行のグループ1を返す(見つからない・失敗時は"")
	public static String getStringFromURLByLine(String url, String charset, String userAgent, String regex) {
		// Compiled outside the try, so an invalid regex throws to the caller instead of giving "".
		// A pattern without group 1 fails inside the try and gives "".
		Pattern pattern = Pattern.compile(regex);
		try {
			BufferedReader reader = open(url, charset, userAgent);
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					Matcher matcher = pattern.matcher(line);
					// Matching is per line, so a pattern cannot span lines. The first matching
					// line wins, and a group 1 that took no part in the match returns null rather
					// than "".
					if (matcher.find()) {
						return matcher.group(1);
					}
				}
			} finally {
				reader.close();
			}
		} catch (Exception e) {
		}
		return "";
	}

	private static BufferedReader open(String url, String charset, String userAgent) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestProperty("User-Agent", userAgent);
		return new BufferedReader(new InputStreamReader(connection.getInputStream(), charset));
	}
}
