/*
 * Drops duplicates through a LinkedHashSet, keeping first occurrences in order, so [b, a, b]
 * becomes [b, a].
 */
package com.evvivik.lib.comm;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

// リストユーティリティクラス
public class ListUtility {
	// 重複を除いたリスト(最初に現れた順)
	public static <T> List<T> unique(List<T> list) {
		return new ArrayList<T>(new LinkedHashSet<T>(list));
	}
}
