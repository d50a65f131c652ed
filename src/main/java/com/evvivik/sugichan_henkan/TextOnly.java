/*
 * Turns an HTML string into plain text lines by deleting comments, script and style blocks,
 * turning <br> tags into line breaks, removing all other tags and &...; entities, then trimming
 * each line and collapsing runs of line breaks.
 */
package com.evvivik.sugichan_henkan;

import java.util.regex.Pattern;

public class TextOnly {

	public static String change(String source) {
		String ret = source;
		// Comments, scripts and styles are removed first so their contents are not half-stripped
		// by the generic tag pattern. <br> has to become \n before that pattern deletes it.
		Pattern pattern = Pattern.compile("<!--.+?-->", Pattern.DOTALL);
		ret = pattern.matcher(ret).replaceAll("");

		pattern = Pattern.compile("<script.+?</script>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		ret = pattern.matcher(ret).replaceAll("");

		pattern = Pattern.compile("<style.+?</style>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		ret = pattern.matcher(ret).replaceAll("");

		pattern = Pattern.compile("<br.*?>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		ret = pattern.matcher(ret).replaceAll("\n");

		pattern = Pattern.compile("<.+?>", Pattern.DOTALL);
		ret = pattern.matcher(ret).replaceAll("");

		pattern = Pattern.compile("&.+?;");
		ret = pattern.matcher(ret).replaceAll("");


		//各行の前後の空白を除去
		StringBuilder sb = new StringBuilder();
		// Example: " a \n\n\nb" becomes "a\n\n\n\nb\n" after per-line trimming, then "a\nb" after
		// the newline collapse and the final trim.
		String[] retArray = ret.split("\n");
		for(String tmp:retArray){
			sb.append(tmp.trim() + "\n");
		}
		ret = sb.toString();
		//連続した改行を一つの改行に置換する

		pattern = Pattern.compile("\n{1,}", Pattern.DOTALL);
		ret = pattern.matcher(ret).replaceAll("\n");


		return ret.trim();
	}

}
