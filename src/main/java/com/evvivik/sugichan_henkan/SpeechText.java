/*
 * Holds the text to read aloud as an array of pieces, with a cursor over it. A setText overload
 * splits the text, then getFirst or clearIndex moves the cursor to the start, and getNow, getNext
 * and getPrev step through the pieces. A move out of range returns an empty string. isSpeech is a
 * separate flag kept for callers.
 */
package com.evvivik.sugichan_henkan;

/**
 * 読み上げる文字列データモデル
 *
 */
public class SpeechText {
	/*-----フィールド-----*/
	private String[] texts;			//読み上げを行う文字列配列
	private int selectedIndex = 0;	//読み上げ文字列配列における現在の位置
	private boolean isSpeech = false;

	/**
	 * 特定文字列で分割を行う
	 *
	 * @param text
	 * @param splitStr
	 */
	public void setText(String text,String splitStr){
		// splitStr is used as a regular expression, and trailing empty pieces are dropped.
		texts = text.split(splitStr);

		// Every piece gets splitStr appended, the last one too, so "あいう。えお" becomes "あいう。","えお。".
		for(int i=0;i<texts.length;i++){
			//分割文字を文字列の最後に追加
			//例： あいう。えお。→ "あいう。","えお。"
			texts[i] = texts[i] + splitStr;
		}
	}

	/**
	 * 特定文字数ごとに分割を行う
	 *
	 * @param text
	 * @param splitSize
	 */
	public void setText(String text,int splitSize){
		int textsCount;	//読み上げ用文字配列カウンタ

		//読み上げ用文字配列のサイズを決める
		textsCount = text.length() / splitSize;
		// Rounds up: a length of 10 and a size of 4 give 2 full pieces plus 1, namely [0,4), [4,8)
		// and [8,10). A size of zero throws ArithmeticException.
		if(text.length() % splitSize > 0){
			textsCount++; //文字列の途中で半端に余った場合
		}

		//テキスト配列の作成
		texts = new String[textsCount];

		//テキストを配列にセット
		textsCount = 0;
		for(int i=0; i<text.length(); i+=splitSize){
			int end = i + splitSize;
			if(end > text.length()) {
				end = text.length();
			}
			texts[textsCount] = text.substring(i, end);
			textsCount++;
		}
	}

	/**
	 * リストの位置をリセットする
	 *
	 */
	public void clearIndex(){
		selectedIndex = 0;
	}

	/**
	 * 現在読み上げ中の文字列を取得する
	 * @return
	 */
	public String getNow(){
		String ret = "";
		if(selectedIndex < texts.length){
			ret = texts[selectedIndex];
		}
		return ret;
	}

	/**
	 * 最初の文字列を取得する
	 *
	 * @return
	 */
	public String getFirst(){
		String ret = "";
		selectedIndex = 0;
		if(selectedIndex < texts.length){
			ret = texts[selectedIndex];
		}
		return ret;
	}


	/**
	 * 次の読み上げを取得する
	 * なければ空文字を返す
	 *
	 * @return
	 */
	public String getNext(){
		String ret = "";
		if(selectedIndex+1 < texts.length){
			ret = texts[++selectedIndex];
		}
		return ret;
	}

	/**
	 * 前の読み上げを取得する
	 * なければ空文字を返す
	 *
	 * @return
	 */
	public String getPrev(){
		String ret = "";
		if(selectedIndex-1 >= 0){
			ret = texts[--selectedIndex];
		}
		return ret;
	}

	public boolean getIsSpeech() {
		return isSpeech;
	}

	public void setIsSpeech(boolean isSpeech) {
		this.isSpeech = isSpeech;
	}

}
