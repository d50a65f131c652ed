/*
 * Rewrites Japanese prose into a rough, boastful speaking style and returns the result. change
 * first copies the text and drops a [WILD] marker after every third 。, ？ or …, then adds a line
 * break so the last sentence also ends in a terminator. Next it works through an ordered table of
 * sentence endings, rewriting each one only where a punctuation mark, space, line break or one of
 * several HTML tag openings follows it directly. For texts under 500000 characters a second pass
 * adds a generic ending after any kana or kanji still sitting before a terminator. Finally each
 * marker is expanded into a fixed catchphrase.
 */
package com.evvivik.sugichan_henkan;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SugichanGO {

	/**
	 * source must be non-null because its length is read straight away; the result always has at
	 * least the appended line break, even for an empty input.
	 */
	public static String change(String source) {

		StringBuilder sb = new StringBuilder();
		// Number of counted punctuation marks seen since the last marker; it is reset to 0 each
		// time a marker is written.
		int skipCount = 0;

		//句点等が3つ現れるごとにワイルドを挿入
		for(int i=0; i < source.length(); i++) {
			char moji = source.charAt(i);
			sb.append(source.charAt(i));

			// Example: for "あ。い？う…え" the first two hits raise skipCount to 1 and 2, and the third
			// appends [WILD] right after "…" and resets it, giving "あ。い？う…[WILD]え".
			if(isWildCount(moji)) {
				if(skipCount < 2) {
					skipCount ++;
				} else {
					sb.append("[WILD]");
					skipCount = 0;
				}
			}
		}
		String ret = sb.toString();

		//文末等の為に改行を追加
		ret += "\r\n";

		// Entry order matters because each pair is applied to the whole text before the next one
		// runs. Longer endings such as ありませんでした come before shorter ones they contain. If でした ran
		// first, "ありませんでした。" would become "ありませんだったぜぇ〜。" and leave the rest of the long form
		// unconverted.
		ArrayList<String[]> sugichanGOChangeList = new ArrayList<String[]>();

		sugichanGOChangeList.add(new String[]{"ありませんでした", "なかったぜぇ"});
		sugichanGOChangeList.add(new String[]{"してみました", "してみたぜぇ"});
		sugichanGOChangeList.add(new String[]{"ですけどね", "だぜぇ"});
		sugichanGOChangeList.add(new String[]{"いたします", "するぜぇ"});
		sugichanGOChangeList.add(new String[]{"致します", "するぜぇ"});
		sugichanGOChangeList.add(new String[]{"いただきます", "いただくぜぇ"});
		sugichanGOChangeList.add(new String[]{"頂きます", "頂くぜぇ"});
		sugichanGOChangeList.add(new String[]{"ございました", "だぜぇ"});
		sugichanGOChangeList.add(new String[]{"御座いました", "だぜぇ"});
		sugichanGOChangeList.add(new String[]{"ございます", "だぜぇ"});
		sugichanGOChangeList.add(new String[]{"御座います", "だぜぇ"});
		sugichanGOChangeList.add(new String[]{"ありません", "ねぇぜぇ"});
		sugichanGOChangeList.add(new String[]{"りますよね", "るぜぇ"});
		sugichanGOChangeList.add(new String[]{"いいですよ", "いいぜぇ"});
		sugichanGOChangeList.add(new String[]{"ございません", "ねぇぜぇ"});
		sugichanGOChangeList.add(new String[]{"のでしょうね", "んだぜぇ"});
		sugichanGOChangeList.add(new String[]{"てください", "てほしいぜぇ"});
		sugichanGOChangeList.add(new String[]{"て下さい", "てほしいぜぇ"});
		sugichanGOChangeList.add(new String[]{"でください", "でほしいぜぇ"});
		sugichanGOChangeList.add(new String[]{"で下さい", "でほしいぜぇ"});
		sugichanGOChangeList.add(new String[]{"のでしょう", "のだぜぇ"});
		sugichanGOChangeList.add(new String[]{"いでしょうね", "いんだぜぇ"});
		sugichanGOChangeList.add(new String[]{"でしょうね", "だぜぇ"});
		sugichanGOChangeList.add(new String[]{"しまいます", "しまうぜぇ"});
		sugichanGOChangeList.add(new String[]{"しましょう", "するぜぇ"});
		sugichanGOChangeList.add(new String[]{"きましょう", "くぜぇ"});
		sugichanGOChangeList.add(new String[]{"行いません", "行わねぇぜぇ"});
		sugichanGOChangeList.add(new String[]{"思います", "思うぜぇ"});
		sugichanGOChangeList.add(new String[]{"ください", "だぜぇ"});
		sugichanGOChangeList.add(new String[]{"ったです", "ったんだぜぇ"});
		sugichanGOChangeList.add(new String[]{"しません", "しないぜぇ"});
		sugichanGOChangeList.add(new String[]{"しました", "したぜぇ"});
		sugichanGOChangeList.add(new String[]{"いました", "ったんだぜぇ"});
		sugichanGOChangeList.add(new String[]{"りました", "ったんだぜぇ"});
		sugichanGOChangeList.add(new String[]{"れました", "れたんだぜぇ"});
		sugichanGOChangeList.add(new String[]{"けました", "けたんだぜぇ"});
		sugichanGOChangeList.add(new String[]{"にました", "んだぜぇ"});
		sugichanGOChangeList.add(new String[]{"りますよ", "るぜぇ"});
		sugichanGOChangeList.add(new String[]{"いですね", "いんだぜぇ"});
		sugichanGOChangeList.add(new String[]{"ですよね", "ぜぇ"});
		sugichanGOChangeList.add(new String[]{"ですけど", "だぜぇ"});
		sugichanGOChangeList.add(new String[]{"でしょう", "ぜぇ"});
		sugichanGOChangeList.add(new String[]{"できます", "できるぜぇ"});
		sugichanGOChangeList.add(new String[]{"んだろう", "んだぜぇ"});
		sugichanGOChangeList.add(new String[]{"ましょう", "るぜぇ"});
		sugichanGOChangeList.add(new String[]{"ませんね", "ねぇぜぇ"});
		sugichanGOChangeList.add(new String[]{"のですね", "ぜぇ"});
		sugichanGOChangeList.add(new String[]{"りません", "らないぜぇ"});
		sugichanGOChangeList.add(new String[]{"いきます", "いくぜぇ"});
		sugichanGOChangeList.add(new String[]{"行きます", "行くぜぇ"});
		sugichanGOChangeList.add(new String[]{"行います", "行うぜぇ"});
		sugichanGOChangeList.add(new String[]{"おります", "いるぜぇ"});
		sugichanGOChangeList.add(new String[]{"下さい", "だぜぇ"});
		sugichanGOChangeList.add(new String[]{"のです", "んだぜぇ"});
		sugichanGOChangeList.add(new String[]{"います", "いるんだぜぇ"});
		sugichanGOChangeList.add(new String[]{"えます", "えるぜぇ"});
		sugichanGOChangeList.add(new String[]{"ります", "るぜぇ"});
		sugichanGOChangeList.add(new String[]{"します", "するぜぇ"});
		sugichanGOChangeList.add(new String[]{"じます", "じるぜぇ"});
		sugichanGOChangeList.add(new String[]{"しよう", "するぜぇ"});
		sugichanGOChangeList.add(new String[]{"きます", "くるぜぇ"});
		sugichanGOChangeList.add(new String[]{"ました", "だぜぇ"});
		sugichanGOChangeList.add(new String[]{"でした", "だったぜぇ"});
		sugichanGOChangeList.add(new String[]{"である", "だぜぇ"});
		sugichanGOChangeList.add(new String[]{"だそう", "だそうだぜぇ"});
		sugichanGOChangeList.add(new String[]{"だって", "だぜぇ"});
		sugichanGOChangeList.add(new String[]{"ません", "ないぜぇ"});
		sugichanGOChangeList.add(new String[]{"みたい", "みたいだぜぇ"});
		sugichanGOChangeList.add(new String[]{"したい", "したいぜぇ"});
		sugichanGOChangeList.add(new String[]{"いです", "いぜぇ"});
		sugichanGOChangeList.add(new String[]{"ですよ", "だぜぇ"});
		sugichanGOChangeList.add(new String[]{"ですね", "だぜぇ"});
		sugichanGOChangeList.add(new String[]{"きてね", "こようぜぇ"});
		sugichanGOChangeList.add(new String[]{"じゃん", "ぜぇ"});
		sugichanGOChangeList.add(new String[]{"ことに", "ことになったぜぇ"});
		sugichanGOChangeList.add(new String[]{"です", "だぜぇ"});
		sugichanGOChangeList.add(new String[]{"ます", "んだぜぇ"});
		sugichanGOChangeList.add(new String[]{"まる", "まるぜぇ"});
		sugichanGOChangeList.add(new String[]{"める", "めるぜぇ"});
		sugichanGOChangeList.add(new String[]{"ない", "ねぇぜぇ"});
		sugichanGOChangeList.add(new String[]{"いた", "いたぜぇ"});
		sugichanGOChangeList.add(new String[]{"んだ", "んだぜぇ"});
		sugichanGOChangeList.add(new String[]{"よね", "ぜぇ"});
		sugichanGOChangeList.add(new String[]{"のに", "のにだぜぇ"});
		sugichanGOChangeList.add(new String[]{"もの", "ものだぜぇ"});
		sugichanGOChangeList.add(new String[]{"かも", "かもしれねぇぜぇ"});
		sugichanGOChangeList.add(new String[]{"よん", "ぜぇ"});
		sugichanGOChangeList.add(new String[]{"てね", "ようぜぇ"});
		sugichanGOChangeList.add(new String[]{"たよ", "たぜぇ"});
		sugichanGOChangeList.add(new String[]{"だよ", "だぜぇ"});
		sugichanGOChangeList.add(new String[]{"わよ", "ぜぇ"});
		sugichanGOChangeList.add(new String[]{"たわ", "たぜぇ"});
		sugichanGOChangeList.add(new String[]{"かな", "だぜぇ"});
		sugichanGOChangeList.add(new String[]{"はず", "はずだぜぇ"});
		sugichanGOChangeList.add(new String[]{"せず", "せずだぜぇ"});
		sugichanGOChangeList.add(new String[]{"った", "ったんだぜぇ"});
		sugichanGOChangeList.add(new String[]{"なう", "なうだぜぇ"});
		sugichanGOChangeList.add(new String[]{"べし", "べしだぜぇ"});
		sugichanGOChangeList.add(new String[]{"べた", "べたぜぇ"});
		sugichanGOChangeList.add(new String[]{"せり", "せりだぜぇ"});
		sugichanGOChangeList.add(new String[]{"なり", "なりだぜぇ"});
		sugichanGOChangeList.add(new String[]{"から", "からだぜぇ"});
		sugichanGOChangeList.add(new String[]{"けど", "ぜぇ"});
		sugichanGOChangeList.add(new String[]{"のみ", "のみだぜぇ"});
		sugichanGOChangeList.add(new String[]{"よう", "ようぜぇ"});
		sugichanGOChangeList.add(new String[]{"あり", "ありだぜぇ"});
		sugichanGOChangeList.add(new String[]{"せよ", "だぜぇ"});
		sugichanGOChangeList.add(new String[]{"く", "くぜぇ"});
		sugichanGOChangeList.add(new String[]{"す", "すぜぇ"});
		sugichanGOChangeList.add(new String[]{"る", "るぜぇ"});
		sugichanGOChangeList.add(new String[]{"だ", "だぜぇ"});
		sugichanGOChangeList.add(new String[]{"た", "たぜぇ"});
		sugichanGOChangeList.add(new String[]{"い", "いぜぇ"});
		sugichanGOChangeList.add(new String[]{"う", "うぜぇ"});
		sugichanGOChangeList.add(new String[]{"ね", "ぜぇ"});
		sugichanGOChangeList.add(new String[]{"よ", "だぜぇ"});
		sugichanGOChangeList.add(new String[]{"ぶ", "ぶぜぇ"});
		sugichanGOChangeList.add(new String[]{"で", "だぜぇ"});
		sugichanGOChangeList.add(new String[]{"の", "のだぜぇ"});
		sugichanGOChangeList.add(new String[]{"む", "むぜぇ"});
		sugichanGOChangeList.add(new String[]{"ぜ", "ぜぇ"});
		sugichanGOChangeList.add(new String[]{"な", "ぜぇ"});
		sugichanGOChangeList.add(new String[]{"え", "ぜぇ"});
		sugichanGOChangeList.add(new String[]{"わ", "ぜぇ"});
		sugichanGOChangeList.add(new String[]{"ぞ", "ぜぇ"});
		sugichanGOChangeList.add(new String[]{"も", "もだぜぇ"});

		// A terminator is one character from the bracket class, where the period is literal, or
		// the start of a closing or break HTML tag. The terminator is captured so it can be put
		// back unchanged after the new ending.
		String patternPlus = "([。.？!！！ 　\\r\\n…～ー」』】♪(（☆★wｗ]|</a|</li|<br|</br|</h|</p)";
		//リストのルールで書き換え
		long start1 = System.currentTimeMillis();

		for(String[] sugichanGOChange: sugichanGOChangeList) {

			// None of the table's endings contains a regex metacharacter, so each is matched
			// literally. CASE_INSENSITIVE only affects the ASCII letters among the terminators.
			Pattern pattern = Pattern.compile(sugichanGOChange[0] + patternPlus, Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(ret);

			// Each replacement is followed by a fresh scan from the start of the text, so a long
			// input with many hits is rescanned many times for every table entry.
			while(matcher.find()){
				String tmpTarget = matcher.group();
				// The match begins with the ending, so splitting on it gives an empty first
				// element plus the terminator. For example, "です。" splits into ["", "。"] and is
				// rewritten as "だぜぇ〜。". Any other split shape skips the rewrite and the scan goes
				// on.
				String[] tmpSplitTarget = tmpTarget.split(sugichanGOChange[0]);

				if(tmpSplitTarget.length == 2){
					String[] replacement = new String[2];
					replacement[0] = tmpTarget;
					String tmpGobi = tmpSplitTarget[1];
					// The inserted 〜 sits between the new ending and its terminator. No ending in
					// the table ends in 〜, so no entry can match a rewritten spot again, which is
					// what lets the while loop finish.
					replacement[1] = sugichanGOChange[1] + "〜" + tmpGobi;
					// String.replace changes every identical occurrence at once, and the matcher
					// is rebuilt because the old one still scans the previous string.
					ret = ret.replace(replacement[0], replacement[1]);
					matcher = pattern.matcher(ret);
				}
			}
		}
		long stop1 = System.currentTimeMillis();
		long time = stop1 - start1;

		//文章がある程度短い場合のみ、パターン漏れを潰しに行く。
		if(ret.length() < 500000) {
			long start2 = System.currentTimeMillis();
			// Pairs for all terminators are collected first and applied only afterwards, so every
			// search runs against the text as it stood after the table pass.
			ArrayList<String[]> gobiChangeList = new ArrayList<String[]>();

			String[] gobiArray = {
					"。",
					"？",
					"!",
					"！",
					"！",
					"\r\n",
					"♪",
					"☆",
					"★",
					" ",
					"</li",
					"<br",
					"</br",
					"</h",
					"</p"
			};

			for(String gobi: gobiArray) {
				// The pattern matches one hiragana, one katakana from ァ to ヶ, one CJK ideograph or
				// ー directly before the terminator. Text that is already rewritten has 〜 before
				// its terminator, which is in none of these classes, so it is left alone. The
				// terminator is placed into the pattern unquoted, and every entry in gobiArray
				// matches literally.
				Pattern pattern = Pattern.compile("(\\p{InHiragana}|[ァ-ヶ]|\\p{InCJKUnifiedIdeographs}|ー)" + gobi , Pattern.CASE_INSENSITIVE);
				Matcher matcher = pattern.matcher(ret);

				while(matcher.find()){
					// Example: "猫。" split on "。" gives ["猫"], which yields the pair ("猫。",
					// "猫だぜぇ〜。").
					String[] splitTmp = matcher.group().split(gobi);
					if(splitTmp.length > 0) {
						String[] gobiChange= {
								matcher.group(),
								splitTmp[0] + "だぜぇ〜" + gobi
						};
						gobiChangeList.add(gobiChange);
					}
				}
			}

			for(String[] target: gobiChangeList) {
				// Each replace swaps every occurrence, so a pair collected more than once for the
				// same ending finds nothing left to change after its first application.
				ret = ret.replace(target[0], target[1]);
			}

			long stop2 = System.currentTimeMillis();
			time = stop2 - start2;
		}
		//ここでワイルドが入っていたら【ワイルドだろぉ〜。】を挿入して完成
		return ret.replace("[WILD]", "ワイルドだろぉ〜。");
	}



	/**
	 * Compares the character with the first char of each listed string, so only full-width 。 and ？
	 * and … are counted; ASCII "." and "?" are not.
	 */
	private static boolean isWildCount(char moji) {
		String[] wildCounts = {
				"。",
				"？",
				"…"
		};
		for(int i=0; i < wildCounts.length; i++) {
			if(moji == wildCounts[i].charAt(0)) {
				return true;
			}
		}

		return false;
	}
}
