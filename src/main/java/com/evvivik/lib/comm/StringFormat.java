/*
 * Pads a string with a repeated fill character up to a target byte length, either after the text
 * (format) or before it (formatr). Each constructor builds the fill buffer and records how many
 * bytes one fill character takes in the platform default charset. Both methods use that count to
 * turn the byte shortfall into a number of fill characters.
 */
package com.evvivik.lib.comm;

import java.util.Arrays;

// 文字列をフォーマットするクラス
public class StringFormat {
	String sp;		// スペースバッファ
	int ln;			// 文字単位バイト数

	// コンストラクタ(空白256で初期化)
	public StringFormat() {
		byte[] ss = new byte[256];
		Arrays.fill(ss, (byte) 0x20);
		sp = new String(ss);
		ln = 1;
	}

	public StringFormat(int x) {
		byte[] ss = new byte[x];
		Arrays.fill(ss, (byte) 0x20);
		sp = new String(ss);
		ln = 1;
	}
	
	
	// コンストラクタ(文字cの繰返しで初期化)
	public StringFormat(char c) {
		char[] cc = new char[256];
		Arrays.fill(cc, c);
		sp = new String(cc);
		ln = new Character(c).toString().getBytes().length;
	}

	public StringFormat(int x, char c) {
		char[] cc = new char[x];
		Arrays.fill(cc, c);
		sp = new String(cc);
		ln = new Character(c).toString().getBytes().length;
	}
	
	// フォーマット(len=格納したい長さ: 文字数ではなくバイト数)
	public String format(String s, int len) {
		byte[] b = s.getBytes();
		// For example, "ab" with len 5 and a one-byte space fill gives (5-2)/1 = 3 spaces. A
		// negative shortfall, or one longer than the buffer, makes substring throw.
		return (s + sp.substring(0, (len-b.length)/ln));
	}

	// フォーマット(len=格納したい長さ: 文字数ではなくバイト数)
	public String formatr(String s, int len) {
		byte[] b = s.getBytes();
		return (sp.substring(0, (len-b.length)/ln) + s);
	}
}
